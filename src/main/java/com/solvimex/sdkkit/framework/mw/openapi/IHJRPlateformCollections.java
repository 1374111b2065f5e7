/*
 * Single entry for reporting game data, where the DataTypes value selects which report the
 * container holds.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;

public interface IHJRPlateformCollections {
	public void onDatas(DataTypes type, ParamsContainer container);
}

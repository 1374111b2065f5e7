/*
 * Converts a game data report into a Bundle, adjusts its keys for the report type, verifies it and
 * passes it to the matching KFMasterDistributer report method. Each DataTypes case has its own
 * verification count.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;
import android.os.Bundle;

import com.solvimex.sdkkit.framework.mw.distributer.KFMasterDistributer;
import com.solvimex.sdkkit.framework.mw.entity.ACTIONS;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.params.BundleVerifier;
import com.solvimex.sdkkit.framework.mw.params.ParamsConverter;
import com.solvimex.sdkkit.framework.util.HLog;

public final class PlateformCollectionsImpl implements
		IHJRPlateformCollections {

	private Activity activity;

	protected PlateformCollectionsImpl() {

	}

	@Override
	public final void onDatas(DataTypes type, ParamsContainer container) {
		// Only the container is checked; a null type makes the switch throw NullPointerException.
		if (container == null) {
			throw new NullPointerException(
					"The method onDatas arguments can not be null!");
		}

		Bundle bundle = ParamsConverter.toBundle(container);

		switch (type) {
		case DATA_LOGIN:
			// usertype is added before verification, so the check with a count of 3 sees it.
			bundle.putString("usertype", "1");
			BundleVerifier.verify(ACTIONS.ACTION_DATAS,
					bundle, 3);
			KFMasterDistributer.getInstance(activity).onLogin(bundle);
			break;
		case DATA_PAY:
			// role_id is moved to rolemark before the check with a count of 9; if role_id is
			// absent, rolemark is stored as null.
			bundle.putString("rolemark",
					bundle.getString("role_id"));
			bundle.remove("role_id");
			BundleVerifier.verify(ACTIONS.ACTION_DATAS,
					bundle, 9);
			KFMasterDistributer.getInstance(activity).onPay(bundle);
			break;
		case DATA_CREATE_ROLE:
			BundleVerifier.verify(ACTIONS.ACTION_DATAS,
					bundle, 5);
			KFMasterDistributer.getInstance(activity).onCreateRole(bundle);
			break;
		case DATA_ROLE_UPGRADE:
			BundleVerifier.verify(ACTIONS.ACTION_DATAS,
					bundle, 6);
			KFMasterDistributer.getInstance(activity).onUpgrade(bundle);
			break;
		case DATA_BUTTON_CLICK:
			BundleVerifier.verify(ACTIONS.ACTION_DATAS,
					bundle, 2);
			KFMasterDistributer.getInstance(activity).onButtonClick(bundle);
			break;
		case DATA_SERVER_ROLE_INFO:
			BundleVerifier.verify(ACTIONS.ACTION_DATAS,
					bundle, 7);
			KFMasterDistributer.getInstance(activity).onServerRoleInfo(bundle);
			break;
		default:
			// Other types are only logged, and nothing reaches the distributer.
			HLog.i("HJRPlateformCollectionsImpl", "unknown DataTypes");
			break;
		}
	}
}

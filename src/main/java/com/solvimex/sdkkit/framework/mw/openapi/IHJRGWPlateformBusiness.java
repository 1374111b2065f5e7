/*
 * Game-facing business calls: setup, login, logout, exit, user centre, orders and payment, each
 * taking an Activity or a ParamsContainer of caller data.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import android.app.Activity;

import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;

public interface IHJRGWPlateformBusiness {
	public void setContext(Activity activity);

	public void getOrderInfo(ParamsContainer container);

	public void init(Activity activity);

	public String getCurrentCp();

	public void login(Activity activity);

	public void exitGame(Activity activity);

	public void logout();

	public void userCenter();

	public void pay(ParamsContainer container);
}

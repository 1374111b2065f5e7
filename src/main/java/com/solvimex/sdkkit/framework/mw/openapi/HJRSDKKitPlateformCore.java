/*
 * Builds one shared instance that exposes the business, lifecycle and data-collection entry
 * points, created around the callback given to the first initHJRPlateform call. That callback is
 * also kept statically for getPlatformCallBack and is handed only to the business part.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;

public class HJRSDKKitPlateformCore {

	public IHJRGWPlateformBusiness Business;

	public IHJRPlateformLifeCycle LifeCycle;

	public IHJRPlateformCollections Collections;

	private static HJRSDKKitPlateformCore plateformCore;

	private HJRSDKKitPlateformCore() {

	}

	private static HJRSDKKitPlateformCallBack cachedPlatformCallBack;
	
	/**
	 * Returns null until initHJRPlateform has run successfully.
	 */
	public static HJRSDKKitPlateformCallBack getPlatformCallBack(){
		return cachedPlatformCallBack;
	}

	/**
	 * 初始化函数
	 * 
	 * */
	public static HJRSDKKitPlateformCore initHJRPlateform(
			HJRSDKKitPlateformCallBack callBack) {
		// Only the first call builds the instance; later calls return it and ignore their
		// argument, so a null callback is rejected only on that first call.
		if (plateformCore == null) {
			if (callBack == null) {
				throw new NullPointerException(
						"The callBack object can not be null!");
			}

			cachedPlatformCallBack = callBack;

			plateformCore = new HJRSDKKitPlateformCore(callBack);
		}

		return plateformCore;
	}

	/**
	 * 核心接口的入口地址
	 * 
	 * */
	private HJRSDKKitPlateformCore(HJRSDKKitPlateformCallBack callBack) {
		Business = new PlateformBusinessImpl(callBack);
		LifeCycle = new PlateformLifeCycleImpl();
		Collections = new PlateformCollectionsImpl();
	}

}

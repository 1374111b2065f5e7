package com.solvimex.sdkkit.framework.mw.openapi.callback;

import com.velvevo.sdk.standard.SDKCallback;

/**
 * The game's result callback, handed to HJRSDKKitPlateformCore.initHJRPlateform; it is the SDKCallback
 * the channel core reports to.
 */
public interface HJRSDKKitPlateformCallBack extends SDKCallback {
}

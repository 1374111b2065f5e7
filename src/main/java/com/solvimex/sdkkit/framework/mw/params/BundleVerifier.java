package com.solvimex.sdkkit.framework.mw.params;

import android.os.Bundle;

import com.solvimex.sdkkit.framework.util.HLog;

/**
 * 用于验证Bundle中参数的合法性
 *
 */
public final class BundleVerifier {
    
    /**
     * 验证Bundle中参数的合法性
     *
     * @param action 动作
     * @param params 参数
     * @param argNum 参数个数
     */
    public static void verify(String action, Bundle params, int argNum) {
        // params must not be null; toString is called before the size check, so a null Bundle
        // fails here with a NullPointerException rather than the IllegalArgumentException below.
        HLog.i("ParamsVerify", params.toString());
        // Only the entry count is checked, not key names or value types; e.g. argNum 3 with three
        // wrongly named keys still passes.
        if (params.size() != argNum) {
            throw new IllegalArgumentException("The action [" + action + "] argument illegal");
        }
    }
}

/*
 * Loads settings once from the sdkParams.properties asset through a lazily created single instance
 * and returns them by key as trimmed strings.
 */
package com.solvimex.sdkkit.framework.mw.params;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * sdk参数
 *
 */
public final class SdkParams {
    private static String PARAMS_FILE_NAME = "sdkParams.properties";
    
    private static SdkParams instance = null;
    
    /** 配置文件 */
    private Properties properties = null;
    
    /**
     * 构造函数
     */
    private SdkParams(Context context) {
        properties = new Properties();
        AssetManager assetManager = context.getAssets();
        //读取输入流
        try (InputStream in = assetManager.open(PARAMS_FILE_NAME)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取单例模式实例
     *
     * @return SdkParams
     */
    public static SdkParams getInstance(Context context) {
        // Only the first call's context is used to load the file; contexts passed to later calls
        // are ignored.
        if (instance == null) {
            instance = new SdkParams(context);
        }
        return instance;
    }
    
    /**
     * 获取参数
     *
     * @param key 参数的key值
     *
     * @return 参数
     */
    public final String getParam(String key) {
        String value = "";
        try {
            value = properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (value == null) {
                    value = "";
                }
                // Properties.load reads bytes as ISO-8859-1, so turning the chars back into those
                // bytes and decoding them as UTF-8 recovers text stored in UTF-8; a missing key
                // has already been replaced by an empty string.
                value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value.trim();
    }
}

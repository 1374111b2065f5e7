/*
 * Application subclass that adds nothing beyond the default startup.
 */
package com.velvato.game;

import android.app.Application;

/**
 * 应用全局
 *
 */
public class GameApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
    }

}

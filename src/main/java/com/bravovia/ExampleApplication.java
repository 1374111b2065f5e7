package com.bravovia;

import android.app.Application;

/**
 * 在 Application 跟著實作 Register 的一段。
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 要記得在這行設定自己的 product-token
         */
        new ApplicationRegister(this, "YOUR_PRODUCT_TOKEN");
    }
}

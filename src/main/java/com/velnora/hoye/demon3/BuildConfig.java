package com.velnora.hoye.demon3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

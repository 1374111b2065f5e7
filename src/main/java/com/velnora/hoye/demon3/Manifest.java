package com.velnora.hoye.demon3;

/**
 * Permission name constants scoped to the com.velnora.hoye.demon3 package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velnora.hoye.demon3.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.velnora.hoye.demon3.permission.JPUSH_MESSAGE";
    }
}

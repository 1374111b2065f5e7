/*
 * Holds two custom permission names as string constants for code to reference.
 */
package com.solvemex.gamesdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvemex.gamesdk.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.solvemex.gamesdk.permission.JPUSH_MESSAGE";
    }
}

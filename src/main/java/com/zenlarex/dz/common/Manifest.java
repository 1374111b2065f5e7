/*
 * Declares one permission-name constant, MIPUSH_RECEIVE, inside a nested permission class.
 */
package com.zenlarex.dz.common;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "_packagename_.permission.MIPUSH_RECEIVE";
    }
}

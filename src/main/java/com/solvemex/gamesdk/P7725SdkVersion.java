/*
 * Holds one constant string describing the SDK build.
 */
package com.solvemex.gamesdk;

final class P7725SdkVersion {

    public static final String BUILD = "@BuildVersion@ @BuildNumber@ @BuildPatchNumber@";

}

package com.scottyab.rootbeer;

/**
 * RootBeer's path lists (its package-private Const) for the root checks that ActSplash runs inline.
 */
public final class RootPaths {
    public static final String[] readOnlyPaths = Const.pathsThatShouldNotBeWritable;

    private RootPaths() {
    }

    public static String[] binaryPaths() {
        return Const.getPaths();
    }
}

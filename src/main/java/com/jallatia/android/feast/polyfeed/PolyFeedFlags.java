/*
 * Holds one mutable global switch, false until other code sets it.
 */
package com.jallatia.android.feast.polyfeed;

public class PolyFeedFlags {

    public static boolean enabled = false;

}

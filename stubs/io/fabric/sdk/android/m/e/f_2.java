// Stand-in for Fabric's settings type BetaSettingsData (beta settings), named as t.java (SettingsData) names it. Empty: nothing reads it.
package io.fabric.sdk.android.m.e;

public class f_2 {
}

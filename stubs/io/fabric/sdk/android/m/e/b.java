// Stand-in for Fabric's settings type AnalyticsSettingsData (analytics settings), named as t.java (SettingsData) names it. Empty: nothing reads it.
package io.fabric.sdk.android.m.e;

public class b {
}

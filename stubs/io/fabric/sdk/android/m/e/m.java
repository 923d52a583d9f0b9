// Stand-in for Fabric's settings type FeaturesSettingsData (feature flags), named as t.java (SettingsData) names it. Empty: nothing reads it.
package io.fabric.sdk.android.m.e;

public class m {
}

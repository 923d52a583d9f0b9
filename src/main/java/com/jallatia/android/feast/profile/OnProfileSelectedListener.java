/*
 * Callback through which a grid cell reports the id of the profile that was tapped.
 */
package com.jallatia.android.feast.profile;

interface OnProfileSelectedListener {

	void onProfileSelected(String id);
}

package com.jallatia.android.feast.profile;

/**
 * One choice of a profile grid: the profile uuid, its icon and title, and whether it is ticked.
 * The grid cells write the ticked state back through setEnabled.
 */
public class ProfileItem {

	public String id;
	public int iconRes;
	public int titleRes;
	public boolean enabled;

	public ProfileItem(String id, int iconRes, int titleRes, boolean enabled) {
		this.id = id;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
		this.enabled = enabled;
	}
}

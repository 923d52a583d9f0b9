/*
 * ContentService posts this on EventBus, with success true only after a committed response.
 */
package com.jallatia.android.feast.net.content;

public class ContentSyncEvent {
	public boolean success;

	public ContentSyncEvent(boolean success) {
		this.success = success;
	}
}

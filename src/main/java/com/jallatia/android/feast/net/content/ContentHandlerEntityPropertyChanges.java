/*
 * Reports through LogUtil that it was called and does nothing with the realm or the changes array.
 */
package com.jallatia.android.feast.net.content;

import app.util.LogUtil;

import io.realm.Realm;

import org.json.JSONArray;

public class ContentHandlerEntityPropertyChanges {
	public ContentHandlerEntityPropertyChanges(Realm realm, String errorLog, JSONArray changes) {
		LogUtil.logException(new Throwable("ContentHandlerEntityPropertyChanges should not be called!"));
	}
}

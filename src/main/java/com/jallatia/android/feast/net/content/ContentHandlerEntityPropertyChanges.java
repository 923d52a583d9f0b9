package com.jallatia.android.feast.net.content;

import app.core.common.shared.util.Logger;

import io.realm.Realm;

import org.json.JSONArray;

/**
 * Only logs an error; the "entityPropertyChanges" array is not applied.
 */
public class ContentHandlerEntityPropertyChanges {
	public ContentHandlerEntityPropertyChanges(Realm realm, String errorLog, JSONArray changes) {
		Logger.error(new Throwable("ContentHandlerEntityPropertyChanges should not be called!"));
	}
}

/*
 * Reads the uuid and value strings from one JSON object and passes each through the shared clean
 * helper, keeping them only as local variables.
 */
package com.jallatia.android.feast.net.content.handler;

import com.jallatia.android.feast.net.content.ContentService;

import io.realm.Realm;

import org.json.JSONObject;

public class ValueUpdater {
    public ValueUpdater(Realm realm, String eventsList, JSONObject json) {
        final String uuid = clean(json.optString("uuid", null));
        final String value = clean(json.optString("value", null));
    }

    private String clean(String s) {
        return ContentService.trimToNullOrEmpty(s);
    }
}

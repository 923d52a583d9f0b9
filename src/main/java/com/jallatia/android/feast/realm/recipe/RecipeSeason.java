/*
 * Stores season rows, each a uuid with an inSeason flag, in Realm. replaceFromJson swaps the whole
 * set for the rows of a JSON array, and BrowseItem.getBrowseItems reads whether any row is in
 * season.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil;

public class RecipeSeason extends RealmObject {
    public String uuid;
    public Long localId;
    public Boolean inSeason;

    public RecipeSeason() {
    }

    public static Realm defaultRealm() {
        return RealmManager.contentRealm2();
    }

    /**
     * Uses the caller's Realm, or its own, which it closes at the end. It commits only a
     * transaction it began itself, so a caller already in a transaction keeps control of the
     * commit.
     */
    public static void replaceFromJson(Realm realm, JSONArray data) {
        Realm r;
        if (realm != null) {
            r = realm;
        } else {
            r = defaultRealm();
        }
        boolean clearTransaction = RealmUtils.beginIfNotInTransaction(r);
        if (data != null) {
            LogUtil.debug("Replace recipe metadata = " + data.toString());
        }
        // All rows are deleted before any parsing, so a null array leaves the table empty.
        RealmUtils.deleteAllOf(RecipeSeason.class, r);
        // A JSONException stops the loop, but rows created so far still commit. For
        // [{"uuid":"a","inSeason":true},{"uuid":"b"}], row b is created with uuid b and a null
        // inSeason before getBoolean throws.
        try {
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                RecipeSeason recipeSeason = r.createObject(RecipeSeason.class);
                recipeSeason.setUuid(row.getString("uuid"));
                recipeSeason.setInSeason(Boolean.valueOf(row.getBoolean("inSeason")));
            }
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        if (clearTransaction) {
            r.commitTransaction();
        }
        if (realm == null) {
            r.close();
        }
    }

    public static RecipeSeason findByUuid(Realm realm, String uuid) {
        RealmQuery query = realm.where(RecipeSeason.class);
        query.equalTo("uuid", uuid);
        return (RecipeSeason) query.findFirst();
    }

    public void setInSeason(Boolean inSeason) {
        this.inSeason = inSeason;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Boolean getInSeason() {
        return this.inSeason;
    }
}

/*
 * Realm model grouping a list of RecipeTranslation objects under a uuid and a timeMs value. uuid
 * and timeMs have setters, but items has only a getter, so the list can only be changed through
 * the returned RealmList or the public field.
 */
package com.jallatia.android.feast.realm.collection;

import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Feast data model.
 */
public class CollectionItem extends RealmObject {

    /**
     * Recipe translation items.
     */
    public RealmList<RecipeTranslation> items;

    /**
     * UUID.
     */
    public String uuid;

    /**
     * Timestamp.
     */
    public Long timeMs;


    public RealmList<RecipeTranslation> getItems() {
        return items;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(Long timeMs) {
        this.timeMs = timeMs;
    }
}

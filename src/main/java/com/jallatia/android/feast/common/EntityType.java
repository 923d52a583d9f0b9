/*
 * Kinds of entity or event reported through EntityListener callbacks.
 */
package com.jallatia.android.feast.common;

public enum EntityType {
    ITEM,
    RECIPE,
    CHEF,
    TAG,
    VIDEO,
    DIALOG,
    INGREDIENT,
    LIKE_TAPPED,
    MASTERCLASS,
}

// Stands in for Realm (realm-java): io.realm.Sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}

// Stands in for Realm (realm-java): io.realm.DynamicRealm, the realm a migration is handed.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}

// Stands in for Realm (realm-java): io.realm.RealmMigration. The in-memory stand-in always
// starts a store at the configured schema version, so no migration is ever run.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}

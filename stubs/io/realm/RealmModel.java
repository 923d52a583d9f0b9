// Stands in for Realm (realm-java): io.realm.RealmModel, the marker of a model class.
package io.realm;

public interface RealmModel {
}

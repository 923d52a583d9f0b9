// Stands in for Realm (realm-java): io.realm.Case, how string conditions treat letter case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}

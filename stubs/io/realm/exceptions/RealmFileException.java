// Stands in for Realm (realm-java): io.realm.exceptions.RealmFileException, a realm file that
// could not be opened. The in-memory stand-in never throws it.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
}

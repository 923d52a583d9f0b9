// Stands in for Realm (realm-java): io.realm.RealmObject, the base of the app's model classes.
// A managed object is the model instance itself, kept in its realm's in-memory store.
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** The store that holds this object, or null while it is unmanaged. */
    ObjectStore store;
    /** Set once the object is deleted from its store. */
    boolean removed;

    /** False once a managed object is deleted; an unmanaged object is always valid. */
    public final boolean isValid() {
        return store == null || !removed;
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (removed) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        store.delete(java.util.Collections.singletonList(this));
    }
}

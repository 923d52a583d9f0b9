// Stands in for Realm (realm-java): io.realm.RealmList. A list field of a managed object is
// managed by the object's store: changing it needs a write transaction, and deleted objects
// drop out of it.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    ArrayList<E> items = new ArrayList<>();
    /** The store of the object that owns this list, or null while the list is unmanaged. */
    ObjectStore store;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        changing();
        items.add(location, object);
        changed();
    }

    @Override
    public E set(int location, E object) {
        changing();
        E old = items.set(location, object);
        changed();
        return old;
    }

    @Override
    public E remove(int location) {
        changing();
        E old = items.remove(location);
        changed();
        return old;
    }

    /** Iterates over the elements present when iteration starts. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(items).iterator();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, store == null ? null : Realm.openOnThisThread(store.path), null,
                () -> new ArrayList<>(items));
    }

    private void changing() {
        if (store != null) {
            store.checkWrite();
        }
    }

    private void changed() {
        if (store != null) {
            store.changed();
        }
    }
}

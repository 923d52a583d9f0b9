// Stands in for Realm (realm-java): io.realm.RealmResults, the live rows of a query. It runs its
// query again when its realm has seen a change: at once for changes made on its own thread, and
// on its thread's Looper after commits made on other threads. Iteration walks the rows present
// when it starts, so a loop may delete the rows it visits.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final ObjectStore store;
    private final Realm realm;
    private final Supplier<List<E>> query;
    private List<E> rows;
    private long rowsVersion;
    private final Map<RealmChangeListener<?>, ObjectStore.Watch> listeners = new IdentityHashMap<>();

    RealmResults(ObjectStore store, Realm realm, Supplier<List<E>> query) {
        this.store = store;
        this.realm = realm;
        this.query = query;
    }

    private List<E> rows() {
        // A realm that has been closed keeps the rows it last showed.
        long version = realm != null ? realm.version : store != null ? store.version() : rowsVersion + 1;
        if (rows == null || version != rowsVersion) {
            rows = query.get();
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E first() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return rows.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(store, realm, null, () -> new ArrayList<>(rows()));
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        java.util.Comparator<Object> order = RealmQuery.order(Arrays.asList(fieldNames), Arrays.asList(sortOrders));
        return new RealmResults<>(store, realm, () -> RealmQuery.select(rows(), null, order));
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            return false;
        }
        List<RealmObject> objects = new ArrayList<>();
        for (E row : rows) {
            objects.add((RealmObject) row);
        }
        store.delete(objects);
        return true;
    }

    /** The listener runs on this thread's Looper after a commit that changes these results. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (!listeners.containsKey(listener)) {
            listeners.put(listener, ObjectStore.watch(this, realm, () -> listener.onChange(this)));
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        ObjectStore.Watch watch = listeners.remove(listener);
        if (watch != null) {
            ObjectStore.unwatch(watch);
        }
    }
}

// Stands in for Realm (realm-java): the data of one realm file, kept in memory for the life of
// the process and shared by every Realm instance and thread that opens the same path. Rows are
// the model objects themselves; their fields are read and written by reflection.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class ObjectStore {
    private static final Map<String, ObjectStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static final Map<String, Field[]> PATHS = new ConcurrentHashMap<>();

    final String path;
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** One writer at a time, as a realm file allows. */
    private final ReentrantLock writeLock = new ReentrantLock();
    /** During a write: the rows and field values as they were when it began. */
    private Map<Class<?>, List<RealmObject>> tablesBefore;
    private Map<RealmObject, Object[]> valuesBefore;
    /** Counts changes, so results know when to run their query again. */
    private long version;
    private final List<Realm> realms = new ArrayList<>();
    private final List<Watch> watches = new ArrayList<>();

    private ObjectStore(String path) {
        this.path = path;
    }

    static synchronized ObjectStore forPath(String path) {
        return STORES.computeIfAbsent(path, ObjectStore::new);
    }

    synchronized long version() {
        return version;
    }

    synchronized void opened(Realm realm) {
        realms.add(realm);
    }

    /** Forgets a closed instance and the listeners registered through it. */
    synchronized void closed(Realm realm) {
        realms.remove(realm);
        for (Watch watch : new ArrayList<>(watches)) {
            if (watch.owner == realm) {
                unwatch(watch);
            }
        }
    }

    /** The rows of one model class. Other threads see a running write's inserts and deletes only after its commit. */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> rows(Class<E> clazz) {
        // Field writes land on the shared model objects, so other threads see them before the
        // commit, and a cancel later puts them back; in Realm each thread reads its own snapshot
        // until the write commits.
        Map<Class<?>, List<RealmObject>> visible = tablesBefore != null && !writeLock.isHeldByCurrentThread() ? tablesBefore : tables;
        List<RealmObject> rows = visible.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>((List<E>) rows);
    }

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Marks a change made by this thread, which its own results see at once. */
    void changed() {
        long now;
        synchronized (this) {
            now = ++version;
        }
        Realm own = Realm.openOnThisThread(path);
        if (own != null) {
            own.version = now;
        }
    }

    <E> E create(Class<E> clazz) {
        checkWrite();
        RealmObject object;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
        synchronized (this) {
            object.store = this;
            manageLists(object);
            tables.computeIfAbsent(clazz, c -> new ArrayList<>()).add(object);
        }
        changed();
        return clazz.cast(object);
    }

    /** Deletes the objects, and takes them out of the lists and links that point at them. */
    void delete(Collection<? extends RealmObject> objects) {
        checkWrite();
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        for (RealmObject object : objects) {
            if (object.store == this && !object.removed) {
                gone.add(object);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        synchronized (this) {
            for (List<RealmObject> rows : tables.values()) {
                rows.removeIf(gone::contains);
            }
            for (Object object : gone) {
                ((RealmObject) object).removed = true;
            }
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    for (Field field : fields(row.getClass())) {
                        Class<?> type = field.getType();
                        if (!RealmList.class.isAssignableFrom(type) && !RealmObject.class.isAssignableFrom(type)) {
                            continue;
                        }
                        Object value = get(field, row);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).items.removeIf(gone::contains);
                        } else if (value instanceof RealmObject && gone.contains(value)) {
                            set(field, row, null);
                        }
                    }
                }
            }
        }
        changed();
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            tablesBefore = copy(tables);
            valuesBefore = new IdentityHashMap<>();
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    valuesBefore.put(row, read(row));
                }
            }
        }
    }

    /** Ends the write and tells each listener's thread which objects it changed. */
    void commit() {
        Set<Object> changes = Collections.newSetFromMap(new IdentityHashMap<>());
        List<Realm> toAdvance;
        List<Watch> toCheck;
        long now;
        synchronized (this) {
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    manageLists(row);
                    Object[] before = valuesBefore.get(row);
                    if (before == null || !same(read(row), before)) {
                        changes.add(row);
                    }
                }
            }
            for (RealmObject object : valuesBefore.keySet()) {
                if (object.removed) {
                    changes.add(object);
                }
            }
            tablesBefore = null;
            valuesBefore = null;
            now = ++version;
            toAdvance = new ArrayList<>(realms);
            toCheck = new ArrayList<>(watches);
        }
        Realm own = Realm.openOnThisThread(path);
        if (own != null) {
            own.version = now;
        }
        writeLock.unlock();
        for (Realm realm : toAdvance) {
            if (realm.handler != null) {
                realm.handler.post(() -> realm.advance(now));
            }
        }
        if (!changes.isEmpty()) {
            for (Watch watch : toCheck) {
                watch.changed(changes);
            }
        }
    }

    /** Ends the write and puts back the rows and field values it began with. */
    void cancel() {
        synchronized (this) {
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    if (!valuesBefore.containsKey(row)) {
                        row.removed = true;
                    }
                }
            }
            tables.clear();
            tables.putAll(tablesBefore);
            for (Map.Entry<RealmObject, Object[]> entry : valuesBefore.entrySet()) {
                write(entry.getKey(), entry.getValue());
                entry.getKey().removed = false;
            }
            tablesBefore = null;
            valuesBefore = null;
        }
        changed();
        writeLock.unlock();
    }

    /** A managed object's list fields are never null and belong to the store. */
    @SuppressWarnings("unchecked")
    private void manageLists(RealmObject object) {
        for (Field field : fields(object.getClass())) {
            if (RealmList.class.isAssignableFrom(field.getType())) {
                RealmList<Object> list = (RealmList<Object>) get(field, object);
                if (list == null) {
                    list = new RealmList<>();
                    set(field, object, list);
                }
                list.store = this;
            }
        }
    }

    private static Map<Class<?>, List<RealmObject>> copy(Map<Class<?>, List<RealmObject>> tables) {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    /** A list field's value as it was: the list and its elements. */
    private static final class ListState {
        final RealmList<Object> list;
        final List<Object> items;

        ListState(RealmList<Object> list) {
            this.list = list;
            this.items = new ArrayList<>(list.items);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object[] read(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            Object value = get(fields.get(i), object);
            values[i] = value instanceof RealmList ? new ListState((RealmList<Object>) value) : value;
        }
        return values;
    }

    private static void write(RealmObject object, Object[] values) {
        List<Field> fields = fields(object.getClass());
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            if (value instanceof ListState) {
                ListState state = (ListState) value;
                state.list.items = new ArrayList<>(state.items);
                value = state.list;
            }
            set(fields.get(i), object, value);
        }
    }

    private static boolean same(Object[] now, Object[] before) {
        for (int i = 0; i < now.length; i++) {
            Object a = now[i];
            Object b = before[i];
            if (a instanceof ListState && b instanceof ListState) {
                if (((ListState) a).list != ((ListState) b).list || !sameRows(((ListState) a).items, ((ListState) b).items)) {
                    return false;
                }
            } else if (a instanceof RealmObject || b instanceof RealmObject || a instanceof ListState || b instanceof ListState
                    ? a != b : !Objects.equals(a, b)) {
                return false;
            }
        }
        return true;
    }

    static boolean sameRows(List<?> a, List<?> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) != b.get(i)) {
                return false;
            }
        }
        return true;
    }

    // ---- change listeners ----

    /** A listener on a collection, run on the Looper of the thread that registered it. */
    static final class Watch {
        final ObjectStore store;
        final Realm owner;
        final OrderedRealmCollection<?> collection;
        final Runnable onChange;
        final Handler handler;
        List<Object> seen;
        volatile boolean active = true;
        /** Objects changed by commits since the last check; one check is pending at a time. */
        private final Set<Object> pending = Collections.newSetFromMap(new IdentityHashMap<>());
        private boolean posted;

        Watch(ObjectStore store, Realm owner, OrderedRealmCollection<?> collection, Runnable onChange, Handler handler) {
            this.store = store;
            this.owner = owner;
            this.collection = collection;
            this.onChange = onChange;
            this.handler = handler;
            this.seen = new ArrayList<>(collection);
        }

        void changed(Set<Object> changes) {
            synchronized (pending) {
                pending.addAll(changes);
                if (posted) {
                    return;
                }
                posted = true;
            }
            handler.post(this::check);
        }

        /** Calls the listener when the collection's rows, or any of those objects, changed. */
        private void check() {
            Set<Object> changes = Collections.newSetFromMap(new IdentityHashMap<>());
            synchronized (pending) {
                changes.addAll(pending);
                pending.clear();
                posted = false;
            }
            if (!active) {
                return;
            }
            Realm own = Realm.openOnThisThread(store.path);
            if (own != null) {
                own.advance(store.version());
            }
            List<Object> now = new ArrayList<>(collection);
            boolean changed = !sameRows(now, seen);
            for (int i = 0; !changed && i < now.size(); i++) {
                changed = changes.contains(now.get(i));
            }
            seen = now;
            if (changed) {
                onChange.run();
            }
        }
    }

    /** Starts listening to a managed collection; null for an unmanaged list. */
    static Watch watch(OrderedRealmCollection<?> collection, Realm owner, Runnable onChange) {
        ObjectStore store = collection instanceof RealmResults ? ((RealmResults<?>) collection).store
                : collection instanceof RealmList ? ((RealmList<?>) collection).store : null;
        if (store == null) {
            return null;
        }
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
        }
        Watch watch = new Watch(store, owner, collection, onChange, new Handler(looper));
        synchronized (store) {
            store.watches.add(watch);
        }
        return watch;
    }

    static void unwatch(Watch watch) {
        watch.active = false;
        synchronized (watch.store) {
            watch.store.watches.remove(watch);
        }
    }

    // ---- model fields ----

    /** The stored fields of a model class and its superclasses up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields marked with Realm's @Ignore annotation are still stored here, so a
                    // cancel restores them and a change to one notifies listeners; Realm leaves
                    // such fields out of the schema.
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    /** The fields that a path such as "chef.uuid" or "tags.uuid" walks, from a model class. */
    static Field[] chain(Class<?> clazz, String path) {
        return PATHS.computeIfAbsent(clazz.getName() + "#" + path, key -> {
            String[] names = path.split("\\.");
            Field[] chain = new Field[names.length];
            Class<?> type = clazz;
            for (int i = 0; i < names.length; i++) {
                for (Field field : fields(type)) {
                    if (field.getName().equals(names[i])) {
                        chain[i] = field;
                    }
                }
                if (chain[i] == null) {
                    throw new IllegalArgumentException("Invalid field name: '" + path + "' ('" + names[i]
                            + "' not found in class '" + type.getSimpleName() + "').");
                }
                type = RealmList.class.isAssignableFrom(chain[i].getType())
                        ? (Class<?>) ((ParameterizedType) chain[i].getGenericType()).getActualTypeArguments()[0]
                        : chain[i].getType();
            }
            return chain;
        });
    }

    /** The values a path reaches from an object: several through a list, null through a null link. */
    static List<Object> values(Object object, String path) {
        List<Object> out = new ArrayList<>();
        collect(object, chain(object.getClass(), path), 0, out);
        return out;
    }

    private static void collect(Object object, Field[] chain, int index, List<Object> out) {
        Object value = get(chain[index], object);
        if (index == chain.length - 1) {
            out.add(value);
        } else if (value instanceof RealmList) {
            for (Object element : ((RealmList<?>) value).items) {
                collect(element, chain, index + 1, out);
            }
        } else if (value == null) {
            out.add(null);
        } else {
            collect(value, chain, index + 1, out);
        }
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

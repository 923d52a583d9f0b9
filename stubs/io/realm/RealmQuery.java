// Stands in for Realm (realm-java): io.realm.RealmQuery. Conditions name model fields, or paths
// through links such as "chef.uuid"; a path through a list matches when any element does.
// Conditions in a row are all required; or() starts another alternative of the current group,
// so "a, b, or(), c" means (a and b) or c.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    final ObjectStore store;
    final Realm realm;
    /** The model class when known up front; then field names are checked as conditions are added. */
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    /** Open groups, innermost first; each is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<String> sortFields = new ArrayList<>();
    private final List<Sort> sortOrders = new ArrayList<>();

    RealmQuery(ObjectStore store, Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        this.store = store;
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        return field(fieldName, v -> casing == Case.INSENSITIVE
                ? v instanceof String && value != null && lower((String) v).equals(lower(value))
                : Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return field(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return field(fieldName, v -> sameNumber(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return field(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return field(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return field(fieldName, v -> v instanceof Number && ((Number) v).doubleValue() <= value);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return field(fieldName, v -> v instanceof String && (casing == Case.INSENSITIVE
                ? lower((String) v).contains(lower(value)) : ((String) v).contains(value)));
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return field(fieldName, Objects::nonNull);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("endGroup() without beginGroup()");
        }
        return add(matcher(groups.pop()));
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        if (clazz != null) {
            ObjectStore.chain(clazz, fieldName);
        }
        sortFields.add(fieldName);
        sortOrders.add(sortOrder);
        return this;
    }

    public long count() {
        return select(source.get(), filter(), null).size();
    }

    public RealmResults<E> findAll() {
        Predicate<Object> filter = filter();
        Comparator<Object> order = order(sortFields, sortOrders);
        return new RealmResults<>(store, realm, () -> select(source.get(), filter, order));
    }

    public E findFirst() {
        List<E> rows = select(source.get(), filter(), order(sortFields, sortOrders));
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---- evaluation ----

    private RealmQuery<E> field(String path, Predicate<Object> test) {
        // Field names are checked only when the model class is known, so a query built from
        // RealmResults.where(), which passes no class, accepts any name, and sort() skips the same
        // check. Realm itself rejects an unknown field name with an IllegalArgumentException.
        if (clazz != null) {
            ObjectStore.chain(clazz, path);
        }
        return add(object -> {
            for (Object value : ObjectStore.values(object, path)) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        });
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Predicate<Object>>> newGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    /** A group matches when all conditions of one of its alternatives do. */
    private static Predicate<Object> matcher(List<List<Predicate<Object>>> group) {
        List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        for (List<Predicate<Object>> all : group) {
            alternatives.add(new ArrayList<>(all));
        }
        return object -> {
            for (List<Predicate<Object>> all : alternatives) {
                if (all.stream().allMatch(condition -> condition.test(object))) {
                    return true;
                }
            }
            return false;
        };
    }

    private Predicate<Object> filter() {
        if (groups.size() > 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        return matcher(groups.peek());
    }

    static <T> List<T> select(List<T> rows, Predicate<Object> filter, Comparator<Object> order) {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            if (filter == null || filter.test(row)) {
                out.add(row);
            }
        }
        if (order != null) {
            out.sort(order);
        }
        return out;
    }

    /** Orders by each field in turn; nulls come first in ascending order. */
    static Comparator<Object> order(List<String> fields, List<Sort> orders) {
        if (fields.isEmpty()) {
            return null;
        }
        List<String> sortFields = new ArrayList<>(fields);
        List<Sort> sortOrders = new ArrayList<>(orders);
        return (a, b) -> {
            for (int i = 0; i < sortFields.size(); i++) {
                int c = compare(first(a, sortFields.get(i)), first(b, sortFields.get(i)));
                if (c != 0) {
                    return sortOrders.get(i) == Sort.DESCENDING ? -c : c;
                }
            }
            return 0;
        };
    }

    private static Object first(Object row, String path) {
        List<Object> values = ObjectStore.values(row, path);
        return values.isEmpty() ? null : values.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            int c = ((String) a).compareToIgnoreCase((String) b);
            return c != 0 ? c : ((String) a).compareTo((String) b);
        }
        return a instanceof Comparable ? ((Comparable) a).compareTo(b) : 0;
    }

    private static boolean sameNumber(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Numbers are compared as doubles here, so two long values above 2^53 that differ can
            // count as equal, and the same holds in compare() when sorting. Realm compares integer
            // fields exactly.
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }
}

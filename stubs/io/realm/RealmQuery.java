// Stand-in for Realm's RealmQuery: conditions on the public fields of a model, named as in
// Realm (read by reflection), applied to the rows of the in-memory io.realm.Realm store. As in
// Realm, conditions are joined with "and" and not() negates only the next condition.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E> {
    private interface Condition {
        boolean test(Object row);
    }

    private final Class<E> clazz;
    private final List<E> source;
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Comparator<E>> orders = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Class<E> clazz, List<E> source) {
        this.clazz = clazz;
        this.source = source;
    }

    public RealmQuery<E> equalTo(final String field, final String value) {
        // A field of another type simply fails to match here; Realm throws
        // IllegalArgumentException on the type mismatch.
        return add(row -> value == null ? read(row, field) == null : value.equals(read(row, field)));
    }

    public RealmQuery<E> equalTo(final String field, final Boolean value) {
        return add(row -> value == null ? read(row, field) == null : value.equals(read(row, field)));
    }

    public RealmQuery<E> notEqualTo(final String field, final String value) {
        return add(row -> value == null ? read(row, field) != null : !value.equals(read(row, field)));
    }

    public RealmQuery<E> contains(final String field, final String value, final Case casing) {
        return add(row -> {
            Object v = read(row, field);
            if (!(v instanceof String) || value == null) return false;
            if (casing == Case.INSENSITIVE) {
                return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return ((String) v).contains(value);
        });
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(final String field, final Sort order) {
        Comparator<E> byField = (a, b) -> compare(read(a, field), read(b, field));
        orders.add(order == Sort.DESCENDING ? byField.reversed() : byField);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E row : source) {
            if (matches(row)) found.add(row);
        }
        if (!orders.isEmpty()) {
            Collections.sort(found, (a, b) -> {
                for (Comparator<E> order : orders) {
                    int c = order.compare(a, b);
                    if (c != 0) return c;
                }
                return 0;
            });
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> add(final Condition condition) {
        if (negateNext) {
            negateNext = false;
            conditions.add(row -> !condition.test(row));
        } else {
            conditions.add(condition);
        }
        return this;
    }

    private boolean matches(E row) {
        for (Condition condition : conditions) {
            if (!condition.test(row)) return false;
        }
        return true;
    }

    private Object read(Object row, String field) {
        try {
            // Only public fields are found; Realm also queries the private fields of a model.
            Field f = clazz.getField(field);
            return f.get(row);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Invalid field name: '" + field + "' in " + clazz.getSimpleName());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        return 0;
    }
}

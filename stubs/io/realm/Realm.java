// Stand-in for Realm: an in-memory store of the model objects, one list per model class, shared
// by every Realm instance of the process (so what a loader stores is seen by every screen).
// Only the members the app uses: getDefaultInstance, where, executeTransaction, insert,
// insertOrUpdate, delete and close. Writes take effect at once; there are no real transactions.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, rows(clazz));
    }

    public void executeTransaction(Transaction transaction) {
        // Writes made before an exception in execute stay stored; Realm would cancel the whole
        // transaction.
        transaction.execute(this);
    }

    /** Adds one object to the store of its class. */
    public void insert(RealmObject object) {
        synchronized (STORE) {
            table(object.getClass()).add(object);
        }
    }

    /** Adds each object to the store of its class. */
    public void insert(Collection<? extends RealmObject> objects) {
        synchronized (STORE) {
            for (RealmObject object : objects) {
                table(object.getClass()).add(object);
            }
        }
    }

    /** Adds the object unless this very object is already stored (edits to it are then kept). */
    public void insertOrUpdate(RealmObject object) {
        synchronized (STORE) {
            List<RealmObject> table = table(object.getClass());
            for (RealmObject row : table) {
                if (row == object) return;
            }
            table.add(object);
        }
    }

    /** Removes every stored object of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (STORE) {
            table(clazz).clear();
        }
    }

    /**
     * Does nothing, so this Realm still works after close; Realm throws IllegalStateException on a
     * closed instance.
     */
    public void close() {
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> clazz) {
        synchronized (STORE) {
            return new ArrayList<>((List<E>) (List<?>) table(clazz));
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = STORE.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            STORE.put(clazz, table);
        }
        return table;
    }
}

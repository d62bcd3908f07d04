// Stand-in for Realm's RealmResults: the rows a io.realm.RealmQuery found, as a read-only list
// (a snapshot taken when the query ran; the objects themselves are the stored ones).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(Collection<E> rows) {
        // Not live, unlike Realm's results.
        this.rows = new ArrayList<>(rows);
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }
}

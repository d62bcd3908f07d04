// Stand-in for Realm's Sort: the order given to io.realm.RealmQuery.sort.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}

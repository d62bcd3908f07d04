// Stand-in for Realm's Case: whether a string condition of io.realm.RealmQuery ignores case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}

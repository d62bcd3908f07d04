// Stand-in for Realm's RealmObject: a plain base class that marks a model as kept in the
// in-memory store of io.realm.Realm (this stubs/ root). It has no members of its own.
package io.realm;

public abstract class RealmObject {
}

/*
 * Stand-in for Realm's RealmObject (Realm's native library and bytecode transformer can't run on
 * the JVM): the base class of the objects the in-memory store in Realm.java keeps.
 */
package io.realm;

public abstract class RealmObject {
}

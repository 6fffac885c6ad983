/*
 * Stand-in for Realm's RealmQuery: the stored objects of one class of the in-memory store, narrowed
 * by the conditions added.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps the objects whose field holds one of the values. */
    public RealmQuery<E> in(String fieldName, Long[] values) {
        List<Long> wanted = Arrays.asList(values);
        conditions.add(object -> wanted.contains(Realm.fieldValue(object, fieldName)));
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> objects = realm.objectsOf(clazz);
        for (Predicate<E> condition : conditions) {
            objects.removeIf(condition.negate());
        }
        return new RealmResults<>(realm, clazz, objects);
    }
}

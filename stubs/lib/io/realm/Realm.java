/*
 * Stand-in for Realm (its native library and bytecode transformer can't run on the JVM): an
 * in-memory object store with only the members the app calls. Objects are kept per class, keyed by
 * the field annotated @PrimaryKey, for as long as the process lives. Transactions run at once on
 * the calling thread; the asynchronous form then reports success or the error.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    private static final Realm defaultInstance = new Realm();

    private final Map<Class<?>, Map<Object, RealmObject>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Every caller shares the one in-memory store, which holds no file or native memory for an
     * instance, so closing one frees nothing.
     */
    @Override
    public void close() {
    }

    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        try {
            executeTransaction(transaction);
        } catch (RuntimeException e) {
            if (onError != null) {
                onError.onError(e);
            }
            return;
        }
        if (onSuccess != null) {
            onSuccess.onSuccess();
        }
    }

    /**
     * Replaces the stored object that has the same primary key, or adds it.
     */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.computeIfAbsent(object.getClass(), c -> new LinkedHashMap<>()).put(primaryKey(object), object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        Map<Object, RealmObject> objects = store.get(clazz);
        return objects == null ? new ArrayList<>() : new ArrayList<>((Collection<E>) objects.values());
    }

    synchronized void delete(Class<?> clazz, List<? extends RealmObject> objects) {
        Map<Object, RealmObject> stored = store.get(clazz);
        if (stored != null) {
            stored.values().removeIf(objects::contains);
        }
    }

    private static Object primaryKey(RealmObject object) {
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return valueOf(field, object);
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no primary key");
    }

    /** The value of the named field, which the object's class or a superclass declares. */
    static Object fieldValue(RealmObject object, String fieldName) {
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            try {
                return valueOf(c.getDeclaredField(fieldName), object);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no field " + fieldName);
    }

    private static Object valueOf(Field field, RealmObject object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

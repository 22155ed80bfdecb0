// Stand-in for Realm Java (not served on Maven Central, and native): an in-memory store, one per
// configuration name for the whole process, with only the members the app calls.
// - Objects are kept by class. A stored instance is the managed object itself, so realmSet$x on
//   it persists; queries return stored instances and read fields by reflection (static and
//   transient fields are not stored, as in Realm).
// - Linked objects (model fields and RealmList elements) are copied in with their owner and again
//   on where() / commit inside a transaction, by primary key when the class has one.
// - The primary key is the @io.realm.annotations.PrimaryKey field, else a field named "id".
//   copyToRealm refuses a key that is already stored; copyToRealmOrUpdate overwrites that row.
// - One write transaction at a time per store (a lock held by the writing thread); writes outside
//   a transaction throw, as in Realm. beginTransaction snapshots the store so cancelTransaction
//   (and closing the thread's last instance inside a transaction) rolls back.
// - Deleting an object also removes it from the links of other stored objects.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class Realm implements Closeable {

  public interface Transaction {
    void execute(Realm realm);
  }

  private static final Map<String, Store> STORES = new HashMap<>();
  private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
  private static RealmConfiguration defaultConfiguration;

  private final RealmConfiguration configuration;
  final Store store;
  private boolean closed;

  private Realm(RealmConfiguration configuration, Store store) {
    this.configuration = configuration;
    this.store = store;
  }

  public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
    if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
    defaultConfiguration = configuration;
  }

  public static Realm getDefaultInstance() {
    RealmConfiguration configuration;
    Store store;
    synchronized (Realm.class) {
      configuration = defaultConfiguration;
      if (configuration == null)
          throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
      store = STORES.computeIfAbsent(configuration.getRealmFileName(), name -> new Store());
      store.open++;
    }
    store.threadOpen.get()[0]++;
    // Each call makes a new instance that shares the thread's open count, whereas Realm hands back
    // the thread's cached instance and counts references to it.
    return new Realm(configuration, store);
  }

  /** Nothing to compact in memory; false while an instance is open (Realm refuses that too). */
  public static synchronized boolean compactRealm(RealmConfiguration configuration) {
    Store store = STORES.get(configuration.getRealmFileName());
    return store == null || store.open == 0;
  }

  /** Drops every object of this configuration; not allowed while an instance is open. */
  public static synchronized boolean deleteRealm(RealmConfiguration configuration) {
    Store store = STORES.get(configuration.getRealmFileName());
    if (store != null && store.open > 0) {
      throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
          + "Remember to close() all the instances of the Realm before deleting its file: "
          + configuration.getRealmFileName());
    }
    STORES.remove(configuration.getRealmFileName());
    return true;
  }

  public RealmConfiguration getConfiguration() {
    return configuration;
  }

  @Override
  public void close() {
    if (closed) return;
    closed = true;
    if (--store.threadOpen.get()[0] <= 0 && store.lock.isHeldByCurrentThread()) store.rollback();
    synchronized (Realm.class) { store.open--; }
  }

  public void beginTransaction() {
    checkOpen();
    if (store.lock.isHeldByCurrentThread())
        throw new IllegalStateException("The Realm is already in a write transaction");
    store.lock.lock();
    store.snapshot();
  }

  public void commitTransaction() {
    checkInTransaction();
    try {
      store.flush();
    } finally {
      store.end();
    }
  }

  public void cancelTransaction() {
    checkInTransaction();
    store.rollback();
  }

  /** Runs the transaction on this thread; commits, or cancels and rethrows when it throws. */
  public void executeTransaction(Transaction transaction) {
    if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
    beginTransaction();
    try {
      transaction.execute(this);
      commitTransaction();
    } catch (RuntimeException | Error e) {
      if (store.lock.isHeldByCurrentThread()) cancelTransaction();
      throw e;
    }
  }

  public <E extends RealmModel> E createObject(Class<E> clazz) {
    checkInTransaction();
    E object;
    try {
      object = clazz.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create " + clazz.getName() + " (it needs a no-argument constructor)", e);
    }
    return store.copy(object, false);
  }

  public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
    checkInTransaction();
    List<E> copies = new ArrayList<>();
    for (E object : objects) {
      copies.add(store.copy(object, false));
    }
    return copies;
  }

  public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
    checkInTransaction();
    return store.copy(object, true);
  }

  public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
    checkOpen();
    if (store.lock.isHeldByCurrentThread()) store.flush();
    return new RealmQuery<>(this, clazz);
  }

  public void delete(Class<? extends RealmModel> clazz) {
    checkInTransaction();
    store.remove(store.rows(clazz));
  }

  public void deleteAll() {
    checkInTransaction();
    store.remove(store.rows(null));
  }

  static void deleteObject(RealmModel object) {
    List<Store> stores;
    synchronized (Realm.class) { stores = new ArrayList<>(STORES.values()); }
    for (Store store : stores) {
      if (store.contains(object)) {
        if (!store.lock.isHeldByCurrentThread())
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        store.remove(Collections.singletonList(object));
        return;
      }
    }
    throw new IllegalStateException("Object is not managed by Realm or was already deleted: " + object);
  }

  /**
   * Only closing is checked, whereas Realm also throws IllegalStateException when an instance is
   * used from a thread other than the one that opened it.
   */
  void checkOpen() {
    if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
  }

  private void checkInTransaction() {
    checkOpen();
    if (!store.lock.isHeldByCurrentThread())
        throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
  }

  /** The stored fields of a model class, its superclasses' included (RealmObject's excluded). */
  static List<Field> fields(Class<?> clazz) {
    List<Field> cached = FIELDS.get(clazz);
    if (cached != null) return cached;
    List<Field> fields = new ArrayList<>();
    for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        int modifiers = field.getModifiers();
        // Fields marked @Ignore are still stored and rolled back here, whereas Realm does not
        // persist them.
        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
          field.setAccessible(true);
          fields.add(field);
        }
      }
    }
    FIELDS.put(clazz, fields);
    return fields;
  }

  static Field field(Class<?> clazz, String name) {
    for (Field field : fields(clazz)) {
      if (field.getName().equals(name)) return field;
    }
    throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
  }

  private static Field primaryKey(Class<?> clazz) {
    Field id = null;
    for (Field field : fields(clazz)) {
      if (field.isAnnotationPresent(PrimaryKey.class)) return field;
      if (field.getName().equals("id")) id = field;
    }
    return id;
  }

  static Object get(Field field, Object object) {
    try { return field.get(object); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
  }

  private static void set(Field field, Object object, Object value) {
    try { field.set(object, value); } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
  }

  /** The objects of one configuration, by class. */
  static final class Store {
    final ReentrantLock lock = new ReentrantLock();
    final ThreadLocal<int[]> threadOpen = ThreadLocal.withInitial(() -> new int[1]);
    int open;
    private Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private Map<RealmModel, Boolean> members = new IdentityHashMap<>();
    private Map<Class<?>, List<RealmModel>> savedTables;
    private Map<RealmModel, Object[]> savedValues;
    private Map<List<Object>, List<Object>> savedLists;

    /** A copy of the rows of clazz (of every class when null), in insertion order. */
    synchronized List<RealmModel> rows(Class<?> clazz) {
      List<RealmModel> rows = new ArrayList<>();
      for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
        if (clazz == null || table.getKey() == clazz) rows.addAll(table.getValue());
      }
      return rows;
    }

    synchronized boolean contains(Object object) {
      return members.containsKey(object);
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E copy(E object, boolean update) {
      if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
      if (members.containsKey(object)) return object;
      Class<?> clazz = object.getClass();
      Field key = primaryKey(clazz);
      if (update && key == null)
          throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getName());
      List<RealmModel> table = tables.computeIfAbsent(clazz, c -> new ArrayList<>());
      if (key != null) {
        Object value = get(key, object);
        for (RealmModel row : table) {
          if (RealmQuery.same(get(key, row), value)) {
            if (!update)
                throw new IllegalArgumentException("Primary key value already exists: " + value + " (" + clazz.getSimpleName() + ")");
            for (Field field : fields(clazz)) {
              set(field, row, get(field, object));
            }
            link(row);
            return (E) row;
          }
        }
      }
      // The caller's own instance becomes the stored row, whereas Realm's copyToRealm returns a
      // new managed object and leaves the argument unmanaged, so later edits to the argument are
      // not stored.
      table.add(object);
      members.put(object, Boolean.TRUE);
      link(object);
      return object;
    }

    /** Copies the objects that owner links to into the store and points owner at the stored ones. */
    @SuppressWarnings("unchecked")
    private void link(RealmModel owner) {
      for (Field field : fields(owner.getClass())) {
        Object value = get(field, owner);
        if (value instanceof RealmModel) {
          set(field, owner, adopt((RealmModel) value));
        } else if (value instanceof RealmList) {
          List<RealmModel> list = (List<RealmModel>) value;
          for (int i = 0; i < list.size(); i++) {
            list.set(i, adopt(list.get(i)));
          }
        }
      }
    }

    private RealmModel adopt(RealmModel object) {
      return object == null ? null : copy(object, primaryKey(object.getClass()) != null);
    }

    synchronized void flush() {
      for (RealmModel row : rows(null)) {
        link(row);
      }
    }

    synchronized void remove(Collection<? extends RealmModel> objects) {
      Map<Object, Boolean> gone = new IdentityHashMap<>();
      for (RealmModel object : objects) {
        if (members.remove(object) == null)
            throw new IllegalStateException("Object is not managed by Realm or was already deleted: " + object);
        gone.put(object, Boolean.TRUE);
      }
      for (List<RealmModel> table : tables.values()) {
        table.removeIf(gone::containsKey);
      }
      for (RealmModel row : rows(null)) {
        for (Field field : fields(row.getClass())) {
          Object value = get(field, row);
          if (value instanceof RealmModel && gone.containsKey(value)) {
            set(field, row, null);
          } else if (value instanceof RealmList) {
            ((List<?>) value).removeIf(gone::containsKey);
          }
        }
      }
    }

    @SuppressWarnings("unchecked")
    synchronized void snapshot() {
      savedTables = new LinkedHashMap<>();
      for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
        savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
      }
      savedValues = new IdentityHashMap<>();
      savedLists = new IdentityHashMap<>();
      for (RealmModel row : members.keySet()) {
        List<Field> fields = fields(row.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
          values[i] = get(fields.get(i), row);
          if (values[i] instanceof RealmList) {
            savedLists.put((List<Object>) values[i], new ArrayList<>((List<Object>) values[i]));
          }
        }
        savedValues.put(row, values);
      }
    }

    synchronized void rollback() {
      tables = savedTables;
      members = new IdentityHashMap<>();
      for (Map.Entry<RealmModel, Object[]> saved : savedValues.entrySet()) {
        RealmModel row = saved.getKey();
        members.put(row, Boolean.TRUE);
        List<Field> fields = fields(row.getClass());
        for (int i = 0; i < fields.size(); i++) {
          set(fields.get(i), row, saved.getValue()[i]);
        }
      }
      for (Map.Entry<List<Object>, List<Object>> list : savedLists.entrySet()) {
        list.getKey().clear();
        list.getKey().addAll(list.getValue());
      }
      end();
    }

    synchronized void end() {
      savedTables = null;
      savedValues = null;
      savedLists = null;
      lock.unlock();
    }
  }
}

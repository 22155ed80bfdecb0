// Stand-in for Realm Java (not served on Maven Central, and native): a query on one model class
// of the in-memory store (see Realm). Conditions are ANDed; fields are read by reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

  private final Realm realm;
  private final Class<E> clazz;
  private final List<Field> fields = new ArrayList<>();
  private final List<Object> values = new ArrayList<>();

  RealmQuery(Realm realm, Class<E> clazz) {
    this.realm = realm;
    this.clazz = clazz;
  }

  public RealmQuery<E> equalTo(String fieldName, String value) {
    return condition(fieldName, value);
  }

  public RealmQuery<E> equalTo(String fieldName, Integer value) {
    return condition(fieldName, value);
  }

  public RealmQuery<E> equalTo(String fieldName, Boolean value) {
    return condition(fieldName, value);
  }

  public RealmResults<E> findAll() {
    return new RealmResults<>(matches());
  }

  public RealmResults<E> findAllSorted(String fieldName) {
    return findAllSorted(fieldName, Sort.ASCENDING);
  }

  public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
    final Field field = Realm.field(clazz, fieldName);
    // Each comparison reads the field by reflection, whereas Realm sorts inside its native core.
    Comparator<E> order = (a, b) -> compare(Realm.get(field, a), Realm.get(field, b));
    List<E> rows = matches();
    Collections.sort(rows, sortOrder == Sort.DESCENDING ? order.reversed() : order);
    return new RealmResults<>(rows);
  }

  /** The first match, or null when nothing matches. */
  public E findFirst() {
    List<E> rows = matches();
    return rows.isEmpty() ? null : rows.get(0);
  }

  private RealmQuery<E> condition(String fieldName, Object value) {
    fields.add(Realm.field(clazz, fieldName));
    values.add(value);
    return this;
  }

  private List<E> matches() {
    realm.checkOpen();
    List<E> out = new ArrayList<>();
    rows:
    for (RealmModel row : realm.store.rows(clazz)) {
      for (int i = 0; i < fields.size(); i++) {
        if (!same(Realm.get(fields.get(i), row), values.get(i))) continue rows;
      }
      out.add(clazz.cast(row));
    }
    return out;
  }

  static boolean same(Object a, Object b) {
    if (a instanceof Number && b instanceof Number) return compare(a, b) == 0;
    return a == null ? b == null : a.equals(b);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static int compare(Object a, Object b) {
    if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
    if (a instanceof Number && b instanceof Number) {
      boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
      Number x = (Number) a;
      Number y = (Number) b;
      return whole ? Long.compare(x.longValue(), y.longValue()) : Double.compare(x.doubleValue(), y.doubleValue());
    }
    return ((Comparable) a).compareTo(b);
  }
}

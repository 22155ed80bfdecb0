// Stand-in for Realm Java (not served on Maven Central, and native): the rows a query found.
// Unlike Realm's live results this is a snapshot taken when the query ran.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

  private final List<E> rows;

  RealmResults(List<E> rows) {
    this.rows = new ArrayList<>(rows);
  }

  @Override
  public E get(int location) {
    return rows.get(location);
  }

  @Override
  public int size() {
    return rows.size();
  }

  /** The last row; throws when there is none, as Realm does. */
  public E last() {
    if (rows.isEmpty()) {
      throw new IndexOutOfBoundsException("No results were found.");
    }
    return rows.get(rows.size() - 1);
  }
}

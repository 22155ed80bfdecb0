// Stand-in for Realm Java (not served on Maven Central, and native): base class of the app's
// Realm models. The models are plain classes; the in-memory store (see Realm) keeps the instances.
package io.realm;

public abstract class RealmObject implements RealmModel {

  /** Removes this object from the Realm that holds it; only inside a write transaction. */
  public final void deleteFromRealm() {
    Realm.deleteObject(this);
  }
}

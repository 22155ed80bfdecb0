// Stand-in for Realm Java (not served on Maven Central, and native): the list type of a model's
// to-many link. The in-memory store (see Realm) copies its elements in with their owner.
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmModel> extends ArrayList<E> {
}

// Stand-in for Realm Java (not served on Maven Central, and native): the marker interface of
// Realm model classes.
package io.realm;

public interface RealmModel {
}

// Stand-in for Realm Java (not served on Maven Central, and native): sort order of a query.
package io.realm;

public enum Sort {
  ASCENDING,
  DESCENDING
}

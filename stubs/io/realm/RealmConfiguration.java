// Stand-in for Realm Java (not served on Maven Central, and native): names the in-memory store
// that Realm instances of this configuration share (one per name, process-wide).
package io.realm;

import android.content.Context;

public class RealmConfiguration {

  public static final String DEFAULT_REALM_NAME = "default.realm";

  private final String name;

  private RealmConfiguration(String name) {
    this.name = name;
  }

  public String getRealmFileName() {
    return name;
  }

  public static class Builder {
    /**
     * Only null-checked here; Realm's Builder also takes its files directory from it.
     */
    public Builder(Context context) {
      if (context == null) {
        throw new IllegalArgumentException("A non-null Context must be provided");
      }
    }

    public RealmConfiguration build() {
      return new RealmConfiguration(DEFAULT_REALM_NAME);
    }
  }
}

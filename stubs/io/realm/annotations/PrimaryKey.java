// Stand-in for Realm Java (not served on Maven Central, and native): marks a model's primary key
// field. Kept at run time here (Realm's own is CLASS retention), because the in-memory store reads
// it by reflection to key copyToRealm / copyToRealmOrUpdate.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}

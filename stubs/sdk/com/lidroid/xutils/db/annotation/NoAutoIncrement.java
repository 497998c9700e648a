/*
 * Stand-in for xUtils (not served by any registry): marks an entity's id field whose value the app assigns
 * itself (DbUtils then stores the id as given instead of letting SQLite number the row).
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoAutoIncrement {
}

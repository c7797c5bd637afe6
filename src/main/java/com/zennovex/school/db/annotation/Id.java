/*
 * Runtime field annotation that marks the primary key field, with an optional column name that
 * defaults to an empty string.
 */
package com.zennovex.school.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: <br/>
 * id
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {

    String column() default "";

}

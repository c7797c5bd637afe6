/*
 * Runtime field annotation that carries a column name and a default value for the field; both
 * elements default to an empty string when left out.
 */
package com.zennovex.school.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: <br/>
 * 字段的信息
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String column() default "";

    // 一般为字符串
    String defaultValue() default "";

}

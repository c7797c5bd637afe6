/*
 * Runtime annotation placed on a class rather than a field, giving the table name and the SQL to
 * run after table creation; both default to empty strings.
 */
package com.zennovex.school.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: <br/>
 * 表
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name() default "";

    /**
     * 创建表后执行的sql
     */
    String execAfterTableCreated() default "";

}

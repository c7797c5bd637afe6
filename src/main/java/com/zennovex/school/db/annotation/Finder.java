/*
 * Runtime field annotation that describes a joined lookup through two column names; both are
 * required, since neither has a default.
 */
package com.zennovex.school.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: <br/>
 * 用于联合查找，只能用于非数据库表字段的不特定字段，不用于声明表字段
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {

    String targetColumn();

    String valueColumn();

}

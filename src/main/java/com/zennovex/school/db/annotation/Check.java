/*
 * Field annotation kept at runtime, whose single value holds the text of a CHECK constraint for
 * that field's column.
 */
package com.zennovex.school.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: <br/>
 * 检查，对应DDL的Check约束
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Check {

    // Has no default, so every use of the annotation must supply it.
    String value();

}

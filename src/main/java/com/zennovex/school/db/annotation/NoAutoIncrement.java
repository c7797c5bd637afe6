package com.zennovex.school.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: <br/>
 * 不自动增长，与{@link Id}共用，赋予给{@link Id}主键不自动增长属性
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {

}

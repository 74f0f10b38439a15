/*
 * Marks the field that is the entity's primary key, kept at runtime; column defaults to an empty
 * string.
 */
package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <br>
 * 表对应实体类的主键。
 * <br>
 * 该注解用于成员变量上
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";

}

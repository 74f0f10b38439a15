/*
 * Marks a field with two required column names, targetColumn and valueColumn, both readable
 * through reflection at runtime.
 */
package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 按列查找值
 * <br>
 * <p/>
 * 该注解用于成员变量上
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
    String targetColumn();

    String valueColumn();
}

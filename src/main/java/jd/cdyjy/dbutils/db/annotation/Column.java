package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类成员字段对应数据库表字段名。
 * <br>
 * 该注解用于成员变量上
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * 数据库表字段名
     */
    String column() default "";

    /**
     * 数据库表字段默认值。
     * 
     */
    String defaultValue() default "";
}

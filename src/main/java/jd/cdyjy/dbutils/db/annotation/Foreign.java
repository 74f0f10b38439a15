package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键
 * <br>
 * 该注解用于成员变量上
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Foreign {
    /**
     * 外键列名
     */
    String column() default "";

    /**
     * 指向的主表
     */
    String foreign();
}

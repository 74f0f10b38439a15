package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表信息
 * <br>
 * <br>
 * 通过注解指定对象对应的表
 */
@Target({ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    /**
     * 表名.
     */
    String name() default "";

    /**
     * 表创建完成之后需要执行的SQL
     */
    String execAfterTableCreated() default "";
}

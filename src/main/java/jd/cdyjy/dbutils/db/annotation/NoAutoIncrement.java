package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解用于成员变量上<br>
 * 该注解仅作用于{@link Id} 的字段。<br>
 * 如果要设置id字段为非自增长则添加此注解。<br>
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}

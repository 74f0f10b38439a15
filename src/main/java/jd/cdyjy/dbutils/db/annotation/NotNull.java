package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查列的值是否为空
 * 该注解用于成员变量上
 *  <br>
 *      @NotNull
 *      <br>
 *      private int age;
 *  <br>
 *      // the sql: age integer not null
 * 
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {

}

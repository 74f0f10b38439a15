package jd.cdyjy.dbutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查列的值是否满足条件
 * 该注解用于成员变量上
 *  <br>
 *      @Check("age>18 and age < 60")
 *      <br>
 *      private int age;
 *  <br>
 *      // the sql: age integer check(age>18 and age < 60)
 * 
 */
@Target({ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Check {
    // A raw SQL condition, placed inside the column's check(...) clause as in the example above.
    String value();
}

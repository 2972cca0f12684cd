/*
 * Marks a click handler whose repeat calls on the same View within intervalMillis milliseconds are
 * dropped by SingleClickAspect.
 */
package com.zendalia.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description : 单击注解
 */
@Retention(RetentionPolicy.RUNTIME)//保存到.class文件,vm加载进内存
@Target(ElementType.METHOD)
public @interface SingleClick {
    int intervalMillis() default 600;
}

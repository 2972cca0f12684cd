package com.zendalia.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description :Android M权限的注解,用于拦截一些需要动态权限申请的方法
 */
@Retention(RetentionPolicy.RUNTIME)//保存到.class文件,vm加载进内存
@Target(ElementType.METHOD)//注解作用的目标类型是方法(ElementType.TYPE标记的类型,针对类, 注解可以写在类和接口临上)
public @interface Permission {
    /**
     * An empty array makes the method run only when continueOnDenied is true.
     */
    String[] permissions() default {};
    /** The same list, for callers that write @Permission({...}) without the name. */
    String[] value() default {};
    /**权限检测不通过时是否还要继续执行, 默认false*/
    boolean continueOnDenied() default false;
}

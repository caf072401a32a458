// Stand-in for the iflytek Android framework: field annotation filled by BaseInject (view id, click handler by name).
package com.iflytek.android.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String listenerName() default "";

    String methodName() default "";
}

// Stand-in for the iflytek Android framework: fills @ViewInject fields of an activity and wires click methods by name.
package com.iflytek.android.framework.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseInject {
    private static BaseInject instance;

    public static synchronized BaseInject getInstance() {
        if (instance == null) {
            instance = new BaseInject();
        }
        return instance;
    }

    /**
     * 注入 activity 及其父类中所有 @ViewInject 字段
     */
    public void initInject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (Exception e) {
                    throw new RuntimeException("ViewInject failed for " + c.getName() + "." + field.getName(), e);
                }
                if (view != null && inject.methodName().length() > 0) {
                    view.setOnClickListener(new MethodClickListener(activity, inject.methodName()));
                }
            }
        }
    }

    /** 事件注入：本项目无需处理 */
    public void eventInject(Object object) {
    }

    public void unEventInject(Object object) {
    }

    /**
     * 点击时按名称调用宿主的 public 方法 methodName(View)
     */
    private static class MethodClickListener implements View.OnClickListener {
        private final Object host;
        private final String methodName;

        MethodClickListener(Object host, String methodName) {
            this.host = host;
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            try {
                Method method = host.getClass().getMethod(methodName, View.class);
                method.invoke(host, v);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (Exception e) {
                throw new RuntimeException("no public method " + methodName + "(View) in " + host.getClass().getName(), e);
            }
        }
    }
}

// Part of the KJFrame stand-in: fills the @BindView fields of an activity or fragment, walking up its classes.
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public final class ViewBinder {

    private ViewBinder() {
    }

    /** Binds every @BindView field of target declared below stopAt; clicks go to the listener. */
    public static void bind(Object target, Class<?> stopAt, View root, View.OnClickListener listener) {
        for (Class<?> c = target.getClass(); c != null && c != stopAt; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (bind.click() && view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }
}

package com.eldetec.android.geek.view;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 文件名：InjectedView
 * 描述：Binds fields annotated with {@link FindViewById} to the views of a layout.
 * init binds fields of every access level, declared in the object's class and its superclasses
 * up to the framework classes; initPublicFields binds only public fields. A field whose view is
 * not in the layout keeps its value.
 */
public class InjectedView {

    /**
     * Binds every annotated field of target (private ones too) from the views under root.
     */
    public static void init(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                inject(target, field, root);
            }
        }
    }

    /**
     * Binds the public annotated fields of an activity from its content.
     */
    public static void initPublicFields(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        initPublicFields(activity, activity.getWindow().getDecorView());
    }

    /**
     * Binds the public annotated fields of target (inherited ones too) from the views under root.
     */
    public static void initPublicFields(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Field field : target.getClass().getFields()) {
            inject(target, field, root);
        }
    }

    private static void inject(Object target, Field field, View root) {
        FindViewById findViewById = field.getAnnotation(FindViewById.class);
        if (findViewById == null || Modifier.isStatic(field.getModifiers())) {
            return;
        }
        View view = root.findViewById(findViewById.id());
        if (view == null) {
            return;
        }
        if (!field.getType().isInstance(view)) {
            throw new IllegalStateException("@FindViewById " + field.getDeclaringClass().getName() + "." + field.getName()
                    + " is a " + field.getType().getName() + " but the layout holds a " + view.getClass().getName());
        }
        try {
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot bind " + field.getName(), e);
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

}

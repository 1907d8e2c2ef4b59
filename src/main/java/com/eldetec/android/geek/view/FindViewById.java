package com.eldetec.android.geek.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件名：FindViewById
 * 描述：Marks a view field to be bound by InjectedView; id is the R.id of the view in the layout.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {

    int id();

}

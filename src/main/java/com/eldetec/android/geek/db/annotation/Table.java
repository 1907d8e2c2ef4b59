package com.eldetec.android.geek.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 文件名：Table
 * 描述：Names the table GeekDb keeps objects of this class in. Without it the table is named
 * after the class, its full name with '.' replaced by '_'.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String name();

}

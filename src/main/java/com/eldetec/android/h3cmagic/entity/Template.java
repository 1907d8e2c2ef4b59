/*
 * Immutable-by-convention holder of a string and three integers, set once through the constructor
 * and read through public fields.
 */
package com.eldetec.android.h3cmagic.entity;

public class Template {
    public String  mold;
    public int albumDescription;
    public int albumName;
    public int picDescription;

    public Template(String mold, int albumDescription, int albumName, int picDescription) {
        this.albumDescription = albumDescription;
        this.albumName = albumName;
        this.mold = mold;
        this.picDescription = picDescription;
    }
}

/*
 * Callback interface that receives the int index of a selected item.
 */
package com.eldetec.android.h3cmagic.view.cityPicker;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

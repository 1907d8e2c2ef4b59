/*
 * Wraps the list of per-WAN BandWidth entries and compares and hashes by that list.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;
import java.util.List;

public class BandWidthSetInfo implements Serializable {

    private List<BandWidth> wanBandWidth;

    public List<BandWidth> getWanBandWidth() {
        return wanBandWidth;
    }

    public void setWanBandWidth(List<BandWidth> wanBandWidth) {
        this.wanBandWidth = wanBandWidth;
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        if (this == object) {
            flag = true;
        } else {
            if (null != object && getClass() == object.getClass()) {
                BandWidthSetInfo other = (BandWidthSetInfo) object;
                // Compares the lists with null handling: two null lists are equal, and null
                // against non-null is not. Non-null lists compare element by element in order
                // using BandWidth.equals, so only rx and tx matter.
                if (null != wanBandWidth) {
                    flag = wanBandWidth.equals(other.wanBandWidth);
                } else if (null != other.wanBandWidth) {
                    flag = false;
                } else {
                    flag = true;
                }
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, which matches the case where equals treats two null lists as
        // equal.
        return wanBandWidth != null ? wanBandWidth.hashCode() : 0;
    }


}

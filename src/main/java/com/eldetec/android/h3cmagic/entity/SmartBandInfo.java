/*
 * Serializable settings for a bandwidth mode: power and run mode as strings plus a list of WAN
 * bandwidth values. Equality covers all three fields and treats null as equal to null, and
 * hashCode combines the same three, so equal objects hash alike.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 智能宽带模式
 */
public class SmartBandInfo implements Serializable {
    private String power ;
    private String runMode ;
    private List<BandWidth> wanBandWidth ;


    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRunMode() {
        return runMode;
    }

    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    public List<BandWidth> getWanBandWidth() {
        return wanBandWidth;
    }

    public void setWanBandWidth(List<BandWidth> wanBandWidth) {
        this.wanBandWidth = wanBandWidth;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SmartBandInfo that = (SmartBandInfo) o;

        // Null-safe comparison: two null powers match, while null against a value does not.
        if (power != null ? !power.equals(that.power) : that.power != null)
            return false;
        if (runMode != null ? !runMode.equals(that.runMode) : that.runMode != null)
            return false;
        // List equality compares element by element in order, using the BandWidth equals.
        return wanBandWidth != null ? wanBandWidth.equals(that.wanBandWidth) : that.wanBandWidth == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix over the same fields that equals uses.
        int result = power != null ? power.hashCode() : 0;
        result = 31 * result + (runMode != null ? runMode.hashCode() : 0);
        result = 31 * result + (wanBandWidth != null ? wanBandWidth.hashCode() : 0);
        return result;
    }
}

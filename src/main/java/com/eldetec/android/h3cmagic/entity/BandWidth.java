/*
 * Carries a pair of integer rx/tx values with an operType and defines the table of preset WAN
 * packages. Equality and hashing use rx and tx alone, so two objects that differ only in operType
 * are equal.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;

public class BandWidth implements Serializable {
    private int rx;
    private int tx;
    private int operType;

    public int getRx() {
        return rx;
    }

    public void setRx(int rx) {
        this.rx = rx;
    }

    public int getTx() {
        return tx;
    }

    public void setTx(int tx) {
        this.tx = tx;
    }

    public int getOperType() {
        return operType;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = false;
        if (this == object) {
            flag = true;
        } else {
            if (null != object && getClass() == object.getClass()) {
                BandWidth other = (BandWidth) object;
                if (rx == other.rx && tx == other.tx) {
                    flag = true;
                }
            }
        }
        return flag;
    }


    @Override
    public int hashCode() {
        int result = rx;
        result = 31 * result + tx;
        return result;
    }

    /**
     * Each constant lists index, display name, upSpeed, downSpeed and speedLimit in constructor
     * order. The fields are public and not final, so a change at runtime affects every user of
     * that constant.
     */
    public enum WanComboEnum {
        CUSTOM(0, "自定义", 100, 100, 1000),
        OPERATOR_50(1, "运营商50M", 5, 45, 50),
        OPERATOR_100(2, "运营商100M", 9, 90, 100),
        OPERATOR_200(3, "运营商200M", 18, 180, 200),
        OPERATOR_300(4, "运营商300M", 27, 270, 300),
        OPERATOR_500(5, "运营商500M", 45, 450, 500);


        public int index;
        public String name;
        public int upSpeed;
        public int downSpeed;
        public int speedLimit;

        private WanComboEnum(int index, String name, int upSpeed, int downSpeed, int speedLimit) {
            this.index = index;
            this.name = name;
            this.upSpeed = upSpeed;
            this.downSpeed = downSpeed;
            this.speedLimit = speedLimit;
        }

        /**
         * Searches values() linearly by index and returns CUSTOM when nothing matches. For
         * example, get(3) gives OPERATOR_200, while get(9) or get(-1) gives CUSTOM.
         */
        public static WanComboEnum get(int index) {

            WanComboEnum temp = WanComboEnum.CUSTOM;
            for (WanComboEnum wanComboEnum : WanComboEnum.values()) {
                if (wanComboEnum.index == index) {
                    temp = wanComboEnum;
                    break;
                }
            }
            return temp;
        }

    }


}

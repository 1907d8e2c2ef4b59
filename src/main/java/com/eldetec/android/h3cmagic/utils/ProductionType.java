/*
 * Lists the known device models. Each has a display name, a type id for its product line and a
 * sub-type id within that line; getProductionType finds the constant for an id pair.
 */
package com.eldetec.android.h3cmagic.utils;

/**
 * 设备的类型
 */

public enum ProductionType {

    /**
     * Fallback for unknown pairs, holding ids (0, 0).
     */
    PDT_TYPE_NULL("B1/B1M", 0, 0),

    PDT_TYPE_M0("M0", 1, 2),
    PDT_TYPE_M2_HD("M2_HD", 1, 3),
    PDT_TYPE_M2("M2", 1, 4),
    PDT_TYPE_M1_HD("M1_HD", 1, 5),
    PDT_TYPE_M1("M1", 1, 6),

    PDT_TYPE_B1_B1M("B1/B1M", 2, 1),
    PDT_TYPE_B1ST("B1ST", 2, 2),
    PDT_TYPE_B3("B3", 2, 3),
    PDT_TYPE_B5("B5", 2, 4),

    PDT_TYPE_F1_F1M("F1/F1M", 3, 1),
    PDT_TYPE_F100("F100", 3, 2),

    PDT_TYPE_R200("R200", 4, 1),
    PDT_TYPE_R2_R2M("R2+/R2M", 4, 2),
    PDT_TYPE_R2PRO("R2+ PRO", 4, 3),
    PDT_TYPE_R200G("R200G", 4, 4),
    PDT_TYPE_R300G("R300G", 4, 5),
    PDT_TYPE_R160("R160", 4, 6),
    PDT_TYPE_R2PROG("R2+ PROG", 4, 10),
    PDT_TYPE_R2PROT("R2+ PROT", 4, 11),
    PDT_TYPE_R2T("R2+ T", 4, 12),
    PDT_TYPE_R2PROD("R2+ ProD", 4, 13),
    PDT_TYPE_R2D("R2+ D", 4, 14),

    PDT_TYPE_H100("H100", 5, 1),
    PDT_TYPE_H200("H200", 5, 2),
    PDT_TYPE_MC101G("MC101G", 5, 3),

    PDT_TYPE_X3("X3", 6, 1),
    PDT_TYPE_X3_PRO("X3 PRO", 6, 2);

    private String productName;
    private int productTypeId;
    private int productSubTypeId;

    ProductionType(String name, int typeId, int subId) {
        this.productName = name;
        this.productTypeId = typeId;
        this.productSubTypeId = subId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public int getProductSubTypeId() {
        return productSubTypeId;
    }

    /**
     * Scans in declaration order and returns the first constant whose two ids both match. For
     * example, (5, 3) gives PDT_TYPE_MC101G, and an unlisted pair such as (4, 7) gives
     * PDT_TYPE_NULL.
     */
    public static ProductionType getProductionType(int productTypeId, int productSubTypeId) {
        ProductionType typePdt = PDT_TYPE_NULL;
        for (ProductionType pt : ProductionType.values()) {
            if (pt.getProductTypeId() == productTypeId && pt.getProductSubTypeId() == productSubTypeId) {
                typePdt = pt;
                break;
            }
        }
        return typePdt;
    }
}

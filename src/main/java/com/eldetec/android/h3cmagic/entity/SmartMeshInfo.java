/*
 * Serializable mesh network state: a mesh status, an auto-networking status and the list of member
 * routers. Equality and hashCode use only meshStatus and the router list, so two states that
 * differ in autoNetStatus alone are equal.
 */
package com.eldetec.android.h3cmagic.entity;

import java.io.Serializable;
import java.util.List;

public class SmartMeshInfo implements Serializable {

    private int meshStatus;
    private int autoNetStatus;
    private List<SmartMeshRoute> routeGroupList;

    public int getMeshStatus() {
        return meshStatus;
    }

    public void setMeshStatus(int meshStatus) {
        this.meshStatus = meshStatus;
    }

    public int getAutoNetStatus() {
        return autoNetStatus;
    }

    public void setAutoNetStatus(int autoNetStatus) {
        this.autoNetStatus = autoNetStatus;
    }

    /**
     * Accessor pair named for routers but backed by routeGroupList.
     */
    public List<SmartMeshRoute> getRouterList() {
        return routeGroupList;
    }

    public void setRouterList(List<SmartMeshRoute> routeGroupList) {
        this.routeGroupList = routeGroupList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SmartMeshInfo that = (SmartMeshInfo) o;

        if (meshStatus != that.meshStatus) return false;
        // Routes are compared through SmartMeshRoute.equals, which checks serial only, so lists
        // holding the same serials in the same order match even if the routers' other fields
        // differ.
        return routeGroupList != null ? routeGroupList.equals(that.routeGroupList) : that.routeGroupList == null;

    }

    @Override
    public int hashCode() {
        // autoNetStatus is left out here as in equals, which keeps the two consistent.
        int result = meshStatus;
        result = 31 * result + (routeGroupList != null ? routeGroupList.hashCode() : 0);
        return result;
    }
}

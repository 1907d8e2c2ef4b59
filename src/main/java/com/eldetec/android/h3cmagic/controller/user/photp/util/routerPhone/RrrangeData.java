/*
 * Builds the list of title and photo rows the router photo adapter displays, appending incoming
 * photos to an existing list and inserting a new title row whenever a photo's time differs from
 * the last entry's time. The enum has one stateless instance, so calls share nothing. The incoming
 * photos should already be ordered by time, since equal times only share a title when they are
 * adjacent.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.util.routerPhone;

import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;

import java.util.ArrayList;
import java.util.List;

public enum  RrrangeData {
    INSTANCE;


    /**
     * A null data yields a new empty list and imageInfos is ignored; otherwise the passed list is
     * changed in place and returned. For example, times [d1, d1, d2] added to an empty list give
     * [T(d1), p1, p2, T(d2), p3], and a later call whose first photo has time d2 joins the
     * existing d2 group with no new title.
     */
    public List<DevicePhotoInfo> getData(List<DevicePhotoInfo> data, List<DevicePhotoInfo> imageInfos){

        if (data == null){
            data = new ArrayList<>();
        }else {

            if (imageInfos != null && !imageInfos.isEmpty()){
                for (DevicePhotoInfo infoAdd: imageInfos){
                    if (infoAdd != null) {
                        // The first photo in an empty list always gets a title built from its own
                        // fields and flagged as a title.
                        if (data.isEmpty()) {
                            DevicePhotoInfo titleInfo = new DevicePhotoInfo();
                            titleInfo.setTitle(true);
                            titleInfo.setCheck(infoAdd.isCheck());
                            titleInfo.setCity(infoAdd.getCity());
                            titleInfo.setCountry(infoAdd.getCountry());
                            titleInfo.setId(infoAdd.getId());
                            titleInfo.setPicNumber(infoAdd.getPicNumber());
                            titleInfo.setProvince(infoAdd.getProvince());
                            titleInfo.setFileSize(infoAdd.getFileSize());
                            titleInfo.setName(infoAdd.getName());
                            titleInfo.setPartitionName(infoAdd.getPartitionName());
                            titleInfo.setTime(infoAdd.getTime());
                            titleInfo.setMtime(infoAdd.getMtime());

                            data.add(titleInfo);

                            data.add(infoAdd);
                        } else {
                            //对比最后一个info的时间
                            //相等添加到最后一个title下
                            DevicePhotoInfo lastInfo = data.get(data.size() - 1);
                            // The last entry may be a title or a photo; both carry the group's
                            // time, so either one decides the match.
                            if (lastInfo.getTime().equals(infoAdd.getTime())) {
                                data.add(infoAdd);//info数据
                            } else {
                                // A change of time starts a new group with a title copied from the
                                // same fields as in the empty-list branch.
                                DevicePhotoInfo titleInfo = new DevicePhotoInfo();
                                titleInfo.setTitle(true);
                                titleInfo.setCheck(infoAdd.isCheck());
                                titleInfo.setCity(infoAdd.getCity());
                                titleInfo.setCountry(infoAdd.getCountry());
                                titleInfo.setId(infoAdd.getId());
                                titleInfo.setPicNumber(infoAdd.getPicNumber());
                                titleInfo.setProvince(infoAdd.getProvince());
                                titleInfo.setFileSize(infoAdd.getFileSize());
                                titleInfo.setName(infoAdd.getName());
                                titleInfo.setPartitionName(infoAdd.getPartitionName());
                                titleInfo.setTime(infoAdd.getTime());
                                titleInfo.setMtime(infoAdd.getMtime());
                                data.add(titleInfo);
                                data.add(infoAdd);
                            }
                        }
                    }
                }

            }

        }
        return data;
    }

}

/*
 * Pairs one game from the list reply with its icon URL, filled in later.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.gboost;

import com.eldetec.android.h3cmagic.entity.GBoostListInfo;

public class GBoostBean {

    public GBoostListInfo.Game game;
    public String imgUrl;

}

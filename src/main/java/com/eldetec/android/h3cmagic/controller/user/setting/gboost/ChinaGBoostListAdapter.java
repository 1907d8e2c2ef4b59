/*
 * Binds each game to a grid cell with its name, a circular icon loaded from imgUrl and a checkbox
 * for the boost state, where gameSpeedUp 2 means checked and 1 unchecked. Item taps and checkbox
 * changes go to the one registered OnItemClickListener, with the holder's current adapter
 * position.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.gboost;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;

import java.util.List;

public class ChinaGBoostListAdapter extends BaseQuickAdapter<GBoostBean, BaseViewHolder> {

    private OnItemClickListener listener;

    public ChinaGBoostListAdapter(List<GBoostBean> data) {
        super(R.layout.item_gboost_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, GBoostBean gBoostBean) {

        baseViewHolder.setText(R.id.gb_item_name, gBoostBean.game.gameName)
                .setChecked(R.id.gb_item_checkbox, gBoostBean.game.gameSpeedUp == 2);

        ImageView img = (ImageView) baseViewHolder.getView(R.id.gb_item_img);
        // Loading and error share the same placeholder drawable, so a failed icon looks the same
        // as one still loading.
        IMGLoad.getInstance().displayImage(img,
                gBoostBean.imgUrl, new DisplayOption.Builder()
                        .setCircle(true)
                        .setLoadingResId(R.drawable.ic_gboost_loading)
                        .setLoadErrorResId(R.drawable.ic_gboost_loading).create());

        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, baseViewHolder.getAdapterPosition());
                }
            }
        });

        ((CheckBox) baseViewHolder.getView(R.id.gb_item_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read when the change happens, not when the row was bound; -1
                // means the holder is no longer bound, and the change is dropped.
                int pos = baseViewHolder.getAdapterPosition();
                if (pos == -1) return;
                // The item is updated before the listener runs, so the listener sees the new value
                // and may overwrite it.
                getData().get(pos).game.gameSpeedUp = isChecked ? 2 : 1;
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked, pos);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }
}

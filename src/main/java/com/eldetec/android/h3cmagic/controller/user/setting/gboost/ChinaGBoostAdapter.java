/*
 * Binds each boosted game to a swipeable row and passes clicks to one OnItemClickListener that the
 * activity sets. Each click reads the row's adapter position at the moment of the click, not the
 * position at bind time, so indices stay correct after rows are removed.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.gboost;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.view.SwipeMenuLayout;

import java.util.List;

public class ChinaGBoostAdapter extends BaseQuickAdapter<GBoostBean, BaseViewHolder> {
    /**
     * A single listener that may be null; clicks are ignored until it is set.
     */
    private OnItemClickListener listener;

    public ChinaGBoostAdapter(List<GBoostBean> data) {
        super(R.layout.item_gboost_speeding, data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final GBoostBean gBoostBean) {
        Resources res=baseViewHolder.itemView.getResources();
        baseViewHolder.setText(R.id.gb_item_name, gBoostBean.game.gameName).setText(R.id.gb_item_delete, res.getString(R.string.gboost_stop))
                .setText(R.id.gb_item_right_text, gBoostBean.game.gameSpeedUp == 2 ? res.getString(R.string.gboost_launching) : "");
        ImageView img = baseViewHolder.getView(R.id.gb_item_img);
        // Loads a circular icon from imgUrl, which stays empty until the icon reply fills it; the
        // same placeholder is used while loading and on error.
        IMGLoad.getInstance().displayImage(img, gBoostBean.imgUrl, new DisplayOption.Builder().setCircle(true).setLoadingResId(R.drawable.ic_gboost_loading).setLoadErrorResId(R.drawable.ic_gboost_loading).create());
        LinearLayout content = baseViewHolder.getView(R.id.gb_content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Unlike the other two handlers, this one passes the position even when it is
                    // -1 (NO_POSITION).
                    listener.onItemClick(v, baseViewHolder.getAdapterPosition());
                }
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && baseViewHolder.getAdapterPosition() != -1) {
                    listener.onItemLongClick(v, baseViewHolder.getAdapterPosition());
                }
                // Returning true consumes the long-press, so no plain click fires after it.
                return true;
            }
        });
        baseViewHolder.getView(R.id.gb_item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && baseViewHolder.getAdapterPosition() != -1) {
                    ((SwipeMenuLayout) baseViewHolder.itemView).smoothClose();
                    listener.onDeleteItemClick(v, baseViewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onDeleteItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }
}

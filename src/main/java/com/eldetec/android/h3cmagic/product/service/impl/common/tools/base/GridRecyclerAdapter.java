/*
 * Shows a list of TabBean items in a RecyclerView. Items whose type is TYPE_HEADER use a header
 * layout, and all others use a tile layout with an icon, a label and a badge. wrapDatasWithHeader
 * can prepare the list by putting a header row between runs of different types. Under a
 * GridLayoutManager, header rows span the full width while tiles take one column each. Clicks and
 * long clicks on tiles go to an OnTabClickListener, together with the adapter position and the
 * bean at that position in the shared datas list.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.tools.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;

import java.util.List;

/**
 * 类描述：基础功能块展示
 */
public class GridRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so outside changes to the list show up only after a notify call. Indexes
     * in it count header rows as well as tiles.
     */
    private List<TabBean> datas;
    /**
     * Stays null until setOnTabClickListener is called, and taps are ignored while it is null.
     */
    private OnTabClickListener listener;

    public GridRecyclerAdapter(List<TabBean> datas) {
        this.datas = datas;
    }

    public void setDatas(List<TabBean> datas) {
        this.datas = datas;
        // Redraws every row, so callers that replace the list need not notify the adapter
        // themselves.
        notifyDataSetChanged();
    }

    public List<TabBean> getDatas() {
        return datas;
    }

    /**
     * Inserts a header bean into the given list, and returns that same list, wherever an item's
     * type differs from the one before it. No header goes before the first run. Example: types
     * [1,1,2,3] become [1,1,H,2,H,3]. An empty list comes back unchanged.
     */
    public static List<TabBean> wrapDatasWithHeader(List<TabBean> origin) {
        int lastType = TabBean.TYPE_HEADER;
        for (int i = 0; i < origin.size(); i++) {
            if (i == 0) {
                // Seeding lastType from the first item keeps a header from being inserted at index
                // 0.
                lastType = origin.get(i).type;
            }
            int currentType = origin.get(i).type;
            if (currentType != lastType) {
                //添加 HEADER
                TabBean head = new TabBean();
                head.type = TabBean.TYPE_HEADER;
                // After the insert, the current item moves to i+1. lastType is then set to its
                // type, so the next pass sees an equal type and does not insert again. The loop
                // bound is re-read, so it grows with each insert.
                origin.add(i, head);
            }
            lastType = currentType;
        }
        return origin;
    }

    /**
     * Returns the first index whose subType matches, or -1 if none does. The index counts header
     * rows, so it is an adapter position.
     */
    public int findItemPosition(int subType) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).subType == subType) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // viewType is the bean's type field, so every non-header type shares the tile layout.
        switch (viewType) {
            case TabBean.TYPE_HEADER:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.item_header_tab, parent, false));
                break;
            default:
                holder = new NormalViewHolder(inflater.inflate(R.layout.item_base_tab, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows carry no bean data and are left as inflated.
        if (getItemViewType(position) != TabBean.TYPE_HEADER) {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            TabBean bean = datas.get(position);
            normalHolder.tv.setText(bean.text);
            // A hidden badge uses GONE, so it takes no layout space.
            normalHolder.badge.setVisibility(bean.showBadge ? View.VISIBLE : View.GONE);
            normalHolder.img.setImageResource(bean.resId);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TabBean's type constants serve as view types. A bean left at the default type of 0 is
        // drawn as a header.
        return datas.get(position).type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager set before attach gets the span rule; with other managers no
        // span rule is set.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Read once at attach time, so a later change to the span count does not change header
            // width.
            final int spanCount = manager.getSpanCount();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 4 spans, for example, a header takes all 4 and fills its own row, while
                    // each tile takes 1.
                    return getItemViewType(position) == TabBean.TYPE_HEADER ? spanCount : 1;
                }
            });
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onClick(int position, TabBean bean);

        void onLongClick(int position, TabBean bean);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NormalViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv;
        ImageView badge;

        public NormalViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.tab_img);
            tv = (TextView) itemView.findViewById(R.id.tab_tv);
            badge = (ImageView) itemView.findViewById(R.id.tab_badge);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it stays
                    // correct after inserts or removals. It is NO_POSITION while the item is being
                    // removed or before a layout pass.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onClick(position, datas.get(position));
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onLongClick(position, datas.get(position));
                    }
                    // Returns true even with no listener, so every long press is consumed.
                    return true;
                }
            });
        }
    }
}

/*
 * Binds each SystemMessage to a row that shows its title, content and formatted creation time. The
 * row's long press and its delete button are both forwarded to one OnItemClickListener, along with
 * the holder's current adapter position. The row root is handled as a swipe-menu layout, and it is
 * closed before a delete is reported.
 */
package com.eldetec.android.h3cmagic.controller.user.setting.pushmsg;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.h3cmagic.entity.SystemMessage;
import com.eldetec.android.h3cmagic.view.SwipeMenuLayout;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<SystemMessage,BaseViewHolder> {

    /**
     * There is only one listener, set through setOnItemClickListener. While it is null, both
     * gestures are ignored.
     */
    private OnItemClickListener listener;

    public MessageAdapter(List<SystemMessage> data) {
        super(R.layout.item_msg_new,data);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, SystemMessage systemMessage) {
        baseViewHolder.setText(R.id.tv_item_msg_name,systemMessage.getTitle());
        baseViewHolder.setText(R.id.tv_item_msg_text,systemMessage.getContent());
        baseViewHolder.setText(R.id.tv_item_msg_date, TimeUtil.getDateToStringOrder(systemMessage.getCreateTime()));
        View contentView = baseViewHolder.getView(R.id.ll_content);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the gesture happens, not when the row is bound, so it
                // stays right after earlier rows are removed. A value of -1
                // (RecyclerView.NO_POSITION) means the holder is detached or awaiting layout, and
                // the event is dropped.
                if(listener != null && baseViewHolder.getAdapterPosition() != -1){
                    listener.onItemLongClick(v,baseViewHolder.getAdapterPosition());
                }
                // Returns true even when nothing was forwarded, so the long press is always
                // consumed.
                return true;
            }
        });

        baseViewHolder.getView(R.id.tv_item_msg_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && baseViewHolder.getAdapterPosition() != -1){
                    ((SwipeMenuLayout)baseViewHolder.itemView).smoothClose();
                    // The menu is closed first, so the row does not stay swiped open once the
                    // caller removes or rebinds it.
                    listener.onDeleteItemClick(v,baseViewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemLongClick(View v, int position);
        void onDeleteItemClick(View v,int position);
    }

}

/*
 * Adapter for a multi-type RecyclerView list, built on the BaseQuickAdapter library. Each row is a
 * TagImageInfoList holding one to seven TagImageInfo entries. convert fills slot i of a row from
 * the i-th entry and wires an image click that opens RouterPhotoActivity for that entry's tag.
 * addDataNew replaces the whole backing list and either ends or re-arms load-more.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.util.mainPage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.h3cmagic.controller.user.photp.RouterPhotoActivity;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.TagImageInfoList;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;

import java.util.List;

public class MainPageMultiItemAdapter extends BaseMultiItemQuickAdapter<TagImageInfoList,BaseViewHolder>{

    public static final int TYPE_ITEM_ONE = 1;
    public static final int TYPE_ITEM_TWO = 2;
    public static final int TYPE_ITEM_THREE = 3;
    public static final int TYPE_ITEM_FOUR = 4;
    public static final int TYPE_ITEM_FIVE = 5;
    public static final int TYPE_ITEM_SIX = 6;
    public static final int TYPE_ITEM_SEVEN = 7;

    private List<TagImageInfoList> data;
    private Context mContext;

    /**
     * These three arrays run in parallel: index i gives the image, name and count views for entry
     * i. Their length of seven is the reason lists longer than seven are rejected below.
     */
    private int [] imageId = {R.id.image_0, R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6};
    private int [] nameId = {R.id.name_0, R.id.name_1, R.id.name_2, R.id.name_3, R.id.name_4, R.id.name_5, R.id.name_6};
    private int [] numId = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6};

    public MainPageMultiItemAdapter(Context context, List<TagImageInfoList> data) {
        super(data);
        this.data = data;
        mContext = context;

        // When null is passed, the base adapter keeps its own list. Taking that list here lets
        // addDataNew edit the same list the adapter displays.
        if (data == null)
            this.data = getData();

        addItemTypes();
    }

    @Override
    protected void convert(BaseViewHolder helper, TagImageInfoList item) {

        List<TagImageInfo> list = item.getList();
        // An empty row, or one with more than seven entries, is left unbound, because an eighth
        // entry would index past the view-id arrays.
        if (list == null || list.isEmpty() || list.size() > 7) {
            return;
        }

        bindHolder(helper, list);
    }

    private void bindHolder(BaseViewHolder helper, List<TagImageInfo> info) {

        if (info == null || info.isEmpty() || info.size() > 7) {
            return;
        }

        for (int i = 0; i < info.size(); i++) {

            ImageView image = helper.getView(imageId[i]);
            TextView name = helper.getView(nameId[i]);
            TextView number = helper.getView(numId[i]);

            // Only the first slot of the row at adapter position 1 gets summary text. A tag count
            // of 0 shows the all-files label with the picture count. Otherwise it shows the first
            // tag's name followed by the total tag count.
            if (helper.getAdapterPosition() == 1 && i == 0) {

                if (info.get(0).getTagNum() == 0) {

                    name.setText("全部文件");
                    number.setText("共 " + info.get(0).getPicNum() + " 个文件");

                } else {

                    name.setText("#" + info.get(i).getTagName());
                    number.setText("等共 " + info.get(0).getTagNum() + " 个标签");

                }

            } else {

                name.setText("#" + info.get(i).getTagName());
                // Other slots show only the entry's picture count.
                number.setText("" + info.get(i).getPicNum());

            }

            IMGLoad.getInstance().displayImage(image, info.get(i));
            // A new listener is created on each bind, so the click always uses the entry currently
            // bound to that slot.
            image.setOnClickListener(new ItemClickListener(info.get(i), mContext));
        }


    }


    /**
     * Builds a DeviceTag that carries only the tag id and name, and passes it to
     * RouterPhotoActivity.
     */
    private class ItemClickListener implements View.OnClickListener{

        TagImageInfo info;
        Context mContext;

        private ItemClickListener(TagImageInfo info, Context mContext) {
            this.info = info;
            this.mContext = mContext;
        }

        @Override
        public void onClick(View view) {

            DeviceTag tag = new DeviceTag();
            tag.setTagId(info.getTagId());
            tag.setTagName(info.getTagName());
            RouterPhotoActivity.actionStart(mContext, tag);

        }
    }

    private void addItemTypes() {

        // add the differential item holder
        addItemType(TYPE_ITEM_ONE, R.layout.item_main_page_one);
        addItemType(TYPE_ITEM_TWO, R.layout.item_main_page_two);
        addItemType(TYPE_ITEM_THREE, R.layout.item_main_page_three);
        addItemType(TYPE_ITEM_FOUR, R.layout.item_main_page_four);
        addItemType(TYPE_ITEM_FIVE, R.layout.item_main_page_five);
        addItemType(TYPE_ITEM_SIX, R.layout.item_main_page_six);
        addItemType(TYPE_ITEM_SEVEN, R.layout.item_main_page_seven);

    }

    /**
     * After the base class marks loading as ended, load-more is switched off and the whole list is
     * redrawn.
     */
    @Override
    public void loadMoreEnd() {
        super.loadMoreEnd();
        setEnableLoadMore(false);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list instead of appending to it. A null or empty newData leaves the current
     * rows and the paging state unchanged.
     */
    public void addDataNew(List<TagImageInfoList> newData){
        if (newData == null || newData.isEmpty())
            return;

        // data is the adapter's own list, so clearing it and refilling it changes what is shown.
        data.clear();
        data.addAll(newData);

        // A single row whose first tag id is 0 means no more pages. A row with no entries does
        // not end paging.
        if (newData.size() == 1 &&
                newData.get(0).getList() != null && !newData.get(0).getList().isEmpty() &&
                newData.get(0).getList().get(0).getTagId() == 0) {

            loadMoreEnd();

        } else {

            // Example: two rows arrive, so paging stays on, and the base adapter is told the
            // current page has finished loading.
            notifyDataSetChanged();
            setEnableLoadMore(true);
            loadMoreComplete();
        }

    }

}

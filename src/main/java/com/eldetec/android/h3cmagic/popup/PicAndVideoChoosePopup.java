/*
 * Shows a full-screen list of image folders, each row giving the folder name, its image count and
 * a cover picture, and reports which row was tapped. The constructor stores the folder list and
 * the starting index and builds the list with an adapter. The show override scrolls to that index
 * shortly after the popup appears. A row tap goes through ItemOnclickListener, which passes the
 * row position to the callback set by setPpCallback, remembers it as the current index and closes
 * the popup; with no callback set, taps do nothing.
 */
package com.eldetec.android.h3cmagic.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.LocationUtil;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.List;

public class PicAndVideoChoosePopup extends GeekPopupWindow {

    private ListView listView;
    private ChoosePicVideoPPCallback mPpCallback;

    public PicAndVideoChoosePopup(GeekActivity activity, List<ImageFolder> data,int currIndex) {
        super(activity);
        currSelectIndex=currIndex;
        folders=data;
        setContentView(R.layout.ppw_choose_picvideo,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
        listView= (ListView) findViewById(R.id.lv_picvideo_choose);
        final MyAdapter mAdapter = new MyAdapter(mActivity, data, R.layout.item_choose_picvideo);
        listView.setAdapter(mAdapter);
    }

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    public PicAndVideoChoosePopup setPpCallback(ChoosePicVideoPPCallback ppCallback){
        mPpCallback=ppCallback;
        return this;
    }

    public interface ChoosePicVideoPPCallback{
        void onChoose(int position);
    }

    private class MyAdapter extends CommonAdapter<ImageFolder> {

        public MyAdapter(Context context, List<ImageFolder> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert( ViewHolder holder,  ImageFolder item) {
            holder.setText(R.id.tv_picvideo_choose,item.name);
            // The second text is the folder's image count, not a size, grouped with commas by
            // formatFileSize.
            holder.setText(R.id.tv_picvideo_choosenum,formatFileSize(item.images.size()));
            holder.setImageUrl(R.id.iv_picvideo_choose,item.cover.path);
            holder.getView(R.id.ll_picvideo_choose).setOnClickListener(new ItemOnclickListener(holder,item));
        }
    }

    /**
     * Formats a non-negative count with a comma every three digits from the right, and returns
     * values under 1000 as plain digits. Above that, the first group takes the leading length%3
     * digits, or 3 when that is 0, and each later group takes the next three. For 1234567 there
     * are 3 groups and the first index is 1, giving "1", "234" and "567", which join as
     * "1,234,567". For 123456 the result is "123,456".
     */
    private String formatFileSize(int length){
        String resultStr="";
        if(length<1000){
            resultStr+=length;
        }else{
            String sizeStr=new Integer(length).toString();
            StringBuffer resultStr2 =new StringBuffer();
            int cirCount=0;
            if(sizeStr.length()%3==0){
                cirCount=sizeStr.length()/3;
            }else{
                cirCount=sizeStr.length()/3+1;
            }
            int firstIndex=0;
            if(sizeStr.length()%3==0){
                firstIndex=3;
            }else{
                firstIndex=sizeStr.length()%3;
            }

            for(int i=0;i<cirCount;i++){
                if(i==0){
                    resultStr2.append(sizeStr.substring(0,firstIndex));
                    // Only counts of 1000 or more reach this loop, so there are always at least
                    // two groups and this comma is never trailing.
                    resultStr2.append(",");
                }else{
                    resultStr2.append(sizeStr.substring((i-1)*3+firstIndex,i*3+firstIndex));
                    if(i+1<cirCount){
                        resultStr2.append(",");
                    }
                }
            }
            resultStr=resultStr2.toString();
        }
        return resultStr;
    }


    @Override
    public void showAsDropDown(View anchor) {
        LocationUtil.popupLocal(anchor,this);
        super.showAsDropDown(anchor);
        // The selection is set 100 ms after showing, and only when the index lies inside the
        // folder list, so an index past the end is ignored.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(folders!=null  &&  folders.size()>currSelectIndex){
                    listView.setSelection(currSelectIndex);
                }
            }
        },100);
    }

    private class ItemOnclickListener implements View.OnClickListener {

        ViewHolder holder;
        ImageFolder item;

        private ItemOnclickListener(ViewHolder holder,ImageFolder item) {
            this.holder = holder;
            this.item=item;
        }

        @Override
        public void onClick(View v) {
            if(mPpCallback!=null){
                mPpCallback.onChoose(holder.getmPosition());
                // Stored so the next showAsDropDown scrolls back to the folder chosen last.
                currSelectIndex=holder.getmPosition();
                dismiss();
            }
        }
    }
    /**
     * Used for the bounds check before scrolling to currSelectIndex.
     */
    private List<ImageFolder> folders;
    private int currSelectIndex=0;
}

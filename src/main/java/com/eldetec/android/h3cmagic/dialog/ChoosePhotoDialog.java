/*
 * Shows a full-screen list of image folders and reports the tapped row's position through
 * ChoosePhotoDialogCallback before dismissing. Each row shows the folder name, its image count and
 * a cover image. Leaving the list ends the host activity: the close view and the back key both
 * finish it rather than only dismissing. MyAdapter builds the rows, and each row layout gets its
 * own ItemOnclickListener holding that row's holder and folder.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.ViewHolder;

import java.util.List;

public class ChoosePhotoDialog extends GeekDialog{

    private ChoosePhotoDialogCallback mDialogCallback;

    public ChoosePhotoDialog(GeekActivity activity,List<ImageFolder> mImageFolderList) {
        super(activity);
        setContentView(R.layout.dialog_choose_photo,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,false);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole activity, not just the dialog, so closing the list leaves the
                // screen.
                mActivity.finish();
            }
        });

        ListView listView = (ListView) findViewById(R.id.list_view);

        //创建适配器给列表
        MyAdapter mAdapter = new MyAdapter(mActivity,mImageFolderList,R.layout.item_choose_photo);
        listView.setAdapter(mAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                mActivity.finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    private class MyAdapter extends CommonAdapter<ImageFolder> {

        public MyAdapter(Context context, List<ImageFolder> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, ImageFolder item) {
            // The row label is the folder name plus its image count in parentheses; a folder named
            // Camera holding 12 images reads "Camera (12)".
            holder.setText(R.id.textView,item.name +" ("+item.images.size()+")");
            // The cover image's path is passed as the image URL, so every folder needs a non-null
            // cover.
            holder.setImageUrl(R.id.image,item.cover.path);
            // A new listener is attached on each bind, replacing the previous one, so a recycled
            // row reports the folder it currently shows.
            holder.getView(R.id.layout).setOnClickListener(new ItemOnclickListener(holder,item));
        }
    }

    private class ItemOnclickListener implements View.OnClickListener{

        ViewHolder holder;
        ImageFolder item;

        private ItemOnclickListener(ViewHolder holder,ImageFolder item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Reports the position held by the row's holder. Without a callback the tap is ignored
            // and the dialog stays open.
            if (mDialogCallback!=null){
                mDialogCallback.onChoose(holder.getmPosition());
                dismiss();}

        }
    }

    public interface ChoosePhotoDialogCallback{
        void onChoose(int position);
    }

    /**
     * Returns this so the callback can be chained onto the constructor call.
     */
    public ChoosePhotoDialog setDialogCallback(ChoosePhotoDialogCallback dialogCallback) {
        mDialogCallback = dialogCallback;
        return this;
    }


}

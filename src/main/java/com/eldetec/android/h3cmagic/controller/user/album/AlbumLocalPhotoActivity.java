/*
 * Lets the user pick local phone photos, one folder at a time, for an album. onCreate builds the
 * grid and starts LocalPhotoRunnable on a worker; it posts the folder list to mHandler with what
 * == 1, and the first folder fills the grid. Once folders are loaded, Back (key or button) opens a
 * folder chooser, and choosing one refills the grid and clears the picks. Picks sit in checkPhoto,
 * with each photo's checkId as its 1-based place. Commit turns the picks into AlbumImgInfo paths
 * and routes them by the TITLE extra: empty opens AlbumActivity with a new Album; "choose" returns
 * them as JSON; "change" or "cover" returns the first with INDEX.
 */
package com.eldetec.android.h3cmagic.controller.user.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.album.AlbumActivity;
import com.eldetec.android.h3cmagic.controller.user.photp.zoomPic.ZoomPhotoActivity;
import com.eldetec.android.h3cmagic.dialog.ChoosePhotoDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Album;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.entity.fileEntity.ImageFolder;
import com.eldetec.android.h3cmagic.entity.fileEntity.PhoneMediaInfo;
import com.eldetec.android.h3cmagic.utils.CommonAdapter;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.PhoneImageIntentData;
import com.eldetec.android.h3cmagic.utils.ThreadManger;
import com.eldetec.android.h3cmagic.utils.ViewHolder;
import com.eldetec.android.h3cmagic.utils.runnable.LocalPhotoRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumLocalPhotoActivity extends BaseActivity {

    @FindViewById(id= R.id.back)
    private View back;

    @FindViewById(id= R.id.tv_count)
    private TextView countTv;

    @FindViewById(id= R.id.layou_guide)
    private View guideLayout;

    @FindViewById(id = R.id.tv_commit)
    private TextView commitTv;

    @FindViewById(id = R.id.gridView)
    private GridView mGridView;

    private MyGridViewAdapter mAdapter;

    /**
     * The same list instance backs the grid adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<PhoneMediaInfo> data = new ArrayList<>();

    /**
     * Picks in order; replaced wholesale in onActivityResult by the list held in
     * PhoneImageIntentData.
     */
    private List<PhoneMediaInfo> checkPhoto = new ArrayList<>();

    /**
     * Every folder from the loader; index 0 is shown first.
     */
    private List<ImageFolder> dataImageFolders=new ArrayList<>();

    private WaitDialog waitDialog;

    /**
     * From the TITLE extra; picks the commit mode and the pick limit.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_local_photo);
        initView();
        initData();
    }


    private void initView() {
        waitDialog=new WaitDialog(mActivity);
        commitTv.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        mAdapter = new MyGridViewAdapter(mActivity, data,
                R.layout.item_list_photo);
        mGridView.setAdapter(mAdapter);
        title = getIntent().getStringExtra("TITLE");
        guideLayout.setOnClickListener(clickListener);
        if (BooleanCache.isDefFalse("album_guide")){
            guideLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Shown before the worker starts and dismissed in mHandler when the result arrives.
        waitDialog.showSuper();
        ThreadManger.getInstance().startThread(new LocalPhotoRunnable(mActivity,mHandler));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For request code 9 the picks are reloaded from the PhoneImageIntentData singleton, then
        // the counter and grid are redrawn so the check numbers match.
        if (resultCode == RESULT_OK && requestCode == 9 && data!=null) {
            checkPhoto=PhoneImageIntentData.getInstance().getCheckData();
            countTv.setVisibility(checkPhoto.isEmpty()?View.GONE:View.VISIBLE);
            countTv.setText(Html.fromHtml(String.format(mActivity.getString(R.string.choose_photo_local), checkPhoto.size())));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Once the first folder has images, Back opens the folder chooser instead of leaving.
        // It first sets checkCount to -1 on every photo of the folder at tempPosition.
        if (dataImageFolders!=null&&!dataImageFolders.isEmpty() && dataImageFolders.get(0).images!=null
                && !dataImageFolders.get(0).images.isEmpty()){
            // tempPosition is 0 until a folder has been chosen, so this first walks the first
            // folder.
            for (PhoneMediaInfo photo : dataImageFolders.get(tempPosition).images) {
                photo.setCheckCount(-1);
            }
            new ChoosePhotoDialog(mActivity, dataImageFolders).setDialogCallback(new ChoosePhotoDialog.ChoosePhotoDialogCallback() {

                @Override
                public void onChoose(int position) {
                    tempPosition = position;
                    // Positions past the folder list are ignored, and the grid is left as is.
                    if (position < dataImageFolders.size())
                        resetPicData(dataImageFolders.get(position));
                }
            }).show();
            key = true;
        }else{
            key = super.onKeyDown(keyCode, event);
        }
        return key;
    }

    /**
     * Index of the folder on show in the grid; starts at 0.
     */
    private int tempPosition;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.layou_guide){
                guideLayout.setVisibility(View.GONE);
            }else if (view.getId()== R.id.back){

                if (dataImageFolders!=null&&!dataImageFolders.isEmpty() && dataImageFolders.get(0).images!=null
                        && !dataImageFolders.get(0).images.isEmpty()){
                    for (PhoneMediaInfo photo : dataImageFolders.get(tempPosition).images) {
                        photo.setCheckCount(-1);
                    }
                    new ChoosePhotoDialog(mActivity, dataImageFolders).setDialogCallback(new ChoosePhotoDialog.ChoosePhotoDialogCallback() {

                        @Override
                        public void onChoose(int position) {
                            tempPosition = position;
                            if (position < dataImageFolders.size())
                                resetPicData(dataImageFolders.get(position));
                        }
                    }).show();
                }else{
                    AlbumLocalPhotoActivity.this.finish();
                }
            }else{
                // Any other click is the commit view; it needs at least one pick.
                if (checkPhoto.size()==0){
                    PrintUtil.toastMakeText("请至少选择一张图片");
                } else {
                    List<AlbumImgInfo> albumImgInfoList = new ArrayList<>();
                    for (PhoneMediaInfo photoInfo:checkPhoto){
                        AlbumImgInfo albumImgInfo = new AlbumImgInfo();
                        albumImgInfo.setPath(photoInfo.getPath());
                        albumImgInfoList.add(albumImgInfo);
                    }
                    // An empty TITLE starts a new album from the picked paths and closes this
                    // screen.
                    if (TextUtils.isEmpty(title)){//影集
                        Album album = new Album();
                        album.setAlbumImgInfoList(albumImgInfoList);
                        Intent intent = new Intent(mActivity, AlbumActivity.class);
                        intent.putExtra("album",album);
                        startActivity(intent);
                        finish();
                    }else{
                        if (title.equals("choose")){
                            Intent intent = new Intent();
                            intent.putExtra("choosePic",JSONUtil.toString(albumImgInfoList));
                            setResult(RESULT_OK, intent);
                            finish();
                        }else if (title.equals("change")||title.equals("cover")){
                            Intent intent = new Intent();
                            // Only the first pick is sent; the click listener caps picks at one in
                            // these modes.
                            intent.putExtra("choosePic",albumImgInfoList.get(0));
                            // INDEX is passed back as received, 0 if absent.
                            intent.putExtra("index",getIntent().getIntExtra("INDEX",0));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        }
    };

    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // 1: local image folders loaded
            if (msg.what == 1){
                waitDialog.dismiss();
                // A null or empty list leaves the grid empty, but the wait dialog is still
                // dismissed.
                @SuppressWarnings("unchecked") List<ImageFolder> list = (List<ImageFolder>) msg.obj;
                if (list!=null&&!list.isEmpty()){
                    dataImageFolders.addAll(list);
                    data.addAll(list.get(0).images);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 刷新图片
     * @param imageFolders
     */
    private void resetPicData(ImageFolder imageFolders){
        // Switching folders drops all picks and refills the shared list in place before redrawing.
        checkPhoto.clear();
        data.clear();
        data.addAll(imageFolders.images);
        mAdapter.notifyDataSetChanged();
    }

    private class MyGridViewAdapter extends CommonAdapter<PhoneMediaInfo> {

        public MyGridViewAdapter(Context context, List<PhoneMediaInfo> data,
                                 int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder helper, PhoneMediaInfo item) {
            ImageView imageView = helper.getView(R.id.imageview);
            IMGLoad.getInstance().displayImage(imageView, item);
            CheckBox checkBox = helper.getView(R.id.checkbox);
            // A positive checkId means picked; 0 is set when a photo is unpicked.
            checkBox.setChecked(item.getCheckId() > 0);
            checkBox.setText(item.getCheckId() > 0 ? String.valueOf(item.getCheckId()) : "");
            helper.getView(R.id.layout).setOnClickListener(new GridItemClickListener(item, checkBox));
            imageView.setOnClickListener(new GridItemClickListener(item,checkBox));
        }
    }

    private class GridItemClickListener implements View.OnClickListener {

        private CheckBox checkBox;
        private PhoneMediaInfo item;

        private GridItemClickListener(PhoneMediaInfo item, CheckBox checkBox) {
            this.item = item;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(final View view) {
            if (view.getId() == R.id.imageview){
                // The preview opens only if the file at the load URL still exists; otherwise a
                // toast is shown and logged.
                File file = new File(item.getLoadUrl());
                if (!file.exists()){
                    PrintUtil.ToastMakeText("本地图片已不存在");
                    PrintUtil.log("本地图片已不存在");
                }else{
                    // An empty TITLE is passed to the zoom screen as "choose", along with the
                    // COUNT extra.
                    ZoomPhotoActivity.actionStart(mActivity,data,checkPhoto,item,1, true,null,
                            TextUtils.isEmpty(title)?"choose":title,getIntent().getIntExtra("COUNT",0));
                }
            }else if (view.getId() == R.id.layout){
                // Unpick and renumber. Example: checkIds 1, 2, 3; unpicking 1 makes the others 1
                // and 2. Inside the loop, data names the loop variable, not the field.
                if (item.getCheckId() > 0) {
                    checkPhoto.remove(item);
                    for (PhoneMediaInfo data : data) {
                        if (data.getCheckId() > item.getCheckId())
                            data.setCheckId(data.getCheckId() - 1);
                    }
                    item.setCheckId(0);
                    checkBox.setChecked(false);
                    checkBox.setText("");
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A photo whose file is gone cannot be picked.
                    File file = new File(item.getLoadUrl());
                    if (!file.exists()){
                        PrintUtil.ToastMakeText("本地图片选择失败");
                        return;
                    }
                    // "change" and "cover" allow only one pick.
                    if ("change".equals(title)||"cover".equals(title)){
                        if (checkPhoto.size()>0){
                            PrintUtil.toastMakeText("最多选择一张图片");
                            return;
                        }
                    }else{
                        // COUNT is the number of photos already in the album (default 0). With
                        // COUNT 45 and 4 picks, 49 is allowed and makes 50; with 5 picks, 50 > 49
                        // is refused, so the total stays at 50 or fewer.
                        if (getIntent().getIntExtra("COUNT",0) + checkPhoto.size() > 49) {
                            PrintUtil.toastMakeText("影集照片不能超过50张");
                            return;
                        }
                    }
                    checkPhoto.add(item);
                    // Numbered by the list size after appending, which gives a 1-based place.
                    item.setCheckId(checkPhoto.size());
                    checkBox.setChecked(true);
                    checkBox.setText(String.valueOf(checkPhoto.size()));
                }
                // Runs after both branches; the counter is hidden when nothing is picked.
                countTv.setVisibility(checkPhoto.isEmpty() ? View.GONE : View.VISIBLE);
                countTv.setText(Html.fromHtml(String.format(mActivity.getString(R.string.choose_photo_local), checkPhoto.size())));
            }
        }
    }
}

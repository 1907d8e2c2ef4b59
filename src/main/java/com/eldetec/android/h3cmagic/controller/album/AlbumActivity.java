/*
 * Lets the user build or edit a photo album: a header view holds the cover, name, description and
 * background music, and a RecyclerView lists the album's pictures below it with add, delete,
 * reorder and replace controls. Picking pictures, cover and music goes through other screens
 * started for a result, and onActivityResult merges their answers into datasList and the album.
 * Tapping create uploads the cover and then each picture one at a time through AlbumCreatUtil,
 * chained by creatUtilCallback with the cursor i. Once every upload has produced a picUrl,
 * saveAlbum builds the request and upData sends it with FileBo.saveAlbum, then opens the album
 * detail or returns the new name.
 */
package com.eldetec.android.h3cmagic.controller.album;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.FileBo;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.AlbumBackDialog;
import com.eldetec.android.h3cmagic.dialog.CreateAlbumLoadingDIaolog;
import com.eldetec.android.h3cmagic.dialog.SelectPhotoModeDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.Album;
import com.eldetec.android.h3cmagic.entity.AlbumImgInfo;
import com.eldetec.android.h3cmagic.popup.EditPicPopup;
import com.eldetec.android.h3cmagic.utils.AlbumCreatUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建/编辑影集页面
 */
public class AlbumActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide
     * whether the answer is the cover, a batch of new pictures, the music or a replacement
     * picture.
     */
    public final static int CHOOSE_COVER = 26;
    public final static int CHOOSE_PIC = 27;
    public final static int CHOOSE_MUSIC = 28;
    public final static int CHANGE_PIC = 29;
    public static final int TYPE_CREATE = 0;
    public static final int TYPE_EDIT = 1;

    @FindViewById(id = R.id.layou_guide)
    private View guideLayou;

    @FindViewById(id = R.id.recyclerView)
    private RecyclerView mRecyclerView;

    @FindViewById(id = R.id.create)
    private View createIv;

    @FindViewById(id = R.id.back)
    private View backV;

    private AlbumBackDialog albumBackDialog;

    private WaitDialog waitDialog;

    private Album album;

    /**
     * Picture entries shown below the header, in display order; adapter position p maps to index p
     * - 1 because the header occupies position 0.
     */
    public List<AlbumImgInfo> datasList = new ArrayList<AlbumImgInfo>();

    private int type;

    private MyAdapter myAdapter;

    private LinearLayoutManager linearLayoutManager;

    @FindViewById(id = R.id.layout_album)
    private View layoutText;

    /**
     * Header row placed at adapter position 0; it owns the cover image, name, description and
     * music views read by createAlbum and saveAlbum.
     */
    private AlbunHead albumHead;

    /**
     * Background music location chosen on the music screen or taken from an edited album; empty
     * means no music and is sent as an empty string.
     */
    private String musicPath;

    private MediaPlayer mediaPlayer;

    private EditPicPopup editPicPopup;

    private SelectPhotoModeDialog selectPhotoModeDialog;

    /**
     * 记录是否正在创建影集
     */
    private boolean isRepeatUpload;

    private CreateAlbumLoadingDIaolog createLoading;

    private int progress, allItems;// 进度

    /**
     * Index in datasList at which pictures returned for CHOOSE_PIC are inserted; set from the
     * tapped row's + button.
     */
    private int addIMGPostion;// +号添加图片下标索引

    public int index;

    /**
     * Copies the album name into the description when the description is empty and the name field
     * does not have focus. Typing into the focused name field therefore does not trigger the copy;
     * it acts on text set from code, such as the name filled in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString().trim())
                    && TextUtils.isEmpty(albumHead.getDescriptionEt()
                    .getText().toString().trim())
                    && !albumHead.getNameEt().isFocused()) {
                albumHead.getDescriptionEt().setText(s.toString().trim());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always starts as a create screen; whether the album is new or edited is decided later
        // from album.getId().
        type = TYPE_CREATE;
        setContentView(R.layout.activity_album_create);
        albumBackDialog = new AlbumBackDialog(mActivity);
        waitDialog = new WaitDialog(mActivity);
        editPicPopup = new EditPicPopup(mActivity);
        mediaPlayer = new MediaPlayer();
        albumHead = new AlbunHead(mActivity);
        // The album passed by the caller supplies the pictures and, when it has an id, the saved
        // name, description and music.
        this.album = (Album) getIntent().getSerializableExtra("album");
        selectPhotoModeDialog = new SelectPhotoModeDialog(mActivity);
        myAdapter = new MyAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(myAdapter);
        myAdapter.setHeaderView(albumHead);
        // Later code such as createAlbum and the cover click dereference album, so this screen
        // expects the caller to pass one.
        if (this.album != null) {
            datasList = this.album.getAlbumImgInfoList();
            myAdapter.notifyDataSetChanged();
            albumHead.getRequsetV().requestFocus();
            // With no cover set, the first picture becomes the cover, so this path needs at least
            // one picture. Route pictures carry name, times and partition over as well; other
            // pictures copy only the path.
            if (this.album.getCoverImgInfo() == null) {
                AlbumImgInfo albumImgInfo = datasList.get(0);
                AlbumImgInfo coverImgInfo = new AlbumImgInfo();
                if (albumImgInfo.isRoute()) {
                    coverImgInfo.setPath(albumImgInfo.getPath());
                    coverImgInfo.setRoute(true);
                    coverImgInfo.setName(albumImgInfo.getName());
                    coverImgInfo.setTime(albumImgInfo.getTime());
                    coverImgInfo.setMtime(albumImgInfo.getMtime());
                    coverImgInfo
                            .setPartitionName(albumImgInfo.getPartitionName());
                } else {
                    coverImgInfo.setRoute(false);
                    coverImgInfo.setPath(albumImgInfo.getPath());
                }
                this.album.setCoverImgInfo(coverImgInfo);
            }
            // A non-empty id marks an existing album, so its stored texts and music fill the
            // header; a new album keeps the empty fields.
            String id = this.album.getId();
            if (!TextUtils.isEmpty(id)) {
                albumHead.getDescriptionEt().setText(
                        this.album.getDescription());
                albumHead.getNameEt().setText(this.album.getName());
                if (TextUtils.isEmpty(this.album.getBgMusicName())) {
                    albumHead.getMusicTv().setText("默认无音乐");
                } else {
                    albumHead.getMusicTv().setText(
                            this.album.getBgMusicName());
                    musicPath = this.album.getBgMusicUrl();
                }
            }
            IMGLoad.getInstance().displayImageWithState(
                    albumHead.getCoverImg(), this.album.getCoverImgInfo());

            // Route pictures are preloaded so they are ready before the list and the upload need
            // them.
            for (AlbumImgInfo album : datasList) {
                if (album.isRoute()) {
                    IMGLoad.getInstance().preLoadImage(album);
                }
            }

        }
        // Tapping the cover opens the edit popup with CHOOSE_COVER and the current cover, so its
        // result replaces the cover rather than a list item.
        albumHead.getCoverImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editPicPopup.show(albumHead.getCoverImg());
                editPicPopup
                        .setRequestCode(AlbumActivity.CHOOSE_COVER, album.getCoverImgInfo());
            }
        });
        // Shows the guide overlay according to the cached "album_guide" flag; tapping the overlay
        // stores false under that key.
        if (BooleanCache.isDefFalse("album_guide")) {
            guideLayou.setVisibility(View.VISIBLE);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in onCreate; after this it must not be used.
        mediaPlayer.release();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground so music does not keep playing
        // behind other screens.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; AlbumBackDialog decides.
        albumBackDialog.show();
    }

    private void initView() {
        createIv.setOnClickListener(listener);
        backV.setOnClickListener(listener);
        albumHead.getCoverSetTv().setOnClickListener(listener);
        albumHead.getMusicTv().setOnClickListener(listener);
        guideLayou.setOnClickListener(listener);
        albumHead.getNameEt().addTextChangedListener(textWatcher);
        // A fresh dialog is created again in createAlbum for each run, so this one only serves
        // until the first create.
        createLoading = new CreateAlbumLoadingDIaolog(mActivity);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layou_guide:
                    guideLayou.setVisibility(View.GONE);
                    BooleanCache.put("album_guide", false);
                    break;
                case R.id.back:
                    albumBackDialog.show();
                    break;
                case R.id.create:
                    PrintUtil.log(isRepeatUpload);
                    // Blocks a second create while uploads are in flight; the flag is cleared only
                    // by the failure paths, since success finishes the screen.
                    if (isRepeatUpload) {
                        PrintUtil.toastMakeText("正在生成，请勿重复操作");
                        return;
                    }
                    createAlbum();
                    break;
                case R.id.cover:
                    selectPhotoModeDialog.show();
                    selectPhotoModeDialog
                            .setRequestCode(AlbumActivity.CHOOSE_COVER);
                    break;
                case R.id.tv_backdrop_music:
                    Intent musicIntent = new Intent(mActivity,
                            MusicActivity.class);
                    // The current selection is passed along so the music screen can start from it;
                    // without one the extra is omitted.
                    if (!TextUtils.isEmpty(musicPath)) {
                        musicIntent.putExtra("musicPath", musicPath);
                    }
                    startActivityForResult(musicIntent, AlbumActivity.CHOOSE_MUSIC);
                    break;

                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            editPicPopup.setSelectPosition(position);
            editPicPopup.setRequestCode(AlbumActivity.CHANGE_PIC, datasList.get(position));
            editPicPopup.show(view);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing; any open edit popup is closed before
        // applying a result.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (editPicPopup.isShowing()) {
            editPicPopup.dismiss();
        }
        switch (requestCode) {
            case CHOOSE_COVER:
                AlbumImgInfo coverImgInfo = (AlbumImgInfo) data
                        .getSerializableExtra("choosePic");
                IMGLoad.getInstance().displayImageWithState(
                        albumHead.getCoverImg(), coverImgInfo);
                // The cover info replaces the album's cover, so a later upload starts from this
                // picture.
                album.setCoverImgInfo(coverImgInfo);
                break;
            case CHOOSE_PIC:
                // New pictures arrive as a JSON list and go in before the row whose + was tapped.
                // Example: list [A, B, C], + tapped on B (index 1), picks X and Y give [A, X, Y,
                // B, C].
                List<AlbumImgInfo> albumImgInfoList = JSONUtil.getListObj(
                        data.getStringExtra("choosePic"),
                        AlbumImgInfo.class);
                for (AlbumImgInfo album : albumImgInfoList) {
                    if (album.isRoute()) {
                        IMGLoad.getInstance().preLoadImage(album);
                    }
                }
                datasList.addAll(addIMGPostion, albumImgInfoList);
                myAdapter.notifyDataSetChanged();
                break;
            case CHOOSE_MUSIC:
                musicPath = data.getStringExtra("musicPath");
                albumHead.getMusicTv().setText(
                        data.getStringExtra("musicName"));
                break;
            case CHANGE_PIC:
                AlbumImgInfo changeImgInfo = (AlbumImgInfo) data
                        .getSerializableExtra("choosePic");
                // The replaced row's description is carried over so swapping a picture keeps the
                // text the user wrote; index defaults to 0 when the extra is missing.
                int index = data.getIntExtra("index", 0);
                changeImgInfo.setDescription(datasList.get(index)
                        .getDescription());
                if (changeImgInfo.isRoute()) {
                    IMGLoad.getInstance().preLoadImage(changeImgInfo);
                }
                datasList.set(index, changeImgInfo);
                myAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     *
     * 创建影集
     */
    protected void createAlbum() {
        String name = albumHead.getNameEt().getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
        }
        // Without a cover the save would fail later in saveAlbum, so this stops before any upload.
        if (album.getCoverImgInfo() == null) {
            PrintUtil.ToastMakeText("请先设置封面");
            isRepeatUpload = false;
            return;
        }
        // The cover is uploaded from the displayed image, so an incomplete load aborts here
        // without setting the busy flag.
        if (!album.getCoverImgInfo().getIsShowComplete()) {// 封面未加载完，提示稍后再试
            PrintUtil.ToastMakeText("封面加载未完成，请稍后");
            return;
        }
        isRepeatUpload = true;
        createIv.setEnabled(true);
        createLoading = new CreateAlbumLoadingDIaolog(mActivity);
        createLoading.show();
        // One step for the cover plus one per picture. Example: 4 pictures give allItems = 5, a
        // first progress of 100 / 5 = 20 and the text "1 / 5".
        allItems = datasList.size() + 1;
        createLoading.setProgress(100 / allItems);
        createLoading.setText("1 / " + allItems);
        if (!TextUtils.isEmpty(musicPath)) {
            album.setBgMusicUrl(musicPath);
        } else {
            album.setBgMusicUrl("");
        }
        // Resets the upload cursor; i == 0 is the cover and i == k uploads datasList[k - 1].
        i = 0;
        ossUpload();
    }

    /**
     * Upload cursor shared by ossUpload and creatUtilCallback; it moves forward only on success
     * and is reset when a run starts or saveAlbum aborts.
     */
    int i;

    /**
     * 上传到oss服务器
     */
    protected void ossUpload() {
        // Runs one step per call; the next call comes from creatUtilCallback after that upload
        // reports back, so uploads happen strictly one after another.
        int size = datasList.size();
        if (i < size + 1) {
            // Progress is shown before the step starts. Example: allItems = 5 and i = 2 give (100
            // * 3) / 5 = 60 and "3 / 5".
            createLoading.setProgress((100 * (i + 1)) / allItems);
            createLoading.setText((i + 1) + " / " + allItems);
            // The cover is uploaded together with the header's image view and the flag true; every
            // later step passes a list entry and false.
            if (i == 0) {
                new AlbumCreatUtil(album.getCoverImgInfo(),
                        albumHead.getCoverImg(), creatUtilCallback, true, this);
            } else {
                new AlbumCreatUtil(datasList.get(i - 1), creatUtilCallback, false, this);
            }
        } else {
            // Once i reaches size + 1 every item has been handled and the album can be saved.
            saveAlbum();
        }
    }

    private AlbumCreatUtil.AlbumCreatUtilCallback creatUtilCallback = new AlbumCreatUtil.AlbumCreatUtilCallback() {

        @Override
        public void getAlubmUrl(Boolean isSuccess, String msg) {
            // Success advances the cursor and starts the next step, which ends in saveAlbum after
            // the last item.
            if (isSuccess) {
                i++;
                ossUpload();
            } else {
                // On failure the chain stops with i still pointing at the failed item; createAlbum
                // resets it to 0 on the next attempt, so every upload is repeated.
                createLoading.dismiss();
                isRepeatUpload = false;
                // Posting through a view runs the toast and the route picture preloads on the main
                // thread, whatever thread the callback arrives on.
                albumHead.getDescriptionEt().post(new Runnable() {@Override
                public void run() {
                                                                      PrintUtil.toastMakeText(msg);
                                                                      for (AlbumImgInfo album : datasList) {
                                                                          if (album.isRoute()) {
                                                                              IMGLoad.getInstance().preLoadImage(album);
                                                                          }
                                                                      }
                }});
            }

        }
    };

    /**
     * 保存影集
     */
    protected void saveAlbum() {
        String description = albumHead.getDescriptionEt().getText().toString()
                .trim();
        // An empty description is sent as an empty string, and an empty name falls back to the
        // default album name.
        if (TextUtils.isEmpty(description)) {
            description = "";
        }
        String albumName = albumHead.getNameEt().getText().toString().trim();
        if (TextUtils.isEmpty(albumName)) {
            albumName = "我的影集";
        }
        List<Map<String, Object>> details = new ArrayList<Map<String, Object>>();
        // Each uploaded item must have received a picUrl; the first missing one, cover or picture,
        // aborts the save with a retry message and resets the busy flag and cursor.
        if (album.getCoverImgInfo() == null || TextUtils.isEmpty(album.getCoverImgInfo().getPicUrl())) {
            createLoading.dismiss();
            PrintUtil.ToastMakeText("影集生成失败，请重试");
            isRepeatUpload = false;
            i = 0;
            return;
        }
        // Each picture becomes a map with picUrl and description, kept in list order, and is sent
        // as JSON.
        for (AlbumImgInfo info : datasList) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("picUrl", info.getPicUrl());
            if (TextUtils.isEmpty(info.getPicUrl())) {
                createLoading.dismiss();
                PrintUtil.ToastMakeText("影集生成失败，请重试");
                isRepeatUpload = false;
                i = 0;
                return;
            }
            map.put("description", info.getDescription());
            details.add(map);
        }
        upData(description, albumName, album.getCoverImgInfo().getPicUrl(),
                album.getBgMusicUrl(), details);
    }

    /**
     * 上传到remote
     *
     * @param description 影集描述
     * @param albumName   影集名称
     * @param albumPicUrl 影集封面
     * @param bgMusicUrl  背景音乐地址
     * @param details     详情
     */
    protected void upData(String description, String albumName,
                          String albumPicUrl, String bgMusicUrl, List<Map<String, Object>> details) {
        // The album id tells the server whether this creates or updates; it is empty for a new
        // album.
        FileBo.saveAlbum(album.getId(), albumName, albumPicUrl, bgMusicUrl,
                JSONUtil.toString(details), description, null,
                new ResultCallBack() {

                    @Override
                    public void onSuccess(Result result) {
                        if (result.isSuccess()) {
                            createLoading.setProgress(allItems);
                            createLoading.dismiss();
                            PrintUtil.ToastMakeText("影集生成成功");
                            Map<String, String> albumMap = result.getMap();
                            // A new album opens its detail screen built from the returned map,
                            // then closes this screen with RESULT_OK.
                            if (TextUtils.isEmpty(album.getId())) {// 创建
                                AlbumDetailActivity.actionStart(mActivity,
                                        albumMap.get("uniqueId"),
                                        albumMap.get("id"),
                                        albumMap.get("name"),
                                        albumMap.get("description"),
                                        albumMap.get("coverUrl"), "0");
                                setResult(RESULT_OK);
                                finish();
                            } else {// 编辑
                                // An edited album returns its saved name as "albumName" so the
                                // caller can refresh its title.
                                Intent intent = new Intent();
                                intent.putExtra("albumName",
                                        albumMap.get("name"));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            // Server rejection clears the busy flag so the user can tap create
                            // again.
                            createLoading.setProgress(allItems);
                            result.printError();
                            PrintUtil.toastMakeText("影集生成失败，请重试");
                            createLoading.dismiss();
                            isRepeatUpload = false;
                        }
                    }
                });
    }

    /**
     * Swaps two entries in place and returns the same list; the indices must be valid, which the
     * up and down handlers check first.
     */
    private <T> List<T> indexExChange(List<T> list, int index1, int index2) {
        T t = list.get(index1);
        list.set(index1, list.get(index2));
        list.set(index2, t);
        return list;
    }

    /**
     * Adapter that puts the header view at position 0 and one picture row per datasList entry
     * after it.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;

        private View mHeaderView;

        /**
         * The header is stored before the RecyclerView asks for views, so getItemCount and
         * getItemViewType already count it.
         */
        public void setHeaderView(View albumHead) {
            mHeaderView = albumHead;
            notifyItemInserted(0);
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The single header view is reused for the header type; all other rows inflate
            // item_album.
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new MyViewHolder(mHeaderView);
            }
            return new MyViewHolder(mInflater.inflate(R.layout.item_album,
                    null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            // Position 0 is the header, so row p shows datasList[p - 1].
            int pos = getRealPosition(holder);
            holder.up.setVisibility(View.VISIBLE);
            holder.down.setVisibility(View.VISIBLE);
            AlbumImgInfo albumImgInfo = datasList.get(pos);
            // The first row hides its up arrow and the last row hides its down arrow; a single
            // picture hides both.
            if (pos == 0) {
                holder.up.setVisibility(View.INVISIBLE);
            }
            if (pos == datasList.size() - 1) {
                holder.down.setVisibility(View.INVISIBLE);
            }
            // When isRoate is true the image is loaded from its path, otherwise from the whole
            // info object.
            if (albumImgInfo.isRoate()) {
                IMGLoad.getInstance().displayImage(holder.picture,
                        albumImgInfo.getPath());
            } else {
                IMGLoad.getInstance().displayImage(holder.picture,
                        albumImgInfo);
            }
            // Clearing focus first removes the description watcher (see onFocusChangeListener), so
            // putting the bound text into a recycled row does not write it into the wrong
            // picture's info.
            holder.description.clearFocus();
            holder.description.setText(albumImgInfo.getDescription());
            holder.description.setSelection(holder.description.getText()
                    .length());
            // The add button's tag holds the row's list index, read by every button of the row;
            // the description's tag holds the info the watcher writes to.
            holder.add.setTag(pos);
            holder.description.setTag(albumImgInfo);

        }

        /**
         * Converts a holder's layout position to a datasList index by removing the header offset.
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        @Override
        public int getItemCount() {
            // One extra item for the header when it is set.
            return mHeaderView == null ? datasList.size() : datasList.size() + 1;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            View add, delete, down, up;
            EditText description;
            ImageView picture;
            RelativeLayout imgLayout;

            public MyViewHolder(View convertView) {
                super(convertView);
                // The header holder has no row controls, so their fields stay null.
                if (convertView == mHeaderView) {
                    return;
                }
                add = convertView.findViewById(R.id.add);
                delete = convertView.findViewById(R.id.delete);
                down = convertView.findViewById(R.id.down);
                up = convertView.findViewById(R.id.up);
                description = (EditText) convertView
                        .findViewById(R.id.description);
                picture = (ImageView) convertView.findViewById(R.id.picture);
                imgLayout = (RelativeLayout) convertView
                        .findViewById(R.id.img_layout);
                add.setOnClickListener(onClickListener);
                delete.setOnClickListener(onClickListener);
                up.setOnClickListener(onClickListener);
                down.setOnClickListener(onClickListener);
                picture.setOnClickListener(onClickListener);
                description.setOnFocusChangeListener(onFocusChangeListener);
            }

            private TextWatcher watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only non-empty text is written back, so clearing the field entirely leaves
                    // the previously stored description.
                    if (!TextUtils.isEmpty(s.toString())) {
                        PrintUtil.log(s.toString());
                        AlbumImgInfo albumImgInfo = (AlbumImgInfo) description
                                .getTag();
                        albumImgInfo.setDescription(s.toString());
                    }
                }
            };

            private View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every button in the row uses the index stored on the add button at bind
                    // time.
                    int postion = (int) add.getTag();
                    switch (v.getId()) {
                        case R.id.add:

                            // Caps the album at 50 pictures; with 50 already present, + is
                            // refused.
                            if (datasList.size() > 49) {
                                PrintUtil.toastMakeText("影集照片不能超过50张");
                                return;
                            }

                            addIMGPostion = postion;
                            selectPhotoModeDialog.show();
                            // The current count is passed so the picker can limit how many more
                            // can be chosen.
                            selectPhotoModeDialog.setCount(datasList.size());
                            selectPhotoModeDialog
                                    .setRequestCode(AlbumActivity.CHOOSE_PIC);
                            break;
                        case R.id.picture:
                            editPicPopup.setSelectPosition(postion);
                            editPicPopup.setRequestCode(AlbumActivity.CHANGE_PIC,
                                    datasList.get(postion));
                            editPicPopup.show(picture);
                            break;
                        case R.id.delete:
                            // At least one picture must stay; the last one cannot be deleted.
                            if (datasList.size() == 1) {
                                PrintUtil.ToastMakeText("影集最少需要一张照片");
                                return;
                            }
                            datasList.remove(postion);
                            myAdapter.notifyDataSetChanged();
                            break;
                        case R.id.down:
                            // Moving down swaps with the next entry and moving up with the
                            // previous one; the edge rows are left alone.
                            if (postion < datasList.size() - 1) {
                                indexExChange(datasList, postion, postion + 1);
                                myAdapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.up:
                            if (postion > 0) {
                                indexExChange(datasList, postion, postion - 1);
                                myAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

            private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The watcher is attached only while the field has focus, so only user edits
                    // reach the picture's description.
                    if (hasFocus) {
                        description.addTextChangedListener(watcher);
                    } else {
                        description.removeTextChangedListener(watcher);
                    }
                }
            };

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches outside the focused text field hide the keyboard; if hiding succeeds the touch
        // is consumed and does not reach the views.
        View v = getCurrentFocus();

        if (isShouldHideInput(v, ev) && hideInputMethod(this, v)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {// 如果View是编辑框
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            // The field's bounds in window coordinates are compared with the touch point; a touch
            // exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
            } else {
                result = true; // 点击的不是EditText的区域，需要隐藏键盘
            }
        }
        return result;//true需要隐藏，反之
    }

    /**
     * Returns the input manager's result for hiding the keyboard, or false when no manager is
     * available, in which case the touch is dispatched normally.
     */
    private Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
}

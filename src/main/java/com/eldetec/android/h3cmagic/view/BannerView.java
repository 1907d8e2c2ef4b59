/*
 * Shows a self-advancing image carousel. Its pages come either from the user's album list or, for
 * a device flagged as custom, from default album pictures that carry redirect links. refreshData
 * posts a reload that stops the timer and calls initData, which chooses the flow from hbgdStatus
 * and the cached device serial; both flows fill data, set the counter text and restart the timer.
 * The adapter reports a huge page count and maps each pager position onto data by modulo, and play
 * advances index every three seconds. A tap opens the login screen, a default album's link or the
 * album collection.
 */
package com.eldetec.android.h3cmagic.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.album.AlbumCollectionActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.entity.listPhoto.AlbumEntity;
import com.eldetec.android.h3cmagic.entity.listPhoto.HbgdPhotoEntity;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerView extends RelativeLayout {

    @FindViewById(id = R.id.view_pager)
    private ViewPager viewPager;
    @FindViewById(id = R.id.cover)
    private ImageView converImg;
    @FindViewById(id = R.id.tv_Instructions)
    private TextView instructionsTv;
    /**
     * Page position last set by play, refresh, a reload or a page selection; also used to pick the entry in hbgds on
     * a click.
     */
    private int index;
    private Context mContext;
    /**
     * Entries shown by the pager. The album flow fills it from the server and the custom flow from
     * cover-only entities; it is emptied on a failed response.
     */
    private List<AlbumEntity> data;
    /**
     * Device serial seen at the last initData, used to notice a device switch.
     */
    private String gwSn;
    /**
     * Album on the last selected page, so a reloaded list can return to it by id.
     */
    private AlbumEntity tempAlbum;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * viewPager and the other annotated fields are assigned only by InjectedView.init. It must
     * follow the inflate and come before the adapter is attached.
     */
    private void initView(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.banner_view, this, true);
        InjectedView.init(this, this);
        data = new ArrayList<>();
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(changeListener);
        setOnClickListener(clickListener);
        converImg.setVisibility(View.VISIBLE);
    }

    /**
     * Set only by getHbgdPicList from the response's custom-device flag.
     */
    private int hbgdStatus = 0;
    //0：未查询，1：走相册列表流程，2：定制设备，显示默认相册
    private List<HbgdPhotoEntity.CustomAlbum> hbgds = null;

    /**
     * A changed serial forces a new device query even in the album flow. Example: the stored gwSn
     * is "A" and the cache now holds "B", so flag is true and getHbgdPicList runs. On the first
     * call gwSn is empty, so flag stays false, but status 0 still triggers the query.
     */
    private void initData() {
        boolean flag = false;
        if (!TextUtils.isEmpty(gwSn) && !gwSn.equals(DeviceCache.getDevice().getGwSn())) {
            flag = true;
        }
        gwSn = DeviceCache.getDevice().getGwSn();
        if (flag || hbgdStatus == 2 || hbgdStatus == 0) {
            getHbgdPicList();
        } else if (hbgdStatus == 1) {
            getAlbumList();
        }
    }


    /**
     * Fetches the user's albums and rebuilds the pages. Both a successful result and that return
     * code are treated as usable lists.
     */
    private void getAlbumList() {
        UserBo.albumList(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                //获取我的相册
                if ((result.isSuccess() || "10002".equals(result.getRetCode()))) {
                    List<AlbumEntity> listObj = result.getListObj(AlbumEntity.class);
                    if (listObj == null || listObj.isEmpty() || data == null) {
                        converImg.setVisibility(View.VISIBLE);
                        return;
                    }
                    data.clear();
                    data.addAll(listObj);
                    // Restores the previously shown album by id when the old index still fits the
                    // new list. Otherwise it jumps to the last entry.
                    if (tempAlbum != null) {
                        if (index < data.size()) {
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getId() == tempAlbum.getId()) {
                                    index = i;
                                    break;
                                }
                            }
                        } else {
                            index = data.size() - 1;
                        }
                    }
                    // Keeps only the first five albums. Example: with eight albums, entries 5, 6
                    // and 7 are removed by the iterator.
                    if (data.size() > 5) {
                        int i = 0;
                        Iterator<AlbumEntity> iterator = data.iterator();
                        while (iterator.hasNext()) {
                            AlbumEntity next = iterator.next();
                            if (i > 4)
                                iterator.remove();
                            i++;
                        }
                    }
                    // Truncation can leave the restored index past the end. Example: a restored
                    // index of 6 becomes 4 once five albums remain.
                    if (index >= data.size()) {
                        index = data.size() - 1;
                    }
                    // The counter is one-based, so index 0 of 3 reads "1 / 3".
                    instructionsTv.setText(index + 1 + " / " + data.size());
                    converImg.setVisibility(View.GONE);
                    start();
                    mAdapter.notifyDataSetChanged();
                    // Moved only after the pager has been told of the new count.
                    viewPager.setCurrentItem(index);
                } else {
                    // After a failure the cleared list makes getCount return 0, so no pages remain
                    // and the cover shows.
                    converImg.setVisibility(View.VISIBLE);
                    data.clear();
                    instructionsTv.setText("1 / 1");
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks whether the current gateway is a custom device and branches. Custom devices get their
     * default albums; other devices fall through to getAlbumList.
     */
    private void getHbgdPicList() {
        UserBo.isCustomDevice(gwSn, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    HbgdPhotoEntity entity = result.getObj(HbgdPhotoEntity.class);
                    if (entity != null) {
                        hbgdStatus = entity.getIsCustomDevice() ? 2 : 1;
                        if (hbgdStatus == 1) {
                            // Switching to the album flow drops the old position and album so that
                            // getAlbumList starts at the first page.
                            index = 0;
                            tempAlbum = null;
                            getAlbumList();
                            BooleanCache.put("is_show_hbgd",false);
                        } else {
                            BooleanCache.put("is_show_hbgd",true);
                            hbgds = entity.getDefaultAlbum();
                            if (hbgds == null || hbgds.isEmpty() || data == null) {
                                converImg.setVisibility(View.VISIBLE);
                                return;
                            }
                            data.clear();
                            // Each default album's picture becomes a cover-only AlbumEntity so
                            // that the shared adapter can show it. hbgds keeps the same order, so
                            // a page's index modulo hbgds.size() finds its redirect link.
                            List<AlbumEntity> listObj = new ArrayList<>();
                            for (int i = 0; i < hbgds.size(); i++) {
                                AlbumEntity albumEntity = new AlbumEntity();
                                albumEntity.setCoverUrl(hbgds.get(i).getAlbumPic());
                                listObj.add(albumEntity);
                            }
                            data.addAll(listObj);
                            index = 0;
                            viewPager.setCurrentItem(index);
                            instructionsTv.setText(index + 1 + " / " + data.size());
                            converImg.setVisibility(View.GONE);
                            start();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    converImg.setVisibility(View.VISIBLE);
                    data.clear();
                    instructionsTv.setText("1 / 1");
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Logged-out users only see the cover. Otherwise the reload is posted to the pager's queue
     * rather than run inline.
     */
    public void refreshData() {
        if (UserCache.isLoggedOut()) {
            converImg.setVisibility(View.VISIBLE);
        } else {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                    index = 0;
                    initData();
                }
            }, 1);
        }
    }

    /**
     * Removes any pending tick first, so at most one player callback waits at a time.
     */
    public void start() {
        stop();
        postDelayed(player, 3000);
    }

    public void stop() {
        removeCallbacks(player);
    }

    /**
     * With data present the count is 1000000, so index rarely wraps. The tick is rescheduled even
     * when the count is 0, so the timer keeps running on an empty list.
     */
    private synchronized void play() {
        int count = mAdapter.getCount();
        if (count > 0) {
            index++;
            if (index >= count) {
                index = 0;
            }
            viewPager.setCurrentItem(index);
        }
        start();
    }

    private Runnable player = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };


    /**
     * A virtual count of one million lets the user swipe on in one direction while reusing the few
     * entries. Example: with 3 entries, position 7 shows entry 7 % 3 = 1.
     */
    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return data == null || data.isEmpty() ? 0 : 1000000;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            IMGLoad.getInstance().displayImage(imageView, data.get(position % data.size()).getCoverUrl());
            // Each page shares the banner's click listener, so a tap on the image acts like a tap
            // on the banner.
            imageView.setOnClickListener(clickListener);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so new covers
        // replace the old ones.
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserCache.isLoggedOut()) {
                mContext.startActivity(new Intent(mContext, MainActivity.class));
            } else {
                if (hbgdStatus == 2) {
                    // index is a pager position that can reach 999999, and the modulo maps it onto
                    // hbgds. The size test passes whenever hbgds is non-empty.
                    if (hbgds != null && hbgds.size() > index % hbgds.size()) {
                        String uri = hbgds.get(index % hbgds.size()).getRedirectUrl();
                        if (!TextUtils.isEmpty(uri)) {
                            toUri(uri);
                        }
                    }
                } else {
                    mContext.startActivity(new Intent(mContext, AlbumCollectionActivity.class));
                }
            }
        }
    };
    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the position and its album so that a later getAlbumList can find the same
            // album again by id.
            index = position;
            tempAlbum = (data == null || data.isEmpty() ? null : data.get(position % data.size()));
            if (data == null) {
                return;
            }
            if (data.isEmpty()) {
                instructionsTv.setVisibility(GONE);
                return;
            }
            instructionsTv.setVisibility(VISIBLE);
            instructionsTv.setText(position % data.size() + 1 + " / " + data.size());
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Dragging pauses the auto-advance. Returning to idle restarts it with a full
            // three-second delay.
            if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                start();
            } else if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                stop();
            }
        }
    };

    protected void toUri(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mContext.startActivity(Intent.createChooser(intent, "请选择浏览器"));
    }
}

/*
 * Lists background music fetched through UserBo.queryMusic and plays the tapped track on a looping
 * MediaPlayer. On confirm, it returns the chosen path and name as the activity result. After a
 * successful query the list starts with a local no-music row whose url is empty. Selection is
 * tracked by url in selectId, which the adapter compares row by row to tick checkboxes. Playback
 * is prepared on a worker thread under playerLock, and onDestroy resets and releases the player on
 * another thread under the same lock, so preparation and release never overlap.
 */
package com.eldetec.android.h3cmagic.controller.album;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：背景音乐选择界面
 */
public class MusicActivity extends BaseActivity {

    @FindViewById(id = R.id.listView)
    private ListView listView;
    //确定按钮
    @FindViewById(id = R.id.confirm)
    private TextView confirmTv;

    //媒体播放器
    private MediaPlayer mediaPlayer;
    /**
     * Serialises the background work on mediaPlayer: the preparing thread in playMusic and
     * StopMediaPlayerThread, which sets the field to null after releasing it.
     */
    private final Object playerLock = new Object();
    //等待弹出框
    private WaitDialog waitDialog;
    //选择数据列表
    private List<Map<String, String>> datas;
    //选择的音乐id
    private String selectId = "";
    //选择的音乐name
    private String selectName = "";
    //播放状态
    private boolean isPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        // Path chosen earlier, passed in under the same musicPath key this screen returns. It may
        // be null when the caller sent none, and the adapter treats null like empty.
        selectId = getIntent().getStringExtra("musicPath");
        mediaPlayer = new MediaPlayer();
        waitDialog = new WaitDialog(mActivity);

        // The list is bound while still empty so the screen renders before the query answers.
        datas = new ArrayList<>();
        listView.setAdapter(adapter);

        UserBo.queryMusic(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    // A preselected track starts playing as soon as the list arrives.
                    if (!TextUtils.isEmpty(selectId)) {
                        playMusic(selectId);
                    }
                    datas.clear();
                    //默认为第一首
                    Map<String, String> map = new HashMap<>();
                    map.put("url", "");
                    map.put("name", "默认无音乐");
                    datas.add(map);
                    //背景音乐
                    datas.addAll(result.getListMap());
                    // Re-setting the adapter redraws the list with the new rows. Clicks are wired
                    // only now, so a clicked position always indexes into a filled list.
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(itemClickListener);
                } else {
                    result.printError();
                }
            }
        });

        //确定
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends back whatever selectId and selectName hold. getView rewrites selectName
                // while drawing the ticked row, so the name follows the checked item even if the
                // user never tapped a row.
                Intent intent = new Intent();
                intent.putExtra("musicPath", selectId);
                intent.putExtra("musicName", selectName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 自定义
     * Item选择监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Tapping the row that is already selected skips playMusic, so the track is not
            // restarted; the list is still redrawn. For example, with selectId "" tapping row 0
            // only redraws.
            String idStr = datas.get(position).get("url");
            String nameStr = datas.get(position).get("name");
            if (!idStr.equals(selectId)) {
                selectId = idStr;
                selectName = nameStr;
                playMusic(idStr);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 适配器
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored in the row's tag, so recycled rows skip findViewById.
            ViewHandle handle = null;
            if (convertView == null) {
                convertView = mActivity.mInflater.inflate(
                        R.layout.item_bg_music, null);
                handle = new ViewHandle(convertView);
                convertView.setTag(handle);
            } else {
                handle = (ViewHandle) convertView.getTag();
            }

            Map<String, String> data = datas.get(position);
            handle.contentTv.setText(data.get("name"));
            //选择状态
            if (TextUtils.isEmpty(selectId)) {
                if (position == 0) {
                    handle.selectCb.setChecked(true);
                    selectName = data.get("name");
                } else {
                    handle.selectCb.setChecked(false);
                }
            } else {
                if (data.get("url").equals(selectId)) {
                    handle.selectCb.setChecked(true);
                    selectName = data.get("name");
                } else {
                    handle.selectCb.setChecked(false);
                }
            }

            return convertView;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map, so code needing row data reads datas
            // directly, as the click listener does.
            return position;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        class ViewHandle {
            CheckBox selectCb;
            TextView contentTv;

            public ViewHandle(View convertView) {
                selectCb = (CheckBox) convertView.findViewById(R.id.select);
                contentTv = (TextView) convertView.findViewById(R.id.content);
            }
        }
    };

    /**
     * 开始播放
     *
     * @param url the url
     */
    public void playMusic(final String url) {

        // selectId is set before the thread starts, so a redraw during loading already ticks the
        // new row. stop runs here on the UI thread to silence the old track at once.
        selectId = url;
        isPlay = false;
        mediaPlayer.stop();
        waitDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Under playerLock, this block either finishes before StopMediaPlayerThread
                    // releases the player or finds the field null and only closes the dialog.
                    synchronized (playerLock) {
                    if (mediaPlayer == null) {
                        waitDialog.dismiss();
                    } else {
                        Uri uri = Uri.parse(url);
                        // reset returns the player to idle so a new data source can be set after
                        // earlier playback.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(mActivity, uri);
                        mediaPlayer.setLooping(true);
                        mediaPlayer.prepare();

                        // This listener starts playback and closes the dialog, then posts the
                        // isPlay flag and the list refresh onto the list view's thread.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                                waitDialog.dismiss();
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isPlay = true;
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        });
                    }
                    }
                } catch (Exception e) {
                    // Any exception while loading only closes the dialog; selectId keeps the new
                    // value.
                    waitDialog.dismiss();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop runs right away on the UI thread. reset and release go to a separate thread, which
        // waits for any preparation that holds playerLock.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            StopMediaPlayerThread stopThread = new StopMediaPlayerThread();
            stopThread.start();
        }
    }

    public class StopMediaPlayerThread extends Thread {
        public void run() {
            synchronized (playerLock) {
                try {
                    // release and the nulling sit in finally, so the player is freed even if reset
                    // throws. The null then makes a later playMusic thread skip the player.
                    mediaPlayer.reset();
                } catch (Exception e) {
                    Log.w("MusicActivity", "reset failed", e);
                } finally {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the player having already been released by the stop thread.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}

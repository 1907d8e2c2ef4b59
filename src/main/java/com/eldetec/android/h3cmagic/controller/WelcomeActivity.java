/*
 * Runs the splash and first-run guide screen, then hands off to the next screen. onCreate starts
 * NetWorkService, reads and resets BooleanCache flags, may start push, and registers a handler
 * that fills mDevice from broadcast JSON. Each onResume shows the agreement dialog until it is
 * accepted, then checks permissions. Once permissions are settled, newxtSet either clears the
 * first-run flags or starts a countdown. gotoNext is reached from the countdown, the skip text or
 * the open view; it acts only once and picks the target from mDevice and UserCache.
 */
package com.eldetec.android.h3cmagic.controller;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h3c.android.h3cmagic.R;
import com.igexin.sdk.PushManager;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.getui.GetuiPushInstance;
import com.eldetec.android.getui.GetuiPushService;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.local.BroadCastUtil;
import com.eldetec.android.h3cmagic.controller.user.setting.LockActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.AgreementDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.service.NetWorkService;
import com.eldetec.android.h3cmagic.service.PushIntentService;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends GeekActivity {
    /**
     * Equals the request code 1 that checkPermission passes to requestPermissions, so results of
     * that request reach the matching case in onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 0x01;
    @FindViewById(id = R.id.layout_wel_open)
    private View open;
    @FindViewById(id = R.id.layou_wel_point)
    private View pointLayou;
    @FindViewById(id = R.id.point_1)
    private View point_1;
    @FindViewById(id = R.id.point_2)
    private View point_2;
    @FindViewById(id = R.id.viewpager_wel)
    private ViewPager viewPager;
    @FindViewById(id = R.id.tv_pass)
    private TextView passTv;
    @FindViewById(id = R.id.start_pic)
    private ImageView startPic;

    /**
     * Set to true after the first permission result. From then on, checkPermission no longer
     * re-requests because phone state alone is missing; only missing storage triggers another
     * request.
     */
    private boolean hasQuestPhonePermission = false;

    private YesOrNoDialog permissionDialog;

    private CountDownTimer countDownTimer;
    /**
     * Read once in onCreate. The cache write in newxtSet does not change this field while the
     * activity lives.
     */
    private Boolean isFirst = false;
    /**
     * Guard that lets gotoNext navigate once. It is never reset, so later calls from the timer or
     * clicks do nothing.
     */
    private Boolean goToNext = false;

    private List<ImageView> viewPagerDatas;
    private PagerAdapter adapter;

    /**
     * Filled by broadcastHandler from the first non-empty broadcast while it is still null, and
     * read by gotoNext to choose the destination.
     */
    private Device mDevice;

    private AgreementDialog agreementDialog;

    /**
     * Expects msg.obj to be a JSON String. It parses into Device and switches the product service
     * only while mDevice is still null, so later broadcasts are ignored once a device is held.
     */
    private Handler broadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            if(!TextUtils.isEmpty(result) && mDevice == null) {
                PrintUtil.log(result);
                mDevice = JSONUtil.getObj(result, Device.class);
                ProductServiceFactory.getInstance().switchProduct(mDevice);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        startService(new Intent(mActivity, NetWorkService.class));
        setListerter();
        initViewPager();
        // Defaults to true, so the very first launch shows the guide pager; newxtSet stores false
        // afterwards.
        isFirst = BooleanCache.is("isFirst", true);
        BooleanCache.put("IS_UGIDE", false);
        BooleanCache.put("key_is_setting_activity", true);
        BooleanCache.put("key_is_click_app_upgrade", false);

        // Push is set up only when the push switch key is on, which is the default when the key is
        // absent.
        if(BooleanCache.is(Key.PUSH_SWITCH(), true)) {
            //初始化消息推送
            GetuiPushInstance.init(mActivity, PushIntentService.class);
            PushManager.getInstance().initialize(mActivity, GetuiPushService.class);
        }
        // Registered here and set back to null in onDestroy, so broadcasts reach this handler only
        // while the activity exists.
        BroadCastUtil.getInstance().setBroadcastHandler(broadcastHandler);

        setView();
        dealIfOpenByOther();
    }

    private void dealIfOpenByOther() {
        Intent intent = getIntent();
        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            String from = intent.getData().getQueryParameter("fromWho");
            if("magic3".equals(from)) {

            }
        }
    }

    private void setView() {
        // On first run the pager and dots are shown; otherwise startPic gets one of two drawables,
        // chosen by the is_show_hbgd flag, which defaults to false.
        if(isFirst) {
            viewPager.setVisibility(View.VISIBLE);
            pointLayou.setVisibility(View.VISIBLE);
        } else {
            if(BooleanCache.isDefFalse("is_show_hbgd")) {
                Glide.with(this).load(R.drawable.start_page_hbgd).asBitmap().into(startPic);
            } else {
                Glide.with(this).load(R.drawable.start_page).asBitmap().into(startPic);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the system settings screen re-runs the agreement
        // and permission checks.
        checkUserAgreementDialog();
    }

    private void checkUserAgreementDialog() {
        // The flag defaults to false, so the agreement dialog reappears on each resume until a
        // true choice has been stored.
        if(!BooleanCache.is("KEY_USER_AGREEMENT_FLAG",false)) {
            // Built once and reused on later resumes; the isShowing check below avoids showing it
            // twice.
            if (agreementDialog == null) {
                agreementDialog = new AgreementDialog(this).setCallBack(new AgreementDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean cancel) {
                        if (agreementDialog != null && agreementDialog.isShowing()) {
                            agreementDialog.dismiss();
                        }
                        // Stores the callback value: true continues to the permission check, false
                        // exits the app.
                        BooleanCache.put("KEY_USER_AGREEMENT_FLAG", cancel);
                        if(cancel) {
                            checkPermission();
                        } else {
                            appExit();
                        }
                    }
                });
            }
            if (agreementDialog != null && !agreementDialog.isShowing()) {
                agreementDialog.show();
            }
        } else {
            // Skips the check while the storage permission dialog is on screen, so a new request
            // does not pile on top of it.
            if (permissionDialog == null || !permissionDialog.isShowing()) {
                checkPermission();
            }
        }
    }

    private void checkPermission() {
        PackageManager pkgManager = mActivity.getPackageManager();

        // 检查 sd card 读写权限和读取手机状态权限
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean needRequestPhone = hasQuestPhonePermission ? false : !phoneSatePermission;
        // Example: on API 23 or higher, with phone state granted and storage denied, this requests
        // both. Below API 23, a missing phone-state permission alone does not request, only
        // missing storage does.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needRequestPhone) || !sdCardWritePermission) {
            // Both permissions are always requested together, with code 1.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            newxtSet();
        }
    }

    /**
     * On first run it only stores the flags that skip the guide next launch; no countdown starts,
     * so the user leaves via the open view or the skip text.
     */
    private void newxtSet() {
        if (isFirst) {
            BooleanCache.put("isFirst", false);
            BooleanCache.put("album_guide", true);
        } else {
            countdown();
        }
    }


    private void setListerter() {
        open.setOnClickListener(listener);
        passTv.setOnClickListener(listener);
    }

    /**
     * The three ImageViews are created once and reused. instantiateItem adds the view itself and
     * returns it, so isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private void initViewPager() {
        ImageView image1 = new ImageView(mActivity);
        image1.setImageResource(R.drawable.main_1);
        image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView image2 = new ImageView(mActivity);
        image2.setImageResource(R.drawable.main_2);
        image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView image3 = new ImageView(mActivity);
        image3.setImageResource(R.drawable.main_3);
        image3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewPagerDatas = new ArrayList<>();
        viewPagerDatas.add(image1);
        viewPagerDatas.add(image2);
        viewPagerDatas.add(image3);
        adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return viewPagerDatas.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewPagerDatas.get(position), 0);
                return viewPagerDatas.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(viewPagerDatas.get(position));
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    private void countdown() {
        // Cancels any earlier timer, because each resume can reach countdown again; this restarts
        // the count instead of running two timers.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 4000 ms with 1000 ms ticks. The integer division gives 4 for a tick near 4000 ms, which
        // the check skips; later ticks show the whole seconds left, at most 3.
        countDownTimer = new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if ((millisUntilFinished / 1000) <= 3) {
                    passTv.setText("跳过 " + millisUntilFinished / 1000);
                }
            }

            @Override
            public void onFinish() {
                gotoNext();
            }
        };
        countDownTimer.start();
    }

    private void gotoNext() {
        if (!goToNext) {
            goToNext = true;

            // A known device whose getGwFactoryCfg is any value other than 2 goes to the product
            // guide screen, and this branch does not call finish.
            if (mDevice != null && mDevice.getGwFactoryCfg() != 2) {
                ProductServiceFactory.getInstance().getProductFunctionService()
                        .getGuideActivity(mActivity, mDevice, 1, 0);
            } else if(UserCache.isLoggedOut()) {
                // When UserCache.isLoggedOut() returns true, MainActivity is opened with true and
                // this screen closes.
                MainActivity.actionStart(mActivity, true);
                finish();
            } else {//没有登录过
                SettingActivity.actionStart(mActivity, 0, false);//去登录
                //判断是否设置开启锁屏
                boolean isLock = BooleanCache.isDefFalse(StringUtil.getIsLockKey());
                // The lock screen opens only when the lock flag is set and the lock key is
                // non-empty. It is started after SettingActivity, so it comes up on top.
                if (isLock && !TextUtils.isEmpty(StringUtil.getLockKey())) {
                    LockActivity.acitonStart(mActivity);
                }
                finish();
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The skip text and the open view both lead to gotoNext, which is guarded by goToNext.
            switch (v.getId()) {
                case R.id.tv_pass:
                    gotoNext();
                    break;
                case R.id.layout_wel_open:
                    gotoNext();
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from calling gotoNext after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        BroadCastUtil.getInstance().setBroadcastHandler(null);//消除引用，避免泄露
        super.onDestroy();
    }

    /**
     * Only REQUEST_PERMISSION is handled. The decision re-reads the storage permission from
     * PackageManager rather than grantResults, and the phone-state result does not affect the
     * outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                hasQuestPhonePermission = true;
                boolean sdCardWritePermission = mActivity.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (sdCardWritePermission) {
                    newxtSet();
                } else {
                    showDialog();
                }
            }
        }
    }

    private void showDialog() {
        if (permissionDialog == null) {
            // The dialog cannot be cancelled. Choosing the first button opens the app's system
            // settings; the other continues through newxtSet without storage access.
            permissionDialog = new YesOrNoDialog(mActivity, getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_alert), "去设置", "取消").setCanCancel(false).setCallBack(new YesOrNoDialog.SelectCallBack() {
                @Override
                public void select(Boolean flag) {
                    disDialog();
                    if (flag) {
                        skipToSetting();
                    } else {
                        newxtSet();
                    }
                }
            });
        }
        // Shown only when not already visible, so repeated denials reuse the one dialog.
        if (permissionDialog != null && !permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    private void disDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    /**
     * 退出应用
     */
    public void appExit() {
        // Analytics are told first, then all activities in the task are finished and the process
        // ends; any exception is only printed.
        try {
            MobclickAgent.onKillProcess(this);
            finishAffinity();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void skipToSetting() {
        Intent mIntent = new Intent();
        // Opens the system details screen for this package. When the user comes back, onResume
        // runs the permission check again.
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        mIntent.setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
        startActivity(mIntent);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only two dots serve three pages. Page 0 gives dot 1 the bg_vp_main_2 background and
            // page 1 gives it to dot 2; the last page hides the dots and shows the open view.
            if (position == 0) {
                pointLayou.setVisibility(View.VISIBLE);
                point_1.setBackgroundResource(R.drawable.bg_vp_main_2);
                point_2.setBackgroundResource(R.drawable.bg_vp_main_1);
                open.setVisibility(View.GONE);
            } else if (position == 1) {
                pointLayou.setVisibility(View.VISIBLE);
                point_1.setBackgroundResource(R.drawable.bg_vp_main_1);
                point_2.setBackgroundResource(R.drawable.bg_vp_main_2);
                open.setVisibility(View.GONE);
            } else if (position == 2) {
                pointLayou.setVisibility(View.GONE);
                point_1.setBackgroundResource(R.drawable.bg_vp_main_1);
                point_2.setBackgroundResource(R.drawable.bg_vp_main_2);
                open.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}

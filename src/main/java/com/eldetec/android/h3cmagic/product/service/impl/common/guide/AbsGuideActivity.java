/*
 * Runs a three-stage setup guide in one container: a cover, a first-step fragment, then a
 * second-step fragment. Stages are numbered 1 to 3 for the header image and the skip control, and
 * subclasses supply the fragments, the images, the skip rules and whether stage 3 is shown after
 * step one. onCreate reads the device and entry type from the intent before building views,
 * because the callbacks depend on them. The hardware back key is swallowed, and leaving goes
 * through finish, which picks the next screen and then switches the product service.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common.guide;

import android.os.Bundle;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.local.guide.GuideCoverFragment;
import com.eldetec.android.h3cmagic.controller.user.local.guide.Guide_2_M1_Fragment;
import com.eldetec.android.h3cmagic.controller.user.local.guide.wanConfig.GuideWanConfigSetListener;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.socks.library.KLog;

import java.util.List;

public abstract class AbsGuideActivity extends BaseActivity {
    public final static String url_get = "ihomers/app/getguideinfo";
    public final static String url_ctrl = "ihomers/app/guidectrl";
    /**
     * 类型1：启动引导<br>
     * 类型2：扫码引导<br>
     * 类型3：设备列表引导<br>
     * 类型4：通知广播引导
     */
    public final static int TYPE_START = 1, TYPE_RECTODE = 2, TYPE_DEVICE_LIST = 3, TYPE_BROAD = 4;
    // 传入的参数
    protected Device device;
    /**
     * Defaults to 0 when the extra is absent; 0 matches no TYPE constant, so finish falls through
     * to its final branch and opens MainActivity.
     */
    protected int type = 0;
    @FindViewById(id = R.id.tv_pass)
    public TextView passTv;
    /**
     * 引导步骤切换
     */
    @FindViewById(id = R.id.fl_guide)
    public FrameLayout flowLayout;
    @FindViewById(id = R.id.back)
    public View back;
    @FindViewById(id = R.id.image)
    public ImageView mImageView;
    @FindViewById(id = R.id.title)
    public TextView titleTv;
    //  --------------------------------------------------------------------------------------引导步骤fragment
    /**
     * 封面fragment
     */
    protected GuideCoverFragment coverFragment;
    /**
     * 第一个引导步骤fragment
     */
    protected AbsGuideStep1Fragment guideFragment1;
    /**
     * 第二个引导步骤fragment
     */
    protected Guide_2_M1_Fragment guideFragment2;



    public static String getDevUrl(Device device) {
        if (device == null) return "";
        return "http://" + device.getGwLanIp() + "/";
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_guide);
        // Injection must run before initView, which dereferences passTv, back, mImageView and the
        // other annotated fields.
        InjectedView.initPublicFields(this);
        // Runs before initView so the cover callback sees the intent's device.
        handleIntent();
        BooleanCache.put("IS_UGIDE", true);
        initView();
    }

    @Override
    public void onBackPressed() {
        // 引导过程中屏蔽返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleIntent() {
        // Missing extras are only logged; setup continues with a possibly null device and type 0.
        if (!getIntent().hasExtra("device") || !getIntent().hasExtra("type")) {
            KLog.e("guide", "启动AbsGuideActivity必须传入设备device和类型type");
        }
        device = (Device) getIntent().getSerializableExtra("device");
        type = getIntent().getIntExtra("type", 0);
    }

    private void initView() {
        //添加fragment
        coverFragment = getConverFragment();
        guideFragment1 = getStep1Fragment();
        guideFragment2 = getStep2Fragment();
        // The guide opens on stage 1, the cover, so the skip control and image use step 1.
        passTv.setVisibility(getCanSkip(1) ? View.VISIBLE : View.GONE);
        mImageView.setImageResource(getGuideStepImage(1));
        setDefaultFragment(coverFragment, R.id.fl_guide);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to step one only when its fragment reports hidden; otherwise the
                // activity finishes, which also runs the routing in finish.
                if (guideFragment1.isHidden()) {
                    passTv.setVisibility(getCanSkip(2) ? View.VISIBLE : View.GONE);
                    mImageView.setImageResource(getGuideStepImage(2));
                    switchFragment(guideFragment1, R.id.fl_guide);
                } else {
                    finish();
                }
            }
        });
        passTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping jumps straight to stage 3 and hides the skip control, since nothing
                // remains to skip.
                passTv.setVisibility(View.GONE);
                mImageView.setImageResource(getGuideStepImage(3));
                switchFragment(guideFragment2, R.id.fl_guide);
            }
        });
        // 引导封面回调
        coverFragment.setCallBack(new GuideCoverFragment.GuideCoverCallBack() {
            @Override
            public void guideCoverNext() {
                // 此处需调用通用引导第二步
                if (device == null || device.getGwFactoryCfg() != 3) {
                    switchFragment(guideFragment1, R.id.fl_guide);
                    mImageView.setImageResource(getGuideStepImage(2));
                    passTv.setVisibility(getCanSkip(2) ? View.VISIBLE : View.GONE);
                } else {
                    switchFragment(guideFragment2, R.id.fl_guide);
                    mImageView.setImageResource(getGuideStepImage(3));
                    passTv.setVisibility(getCanSkip(3) ? View.VISIBLE : View.GONE);
                }
            }
        });
        //启动引导页面监听
        guideFragment1.setFragmentListener(new GuideWanConfigSetListener() {
            @Override
            public void setDevice(Device device) {
                // Hands the device chosen in step one to the second-step fragment so it works on
                // the same device.
                if (guideFragment2 != null) {
                    guideFragment2.setDevice(device);
                }
            }

            @Override
            public void setWanConfigEnd(boolean success) {
                // A failed configuration changes nothing. On success the image moves to stage 3
                // even when hasStep3 is false, in which case the step-one fragment stays on
                // screen.
                if (success) {
                    mImageView.setImageResource(getGuideStepImage(3));
                    if(hasStep3()) {
                        passTv.setVisibility(getCanSkip(3) ? View.VISIBLE : View.GONE);
                        switchFragment(guideFragment2, R.id.fl_guide);
                    }
                }
            }

            @Override
            public void select(boolean isClickNext) {
                // The skip control is enabled only while step one reports that its next action is
                // available.
                passTv.setEnabled(isClickNext);
            }
        });
    }

    protected abstract boolean hasStep3();


    protected abstract GuideCoverFragment getConverFragment();

    protected abstract AbsGuideStep1Fragment getStep1Fragment();

    /**
     * Decides, per stage 1 to 3, whether the skip control is visible.
     */
    protected abstract boolean getCanSkip(int step);

    protected abstract int getGuideStepImage(@IntRange(from = 1, to = 3) int step);

    protected abstract Guide_2_M1_Fragment getStep2Fragment();

    @Override
    public void finish() {
        // Only the start entry routes by login state; the scan, broadcast and device-list entries
        // open nothing new.
        if (type == TYPE_START) {
            if (UserCache.isLoggedOut()) {
                MainActivity.actionStart(mActivity, true);
            } else {
                String db = StringCache.get("gwSnHistory");
                List<String> his = JSONUtil.getListObj(db, String.class);
                boolean needShow = true;
                // The settings screen gets needShow true only when a serial history exists, is
                // non-empty and lacks this device's serial. For example, history ["A"] with serial
                // "B" gives true, while serial "A" or no device gives false.
                if (device == null || TextUtils.isEmpty(db) || his == null || his.isEmpty() || his.contains(device.getGwSn())) {
                    needShow = false;
                }
                SettingActivity.actionStart(mActivity, 0, needShow);
            }
        } else if (type == TYPE_RECTODE || type == TYPE_BROAD || type == TYPE_DEVICE_LIST) {
            // 这些入口结束时不跳转
        } else {
            MainActivity.actionStart(mActivity, true);
        }

        // Runs for every entry type, before the activity closes, using the device held in
        // DeviceCache rather than the intent's device.
        ProductServiceFactory.getInstance().switchProduct(DeviceCache.getDevice());
        super.finish();
    }

}

/*
 * Runs a three-step setup wizard for a gateway passed in the launching Intent: a cover page, a WAN
 * page (Guide_1_Fragment) and a final page (Guide_2_M1_Fragment). A step image and an optional
 * skip link are kept in step with each page switch. The cover fragment's callback and
 * Guide_1_Fragment's listener move the wizard forward, while the on-screen back view steps back or
 * closes, and system back is disabled. Closing through the overridden finish picks the next screen
 * from the launch type. actionStart is the entry point and sends M1 and M1_HD devices to a
 * separate activity.
 */
package com.eldetec.android.h3cmagic.controller.user.local.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.MainActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.utils.ProductionType;

import java.util.List;

/**
 * Hosts the three fragments in fl_guide; passTv is the skip link that jumps from the WAN page to
 * the final page.
 */
@Deprecated
public class GuideActivity extends BaseActivity {
    public static final String url_ctrl = "ihomers/app/guidectrl";
    public static final String url_get = "ihomers/app/getguideinfo";
    public static final int GUIDE_STEP_ONE = 1;
    public static final int GUIDE_STEP_TWO = 2;
    public static final int GUIDE_STEP_THREE = 3;

    @FindViewById(id = R.id.back)
    private View back;
    @FindViewById(id = R.id.tv_pass)
    private TextView passTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.fl_guide)
    private FrameLayout flowLayout;
    @FindViewById(id = R.id.image)
    private ImageView mImageView;
    private Device device;
    private int type = 0;//区分从何处跳转到向导
    private Guide_1_Fragment guideFragment1;
    private Guide_2_M1_Fragment guideFragment2;
    private GuideCoverFragment coverFragment;


    /**
     * Values of the type extra, on which finish branches; a missing extra (0) falls to its default
     * branch.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_RECTODE = 2;
    public static final int TYPE_DEVICE_LIST = 3;
    public static final int TYPE_BROAD = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.acitivity_guide);

        device = (Device) getIntent().getSerializableExtra("device");
        type = getIntent().getIntExtra("type", 0);

        // All three fragments are created up front from the same Device taken from the Intent.
        guideFragment1 = Guide_1_Fragment.newInstance(device);
        guideFragment2 = Guide_2_M1_Fragment.newInstance(device);
        coverFragment = GuideCoverFragment.newInstance(device);

        passTv.setVisibility(View.GONE);
        setGuideStepImage(GUIDE_STEP_ONE);
        // The cover page is shown first with the step-one image, and the skip link stays hidden
        // until the WAN page appears.
        setDefaultFragment(coverFragment, R.id.fl_guide);

        coverFragment.setCallBack(new GuideCoverFragment.GuideCoverCallBack() {
            @Override
            public void guideCoverNext() {
                // A gwFactoryCfg of 3 skips the WAN page and goes straight to the final page.
                // Otherwise the WAN page opens, and on every product except F100 the skip link
                // appears.
                if (device != null && device.getGwFactoryCfg() == 3) {
                    passTv.setVisibility(View.GONE);
                    switchFragment(guideFragment2, R.id.fl_guide);
                    setGuideStepImage(GUIDE_STEP_THREE);
                } else {
                    switchFragment(guideFragment1, R.id.fl_guide);
                    setGuideStepImage(GUIDE_STEP_TWO);
                    if (ProductUtil.getProductTypeId(device) != ProductionType.PDT_TYPE_F100.getProductTypeId()) {
                        passTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // guide_1FragmentListener is a field initializer, so it is already non-null by the time it
        // is attached here.
        guideFragment1.setFragmentListener(guide_1FragmentListener);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While guideFragment1 is hidden, back returns to the WAN page and restores its
                // image and skip link. Otherwise back calls finish, which runs the routing below.
                if (guideFragment1.isHidden()) {
                    if (ProductUtil.getProductTypeId(device) != ProductionType.PDT_TYPE_F100.getProductTypeId()) {
                        passTv.setVisibility(View.VISIBLE);
                    }
                    setGuideStepImage(GUIDE_STEP_TWO);
                    switchFragment(guideFragment1, R.id.fl_guide);
                } else {
                    finish();
                }
            }
        });

        passTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping bypasses WAN configuration and shows the final page with the step-three
                // image.
                passTv.setVisibility(View.GONE);
                setGuideStepImage(GUIDE_STEP_THREE);
                switchFragment(guideFragment2, R.id.fl_guide);
            }
        });
    }

    /**
     * Picks the F100 image set or the general one; a step other than the three constants leaves
     * the current image unchanged.
     */
    public void setGuideStepImage(int step) {
        if (ProductUtil.getProductTypeId(device) == ProductionType.PDT_TYPE_F100.getProductTypeId()) {
            switch (step) {
                case GUIDE_STEP_ONE:
                    mImageView.setImageResource(R.mipmap.ic_guide_f_1);
                    break;
                case GUIDE_STEP_TWO:
                    mImageView.setImageResource(R.mipmap.ic_guide_f_2);
                    break;
                case GUIDE_STEP_THREE:
                    mImageView.setImageResource(R.mipmap.ic_guide_f_3);
                    break;
                default:
                    break;
            }
        } else {
            switch (step) {
                case GUIDE_STEP_ONE:
                    mImageView.setImageResource(R.mipmap.ic_guide_1);
                    break;
                case GUIDE_STEP_TWO:
                    mImageView.setImageResource(R.mipmap.ic_guide_2);
                    break;
                case GUIDE_STEP_THREE:
                    mImageView.setImageResource(R.mipmap.ic_guide_3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left empty, and together with onKeyDown this makes system back do nothing, so only the back
     * view can leave the wizard.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    /**
     * Every call to finish, whether from the back view or from a fragment, first opens the
     * follow-up screen for the launch type.
     */
    @Override
    public void finish() {
        if (type == TYPE_START) {
            if (UserCache.isLoggedOut()) {
                MainActivity.actionStart(mActivity, true);
            } else {
                String historyList = StringCache.get("gwSnHistory");
                List<String> deviceList = JSONUtil.getListObj(historyList, String.class);
                // isNew stays true only when the device exists, the history is non-empty, its
                // parsed list is non-empty, and that list lacks this gateway's serial. Example:
                // history ["A","B"] with serial "C" gives true, while serial "A" or an empty
                // history gives false.
                boolean isNew = true;
                if (device == null || TextUtils.isEmpty(historyList) || deviceList == null || deviceList.isEmpty() || deviceList.contains(device.getGwSn())) {
                    isNew = false;
                }
                SettingActivity.actionStart(mActivity, 0, isNew);
            }
        } else if (type == TYPE_RECTODE || type == TYPE_BROAD || type == TYPE_DEVICE_LIST) {

        } else {
            // Types RECTODE, BROAD and DEVICE_LIST reach the empty branch above and only close;
            // any other type, including a missing extra (0), opens MainActivity.
            MainActivity.actionStart(mActivity, true);
        }
        super.finish();
    }

    /**
     * Handles events from the WAN page: setDevice passes an updated Device on to the final page,
     * select enables or disables the skip link, and wanConfigEnd advances when configuration
     * succeeds.
     */
    private Guide_1_Fragment.Guide_1FragmentListener guide_1FragmentListener = new Guide_1_Fragment.Guide_1FragmentListener() {
        @Override
        public void setDevice(Device device) {
            guideFragment2.setDevice(device);
        }

        @Override
        public void select(boolean isEnable) {
            passTv.setEnabled(isEnable);
        }

        @Override
        public void wanConfigEnd(boolean isSuccess) {
            if (isSuccess) {
                setGuideStepImage(GUIDE_STEP_THREE);
                // On F100 only the step image changes and the final page is not shown; a failed
                // configuration changes nothing.
                if (ProductUtil.getProductTypeId(device) != ProductionType.PDT_TYPE_F100.getProductTypeId()) {
                    passTv.setVisibility(View.GONE);
                    switchFragment(guideFragment2, R.id.fl_guide);
                }
            }
        }
    };

    /**
     * Base HTTP URL built from the gateway's LAN IP, or an empty string when there is no device.
     */
    public static String getDevUrl(Device device) {
        return device == null ? "" : "http://" + device.getGwLanIp() + "/";
    }

    public static void actionStart(Context mContext, Device device, int type) {
        // M1 and M1_HD devices use their own wizard activity; only the other branch sets the
        // IS_UGIDE flag.
        if (ProductUtil.getDeviceType(device) == ProductionType.PDT_TYPE_M1
                || ProductUtil.getDeviceType(device) == ProductionType.PDT_TYPE_M1_HD) {
            GuideDeviceM1Activity.actionStart(mContext, device, type);
        } else {
            Intent intent = new Intent(mContext, GuideActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("type", type);
            mContext.startActivity(intent);
            BooleanCache.put("IS_UGIDE", true);
        }
    }
}

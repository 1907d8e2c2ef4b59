/*
 * Serves as the shared base for the app's screens. It arms a lock screen in onStop when the lock
 * is enabled, a lock password is stored and the application count is zero or below, and it shows
 * that lock on the next onResume. It swaps fragments in one container by hiding and showing them
 * instead of replacing them, and it hosts the wait, router-password, sleep-mode, mesh sub-router
 * and factory-mode dialogs. The mesh flow goes from switchMeshRoute, which reads the bind history,
 * to switchDev, which rebinds the account, caches the user and device and restarts sync. It then
 * either switches the local product or calls getRemoteDeviceInfo over the web socket. The shared
 * waitDialog is shown before these network calls and dismissed in their callbacks.
 */
package com.eldetec.android.h3cmagic.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragmentActivity;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.manager.ActivityManager;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.user.local.LocalActivity;
import com.eldetec.android.h3cmagic.controller.user.local.guide.GuideActivity;
import com.eldetec.android.h3cmagic.controller.user.local.guide.GuideDeviceM1Activity;
import com.eldetec.android.h3cmagic.controller.user.setting.LockActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.RouterBindActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.RouterPswDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Device;
import com.eldetec.android.h3cmagic.entity.Key;
import com.eldetec.android.h3cmagic.entity.User;
import com.eldetec.android.h3cmagic.entity.enums.LoadStateEnum;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.product.service.impl.common.guide.AbsGuideActivity;
import com.eldetec.android.h3cmagic.service.BackupsService;
import com.eldetec.android.h3cmagic.service.DownloadService;
import com.eldetec.android.h3cmagic.service.UploadService;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.utils.WifiQueue.WifiRuestQueue;
import com.eldetec.android.h3cmagic.websocket.WebSocketManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseActivity extends GeekFragmentActivity {
    /**
     * Static, so it is shared by every screen; when false, onResume consumes the lock flag without
     * starting LockActivity.
     */
    public static boolean LOCK_ACTIVITY_ENABLE = true;

    /**
     * Set only in onStop and cleared in onResume, so one trip to the background triggers at most
     * one lock attempt.
     */
    private Boolean lock = false;

    protected WaitDialog waitDialog;
    protected RouterPswDialog routerPswDialog;
    protected YesOrNoDialog meshSwitchDialog;
    protected YesOrNoDialog sleepDialog;
    protected YesOrNoDialog guideDialog;
    private FragmentManager mFm;
    /**
     * Tracks the fragment currently visible in the container, so the next switchFragment knows
     * which one to hide.
     */
    private Fragment tempFragment;

    /**
     * Returns true when BaseApplication.getAppCount() is zero or negative; onStop uses this as the
     * condition both for arming the lock and for cancelling toasts.
     */
    public static boolean getApplicationValue(BaseApplication baseApplication) {
        return baseApplication.getAppCount() <= 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock screen appears only for a cached user with a non-empty access token, and never
        // on top of LockActivity itself.
        if (lock) {
            if (!TextUtils.isEmpty(UserCache.getUser().getAccessToken()))
                if (!(mActivity instanceof LockActivity) && LOCK_ACTIVITY_ENABLE) // 是否绘制需要绘制锁屏界面
                    LockActivity.acitonStart(mActivity);
            // Cleared even when LockActivity was not started (no token, or LOCK_ACTIVITY_ENABLE
            // false), so a stale flag cannot fire on a later resume.
            lock = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests tagged with this screen's class name are cancelled, so their callbacks
        // do not run against a stopped screen.
        GeekHttp.getHttp().cancelBySign(mActivity.getClass().getName());// 按类名取消网络请求
        // 是否开启锁屏界面
        if (BooleanCache.isDefFalse(StringUtil.getIsLockKey()))
            // 判断是否设置锁屏界面密码
            if (!TextUtils.isEmpty(StringCache.get(StringUtil.getLockKey()))) {
                // All three conditions must hold: the lock switch is on (default false), a
                // non-empty lock password is cached, and the app count is zero or below.
                if (getApplicationValue((BaseApplication) mActivity.getApplication()))
                    lock = true;
            }
        // Toasts are cancelled under the same app-count condition, independent of the lock
        // settings.
        if (getApplicationValue((BaseApplication) mActivity.getApplication())) {
            PrintUtil.toastCancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 默认加载fragment
    protected void setDefaultFragment(Fragment fm, int layoutId) {
        // Must run before switchFragment so that the first fragment is recorded as tempFragment
        // and gets hidden on the first switch; calling it again adds another fragment without
        // hiding the previous one.
        mFm = getSupportFragmentManager();
        FragmentTransaction mFragmentTrans = mFm.beginTransaction();
        mFragmentTrans.add(layoutId, fm).commit();
        tempFragment = fm;
    }

    //切换fragment 隐藏显示
    protected void switchFragment(Fragment to, int layoutId) {
        // Switching to the fragment already shown does nothing; the field itself is only updated
        // after a successful commit.
        Fragment tempFragment = this.tempFragment;
        // If a commit throws IllegalStateException, for example after the state has been saved, it
        // is swallowed and tempFragment keeps pointing at the old fragment.
        try {
            if (tempFragment != to) {
                if (mFm == null) {
                    mFm = getSupportFragmentManager();
                }
                FragmentTransaction transaction = mFm.beginTransaction();
                if (this.tempFragment != null) {
                    transaction.hide(this.tempFragment);
                }
                // A fragment is added only once and afterwards shown or hidden, so its view and
                // state survive repeated switches.
                if (!to.isAdded()) {    // 先判断是否被add过
                    transaction.add(layoutId, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
                this.tempFragment = to;
            }
        } catch (IllegalStateException e) {
        }
    }

    // 销毁fragment
    protected void removeFragment(Fragment fragment) {
        // A null fragment is ignored; tempFragment is not touched here, so if the current fragment
        // is removed, the next switchFragment still tries to hide it.
        if (fragment != null) {
            try {
                if (mFm == null) {
                    mFm = getSupportFragmentManager();
                }
                FragmentTransaction transaction = mFm.beginTransaction();
                transaction.remove(fragment).commit();
            } catch (IllegalStateException e) {
            }
        }

    }

    // 得到等待动画对话框
    public WaitDialog waitDialogShow() {
        // Created lazily once per activity and reused; showing only when not already visible keeps
        // repeated calls from stacking dialogs.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(mActivity);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
        return waitDialog;
    }

    /**
     * 输入密码弹框
     */
    public void showRouterPswDialog() {
        // The dialog instance is reused, but the callback and title are set again before each
        // show.
        if (routerPswDialog == null) {
            routerPswDialog = new RouterPswDialog(mActivity);
        }
        routerPswDialog.setCheckRoutPwdInfo(mRouterPwdInfoCallbak);
        routerPswDialog.setDiallogTitle("请输入设备管理密码");
        routerPswDialog.show();
    }

    /**
     * 密码结果回调接口
     */
    protected RouterPswDialog.CheckRouterPwdInfoCallbak mRouterPwdInfoCallbak = new RouterPswDialog.CheckRouterPwdInfoCallbak() {

        @Override
        public void setInfoDialog(String string) {
            // The typed password is handed to WifiRuestQueue.checkPwd; the outcome is handled
            // there, not in this callback.
            WifiRuestQueue.getInstance().checkPwd(string);// 检测密码
        }
    };

    /**
     * 密码结果刷新页面接口
     */
    public void refreshViewAfterPsw() {
    }

    /**
     * Set to true when either button of the sleep dialog is pressed and reset to false each time
     * sleepMode shows it again.
     */
    private boolean isSleepDialogClick = false;

    public void sleepMode() {
        if (sleepDialog == null) {
            // The left button (flag true) wakes the device through changedevicestatus; the right
            // button opens LocalActivity with 3 when the user is logged out, otherwise
            // RouterBindActivity.
            sleepDialog = new YesOrNoDialog(mActivity, "设备已进入睡眠模式，需唤醒后才能使用（此过程需10秒左右）"
                    , "", "唤醒", "切换设备")
                    .setCallBack(new YesOrNoDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {//点击了左边的
                                isSleepDialogClick = true;
                                changedevicestatus();
                            } else {//点击了右边的
                                isSleepDialogClick = true;
                                if (UserCache.isLoggedOut()) {
                                    LocalActivity.actionStart(
                                            mActivity, 3);
                                } else {
                                    RouterBindActivity.actionStart(mActivity);
                                }
                            }
                        }
                    });
            // Neither a back press nor an outside touch closes it, so the user has to choose one
            // of the two buttons.
            sleepDialog.setCancelable(false);
            sleepDialog.setCanceledOnTouchOutside(false);
        }
        isSleepDialogClick = false;
        sleepDialog.show();
    }

    public void showMeshSwitchDialog() {
        // Not shown on RouterBindActivity, which is where the dialog's left button leads.
        if (mActivity != null && mActivity instanceof RouterBindActivity) {
            return;
        }
        if (meshSwitchDialog == null) {
            meshSwitchDialog = new YesOrNoDialog(mActivity,
                    "温馨提示", "当前设备为智能组网网络中的子路由，请切换到主路由进行管理",
                    "手动切换", "切换主设备", Color.parseColor("#0280da"))
                    .setCallBack(new YesOrNoDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {//点击了左边的
                                RouterBindActivity.actionStart(mActivity);
                            } else {//点击了右边的
                                switchMeshRoute();
                            }
                        }
                    });
            meshSwitchDialog.setCancelable(false);
            meshSwitchDialog.setCanceledOnTouchOutside(false);
        }
        meshSwitchDialog.show();
    }

    public void switchMeshRoute() {
        // The wait dialog stays up until switchDev finishes, or until this callback fails or finds
        // no main router.
        waitDialogShow();
        UserBo.getListBindHistory(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    List<String> gwSnHistory = new ArrayList<>();
                    List<Map<String, String>> listMap = result.getListMap();
                    String parentRouteSn = "", gwSn;
                    // An explicit iterator lets unsupported entries be removed during the loop, so
                    // the second loop below only sees supported devices.
                    for (Iterator<Map<String, String>> it = listMap.iterator(); it.hasNext(); ) {
                        Map<String, String> map = it.next();
                        gwSn = map.get("gwSn");
                        if (!DeviceUtil.isSupport(gwSn)) {
                            it.remove();
                            continue;
                        }
                        gwSnHistory.add(gwSn);
                        // The parent SN comes from the entry for the currently bound device and is
                        // cleared when it equals that device's own SN. Example: bound "A" with
                        // primaryRouteSn "B" gives "B", and the second loop switches to B; bound
                        // "A" with primaryRouteSn "A" gives "", which leads to the toast and the
                        // bind screen.
                        if (gwSn.equals(UserCache.getUser().getBindGwSn())) {
                            parentRouteSn = map.get("primaryRouteSn");
                            if (parentRouteSn.equals(UserCache.getUser().getBindGwSn()))
                                parentRouteSn = "";
                        }
                    }
                    String listString = JSONUtil.toString(gwSnHistory);
                    // The supported SNs are cached as a JSON list under "gwSnHistory", whether or
                    // not a parent router is found.
                    StringCache.put("gwSnHistory", listString);
                    if (!TextUtils.isEmpty(parentRouteSn)) {
                        for (Iterator<Map<String, String>> it = listMap.iterator(); it.hasNext(); ) {
                            Map<String, String> map = it.next();
                            gwSn = map.get("gwSn");
                            if (gwSn.equals(parentRouteSn)) {
                                // Returns with the wait dialog still showing; switchDev dismisses
                                // it in both of its branches.
                                switchDev(gwSn, map);
                                return;
                            }
                        }
                    }
                    // Reached when the bound device has no distinct parent, or when the parent is
                    // missing from the filtered history.
                    PrintUtil.ToastMakeText("智能组网主路由还未绑定，可先连接设备Wi-Fi检测并绑定新设备");
                    waitDialog.dismiss();
                    RouterBindActivity.actionStart(mActivity);
                } else {
                    waitDialog.dismiss();
                    result.printError();
                }
            }
        });
    }

    private void switchDev(final String swtichGwSn, final Map<String, String> map) {
        UserBo.switchDevice(swtichGwSn, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    // 保存User 数据
                    User user = UserCache.getUser();
                    // The user's bound SN is updated first, so later lookups such as
                    // getRemoteDeviceInfo and the no-argument DeviceCache.getDevice() can resolve
                    // to the new device.
                    user.setBindGwSn(swtichGwSn);
                    UserCache.putUser(user);// 保存更新用户绑定路由信息
                    // 保存Device 数据
                    Device device = DeviceCache.getDevice(swtichGwSn);
                    // The cached entry for the new SN gets its SN, name and version from the
                    // bind-history map.
                    device.setGwSn(swtichGwSn);
                    device.setGwName(map.get("gwName"));
                    device.setGwVersion(map.get("gwVersion"));
                    DeviceCache.putDevice(device);
                    //启动同步线程
                    WifiRuestQueue.getInstance().startWifiRequestThread();
                    // The web socket queue is cleared after the request thread starts, so queued
                    // messages for the old device are dropped.
                    WebSocketManage.getInstance().clearQueue();
                    DeviceUtil.setRemote();
                    // Restarts automatic uploads and downloads once devices are broadcast; on a
                    // local connection it switches the product, otherwise it asks the device for
                    // its info remotely.
                    new NetWorkUtil(true).get(new NetWorkUtil.NetWorkUtilCallback() {
                                                  @Override
                                                  public void broadDevices(List<Device> deviceList, boolean isLocal) {
                                                      UploadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                                                      DownloadService.uploadHandle(LoadStateEnum.START_AUTO, null);
                                                      if (DeviceUtil.isLocal()) {
                                                          // The product is switched only when there is no
                                                          // current device or its SN differs from the cached
                                                          // one; SettingActivity is opened only when the top
                                                          // activity is not already one.
                                                          if (ProductServiceFactory.getInstance().getCurDevice() == null
                                                                  || !ProductServiceFactory.getInstance().getCurDevice().getGwSn()
                                                                  .equals(DeviceCache.getDevice().getGwSn())) {
                                                              ProductServiceFactory.getInstance().switchProduct(DeviceCache.getDevice());
                                                              // 跳转到设置页面
                                                              final Activity topAty = ActivityManager.getActivity().get();
                                                              if (topAty != null)
                                                                  if (!(topAty instanceof SettingActivity)) {
                                                                      SettingActivity.actionStart(mActivity, 0, false);
                                                                  }
                                                          }
                                                      } else {
                                                          getRemoteDeviceInfo();
                                                      }
                                                  }
                                              }, 3
                    );
                    // The backup service starts only when the backup switch is on (default false).
                    if (BooleanCache.is(Key.BACKUP_SWITCH(), false)) {
                        Intent intent = new Intent(mActivity, BackupsService.class);
                        mActivity.startService(intent);
                    }
                    //判断设备是否发生变化，需要进行切换
                    if (!TextUtils.isEmpty(device.getGwPdtNumber()) && !TextUtils.isEmpty(device.getGwPdtSeriesId())) {
                        ProductServiceFactory.getInstance().switchProduct(device);
                    }
                    waitDialog.dismiss();
                } else {
                    waitDialog.dismiss();
                    // On failure the user is sent to the bind screen and the error is printed.
                    RouterBindActivity.actionStart(mActivity);
                    result.printError();
                }
            }
        });
    }

    private void getRemoteDeviceInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("forwardType", 105);
        // The request is addressed by the newly bound SN that switchDev stored on the user.
        params.put("gwSn", UserCache.getUser().getBindGwSn());
        WebSocketManage.getInstance().sendSocket(params, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                Device device = null;
                if (result.isSuccess()) {
                    // The parsed device is cached and used only if parsing yields a non-null
                    // object.
                    device = JSONUtil.getObj(result.getJson(), Device.class);
                    if (device != null) {
                        DeviceCache.putDevice(device);
                        if (ProductServiceFactory.getInstance().getCurDevice() == null
                                || !ProductServiceFactory.getInstance().getCurDevice().getGwSn()
                                .equals(device.getGwSn())) {
                            ProductServiceFactory.getInstance().switchProduct(device);
                            // 跳转到设置页面
                            final Activity topAty = ActivityManager.getActivity().get();
                            if (topAty != null)
                                if (!(topAty instanceof SettingActivity)) {
                                    SettingActivity.actionStart(mActivity, 0, false);
                                }
                        }
                    }
                }
                // Fallback for a failed request or an unparsable reply: the cached device for the
                // bound SN is used, the same switch-and-open-settings step runs, and a failure
                // toast is shown.
                if (device == null) {
                    device = DeviceCache.getDevice(UserCache.getUser().getBindGwSn());
                    if (ProductServiceFactory.getInstance().getCurDevice() == null
                            || !ProductServiceFactory.getInstance().getCurDevice().getGwSn()
                            .equals(device.getGwSn())) {
                        ProductServiceFactory.getInstance().switchProduct(device);
                        // 跳转到设置页面
                        final Activity topAty = ActivityManager.getActivity().get();
                        if (topAty != null)
                            if (!(topAty instanceof SettingActivity)) {
                                SettingActivity.actionStart(mActivity, 0, false);
                            }
                    }
                    PrintUtil.toastMakeText(mActivity.getResources().getString(R.string.switch_dev_fail));
                }
                // Dismissed on every path, success or fallback.
                waitDialog.dismiss();
            }
        });
    }

    public void toUri() {
        // The factory-mode dialog is built once; only the left button acts, opening the product's
        // guide screen with arguments 2 and 0 for the cached device.
        if (guideDialog == null) {
            guideDialog = new YesOrNoDialog(mActivity,
                    "当前设备处于出厂模式，请先进行设置")
                    .setCallBack(new YesOrNoDialog.SelectCallBack() {
                        @Override
                        public void select(Boolean flag) {
                            if (flag) {//点击了左边的
                                ProductServiceFactory.getInstance().getProductFunctionService().getGuideActivity(mActivity, DeviceCache.getDevice(), 2, 0);
                            }
                        }
                    })
                    .setCanceledOnTouch(true);
        }
        // Not shown while it is already visible, or on any of the three guide screens, since the
        // user is already in setup there.
        if (!guideDialog.isShowing()
                && !(mActivity instanceof GuideActivity)
                && !(mActivity instanceof GuideDeviceM1Activity)
                && !(mActivity instanceof AbsGuideActivity)) {
            guideDialog.show();
        }
    }

    public void changedevicestatus() {
        // The device is asked to wake with status value 1; the result decides whether to wait or
        // to re-show the sleep dialog.
        WifiBo.changedevicestatus(1, new WifiResultCallBack() {

            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    // A separate local WaitDialog is used, so the shared waitDialog field is left
                    // untouched; after 10000 ms, matching the ten seconds stated in the sleep
                    // message, the request thread is restarted.
                    final WaitDialog waitDialog = new WaitDialog(mActivity);
                    waitDialog.showSuper();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            waitDialog.dismiss();
                            WifiRuestQueue.getInstance().startWifiRequestThread();
                        }
                    }, 10000);

                } else {
                    PrintUtil.ToastMakeText("一键唤醒失败，请重试");
                    // sleep
                    BaseActivity activity = (BaseActivity) ActivityManager
                            .getActivity().get();
                    // On failure the sleep dialog is shown again on whichever activity is at the
                    // top of the stack, which is cast to BaseActivity.
                    activity.sleepMode();
                }
            }
        });
    }
}

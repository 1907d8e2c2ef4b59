/*
 * Drives the smart mesh screen for a router. While the activity is resumed it polls router config
 * 1080 every five seconds and splits the returned route list into one main route and a list of
 * child routes. It then renders the mesh and auto-join switches, the main route card and a
 * two-column grid of child routes. User actions send config requests back to the router: the two
 * switches (1081), adding a child by QR scan or auto mode (1082), and upgrading all routes (1083).
 * A successful add opens a 120-second countdown dialog, which a later poll closes when it finds a
 * child MAC it has not seen before. Each successful poll also binds newly seen child serials to
 * the account and caches the filtered bind history.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.AddChildRouteDialog;
import com.eldetec.android.h3cmagic.dialog.AddChildRouterWaitDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.WarmPromptDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.SmartMeshInfo;
import com.eldetec.android.h3cmagic.entity.SmartMeshRoute;
import com.eldetec.android.h3cmagic.product.factory.ProductServiceFactory;
import com.eldetec.android.h3cmagic.utils.AppUtil;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.NetWorkUtil;
import com.eldetec.android.h3cmagic.utils.ProductUtil;
import com.eldetec.android.h3cmagic.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComSmartMeshAty extends BaseActivity {

    /**
     * One request code serves both the camera permission request and the scanner launch, so
     * onRequestPermissionsResult and onActivityResult both match on it.
     */
    private static final int REQUEST_CAP_ACTIVITY_RESULT = 241;

    @FindViewById(id = R.id.rl_smart_mesh_main)
    public RelativeLayout mRlMeshMain;

    @FindViewById(id = R.id.iv_main_mesh_route)
    public ImageView mIvMainRouteImg;

    @FindViewById(id = R.id.cb_smart_mesh_switch)
    public CheckBox mCbSwitch;

    @FindViewById(id = R.id.ll_smart_mesh_route)
    public LinearLayout mLlMeshRoute;

    @FindViewById(id = R.id.tv_child_route_update)
    public TextView mTvChildRouteUpdate;

    @FindViewById(id = R.id.ll_auto_net)
    public LinearLayout llAutoNet;

    @FindViewById(id = R.id.cb_net_auto_switch)
    public CheckBox mNetAutoCbSwitch;

    @FindViewById(id = R.id.tv_smart_mesh_add)
    public TextView mTvChildRouteAdd;

    @FindViewById(id = R.id.main_route_new)
    public ImageView mainVersionNew;


    @FindViewById(id = R.id.rl_main_upgrading)
    public RelativeLayout rlMainUpgrading;


    @FindViewById(id = R.id.tv_main_route_name)
    public TextView mTvMainRouteName;

    @FindViewById(id = R.id.recyclerView)
    RecyclerView mRecyclerView;


    @FindViewById(id = R.id.rl_smart_mesh_null_child)
    public RelativeLayout rLNullChild;

    @FindViewById(id = R.id.rl_smart_mesh_null_child_text)
    public TextView nullChildText;

    /**
     * Holds every route whose getPrimaryOrChild is not 1 from the last non-empty poll. It backs
     * the adapter, the four-child limit and new-child detection. An empty poll leaves the old
     * entries in place.
     */
    private List<SmartMeshRoute> childRouteList = new ArrayList<>();

    /**
     * Last parsed poll response; when it is null, initView hides all mesh controls.
     */
    private SmartMeshInfo smartMeshInfo;
    private ChildRouteAdapter childRouteAdapter;
    /**
     * Last route seen with getPrimaryOrChild 1. It is never reset between polls, so it keeps its
     * previous value if a poll has no main route.
     */
    private SmartMeshRoute meshMainRoute;

    private Runnable getRouteListRunnable;
    private Runnable timeRunnable;

    private YesOrNoDialog yesOrNoDialog;
    private AddChildRouteDialog addChildRouteDialog;

    /**
     * Null until the first successful add request; each later success replaces it with a new
     * dialog.
     */
    private AddChildRouterWaitDialog addWaitDialog; //添加子路由过程中添加配对动画和时间

    /**
     * True only between onResume and onPause; the poll runnable re-posts itself only while this is
     * set.
     */
    private boolean isRunning;


    /**
     * Seconds left in the join countdown. addChildRoute resets it to 120, and each tick subtracts
     * one, so after three ticks the dialog shows 117.
     */
    private int time = 120;


    /**
     * Set by getRouterData when the main route or any child reports update status 1; it decides
     * whether the upgrade button is shown.
     */
    private boolean hasNewVersion;

    protected WaitDialog waitDialog;


    /**
     * Opens the scanner only if camera permission is already granted. Otherwise it requests
     * permission with the same code, and onRequestPermissionsResult opens the scanner once
     * permission is granted.
     */
    private void jumpToCaptureActivity() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) { //先判断是否被赋予权限
            Intent rqIntent = new Intent(this, CaptureActivity.class);
            startActivityForResult(rqIntent, REQUEST_CAP_ACTIVITY_RESULT);
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.CAMERA},
                    REQUEST_CAP_ACTIVITY_RESULT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAP_ACTIVITY_RESULT) {
            // grantResults can be empty when the request is interrupted, so an empty array is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent rqIntent = new Intent(this, CaptureActivity.class);
                startActivityForResult(rqIntent, REQUEST_CAP_ACTIVITY_RESULT);
            } else {
                PrintUtil.ToastMakeText("权限被禁止，无法打开摄像头");
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_mesh);
        InjectedView.initPublicFields(this);

        // The spans cover character offsets 3–6 and 7–12 of this fixed hint, marking the words for
        // "top right" and "add child route" in bold blue. If the text changes, the offsets must
        // change with it.
        SpannableString spannableString = new SpannableString("快点击右上方的添加子路由试试吧");
        // Two objects are made for each style because attaching the same span instance to a
        // Spannable a second time only moves its range.
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0280da"));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#0280da"));

        spannableString.setSpan(colorSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(colorSpan1, 7, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(styleSpan, 3, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(styleSpan1, 7, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        nullChildText.setText(spannableString);


        // One shared wait dialog covers every network call on this screen; onResume shows it and
        // the first poll response dismisses it.
        waitDialog = new WaitDialog(mActivity);

        yesOrNoDialog = new YesOrNoDialog(mActivity, "确定升级？", "升级版本后子路由会自动重启，同时重启后会重新加入该组网，是否继续");
        yesOrNoDialog.setCallBack(yesOrNoCallback);

        addChildRouteDialog = new AddChildRouteDialog(mActivity);
        addChildRouteDialog.setAddRouteCallBack(addCallBack);

        childRouteAdapter = new ChildRouteAdapter();

        // Child routes are laid out as a vertical grid two cells wide.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, OrientationHelper.VERTICAL, false));
        mRecyclerView.setAdapter(childRouteAdapter);

        mTvChildRouteUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOrNoDialog != null) {
                    yesOrNoDialog.show();
                }
            }
        });

        // The main route card is blocked with a warning while its update status is 2. Otherwise it
        // opens the status activity supplied by the product factory, passing isSmartMesh as true.
        mRlMeshMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (meshMainRoute != null) {
                    if (meshMainRoute.getUpdateStatus() == 2) {
                        new WarmPromptDialog(mActivity, "主路由正在升级中，请勿操作").show();
                    } else {
                        Class<?> atyName = ProductServiceFactory.getInstance().getProductFunctionService().getSystemStatus();
                        Intent intent = new Intent(mActivity, atyName);
                        intent.putExtra("isSmartMesh", true);
                        startActivity(intent);
                    }
                }
            }
        });

        mTvChildRouteAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count comes from the last poll, so a child added since then is not counted
                // until the next refresh.
                if (childRouteList.size() >= 4) {
                    PrintUtil.toastMakeText("子路由个数已达上限");
                } else {
                    if (addChildRouteDialog != null) {
                        addChildRouteDialog.show();
                    }
                }
            }
        });

        // Polls once, then schedules the next poll five seconds later while isRunning holds.
        // getSmartMeshInfo is asynchronous, so the interval is measured from when each request is
        // sent, not from when its response arrives.
        getRouteListRunnable = new Runnable() {
            @Override
            public void run() {
                getSmartMeshInfo();
                if (isRunning) {
                    mLlMeshRoute.postDelayed(getRouteListRunnable, 5 * 1000);
                }
            }
        };

        // Countdown tick for a pending child join. Removing before re-posting keeps at most one
        // pending tick. When the count reaches zero it shows the failure prompt and closes the
        // dialog. addWaitDialog must already be set, which addChildRoute does before posting the
        // first tick.
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                time--;
                if (time > 0) {
                    addWaitDialog.setWaitTime("剩余" + time + "秒");
                    mLlMeshRoute.removeCallbacks(timeRunnable);
                    mLlMeshRoute.postDelayed(timeRunnable, 1000);
                } else {
                    new WarmPromptDialog(mActivity, "子路由加网失败，请将子路由靠近主路由后重试").show();
                    mLlMeshRoute.removeCallbacks(timeRunnable);
                    addWaitDialog.dismiss();
                }
            }
        };


        // Both listeners check isPressed, so the setChecked calls from initView after each poll do
        // not send config requests.
        mCbSwitch.setOnCheckedChangeListener(changeListener);
        mNetAutoCbSwitch.setOnCheckedChangeListener(newAutoChangeListener);

    }

    /**
     * Handles only touches on the mesh switch. Polling stops while the confirmation is open so
     * that a poll cannot reset the box through initView. Cancelling toggles the box back to its
     * old state, and polling resumes either way.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {

                stopRefresh();

                new YesOrNoDialog(mActivity, "该操作可能导致Wi-Fi断开，是否继续？", "").setCallBack(new YesOrNoDialog.SelectCallBack() {
                    @Override
                    public void select(Boolean flag) {
                        if (flag) {
                            // Passing true tells setMeshStatus to revert the mesh switch, not the
                            // auto-join switch, if the request fails.
                            setMeshStatus(true);
                        } else {
                            mCbSwitch.toggle();
                        }
                        startRefresh();
                    }
                })
                        .setCanceledOnTouch(true)
                        .show();
            }
        }
    };


    /**
     * The auto-join switch sends its change at once, with no confirmation; false means a failed
     * request toggles this switch back.
     */
    private CompoundButton.OnCheckedChangeListener newAutoChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {

                setMeshStatus(false);
            }
        }
    };

    /**
     * 确认升级逻辑
     */
    private YesOrNoDialog.SelectCallBack yesOrNoCallback = new YesOrNoDialog.SelectCallBack() {
        @Override
        public void select(Boolean flag) {
            if (flag) {
                updateChildRoute();
            }
        }
    };


    /**
     * 添加子路由方式 二维码或自动加网
     */
    private AddChildRouteDialog.AddRouteCallBack addCallBack = new AddChildRouteDialog.AddRouteCallBack() {
        @Override
        public void getAddMode(int mode) {
            if (mode == AddChildRouteDialog.ADD_MODE_CODE) {
                jumpToCaptureActivity();
            }
            if (mode == AddChildRouteDialog.ADD_MODE_AUTO) {
                addChildRoute(2, "");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every resume and dismissed by the callback of the first poll, whether it
        // succeeds or fails.
        waitDialog.show();
        isRunning = true;
        startRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag first stops the poll from scheduling itself again. A startRefresh from
        // a network callback that arrives later still runs one poll, which then does not
        // reschedule.
        isRunning = false;
        stopRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the countdown is removed here; onPause has already removed the poll runnable.
        mLlMeshRoute.removeCallbacks(timeRunnable);
    }

    /**
     * Removing before posting keeps repeated calls, from resume and from request callbacks, from
     * starting parallel poll chains. The post runs the poll on the next loop pass.
     */
    private void startRefresh() {
        if (mLlMeshRoute != null && getRouteListRunnable != null) {
            mLlMeshRoute.removeCallbacks(getRouteListRunnable);
            mLlMeshRoute.post(getRouteListRunnable);
        }
    }


    public void stopRefresh() {
        if (mLlMeshRoute != null && getRouteListRunnable != null) {
            mLlMeshRoute.removeCallbacks(getRouteListRunnable);
        }
    }


    /**
     * Reads the whole mesh state with readMode all. The order matters: isChildChange compares the
     * new list with the previous childRouteList, then getRouterData replaces that list, then
     * initView renders it and autoBindChildRoute works on the new children.
     */
    private void getSmartMeshInfo() {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("readMode", "all");
        WifiBo.routerConfig(1080, "get", attributeStatus, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String attributes = result.getMap().get("attributeStatus");
                    smartMeshInfo = JSONUtil.getObj(attributes, SmartMeshInfo.class);
                    // routeGroupList is parsed separately from the raw attribute map and attached
                    // to the parsed object.
                    List<SmartMeshRoute> routeGroupList = JSONUtil.getListObj(JSONUtil.getMapStr(attributes).get("routeGroupList"), SmartMeshRoute.class);
                    if (routeGroupList != null) {
                        smartMeshInfo.setRouterList(routeGroupList);
                        // Must run before getRouterData, because that call clears and refills
                        // childRouteList.
                        ComSmartMeshAty.this.isChildChange(smartMeshInfo);

                    }


                    getRouterData(smartMeshInfo);
                    initView();

                    autoBindChildRoute();

                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }


    private void getTopologicalGraph() {
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("getNeighborMode", "1");
        WifiBo.routerConfig(1084, "get", attributeStatus, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    String attributes = result.getMap().get("attributeStatus");
                }
            }
        });
    }


    //判断子路由列表有无变化
    private void isChildChange(SmartMeshInfo info) {
        // Looks for the first non-main route whose MAC is not in the previous child list and
        // treats it as newly joined. It stops the countdown and closes the join dialog if showing,
        // then returns. Example: previous children [A], new list [main, A, B]; B finds no match,
        // so the dialog closes. Old entries with an empty MAC never match.
        if (info == null || info.getRouterList() == null || info.getRouterList().size() == 0) {
            return;
        }
        for (SmartMeshRoute smart : info.getRouterList()) {
            boolean isOld = false;
            if (smart.getPrimaryOrChild() != 1) {
                for (SmartMeshRoute route : childRouteList) {
                    if (!TextUtils.isEmpty(route.getRouteMac())) {
                        if (route.getRouteMac().equals(smart.getRouteMac())) {
                            isOld = true;
                        }
                    }
                }
                if (!isOld) {
                    if (addWaitDialog != null) {
                        if (addWaitDialog.isShowing()) {
                            mLlMeshRoute.removeCallbacks(timeRunnable);
                            addWaitDialog.dismiss();
                        }
                    }
                    return;
                }
            }
        }
    }


    private void initView() {
        // A null response unchecks the mesh switch and hides the add button, route area, auto-join
        // row and upgrade button.
        if (smartMeshInfo == null) {
            mCbSwitch.setChecked(false);
            mTvChildRouteAdd.setVisibility(View.GONE);
            mLlMeshRoute.setVisibility(View.GONE);
            llAutoNet.setVisibility(View.GONE);
            mTvChildRouteUpdate.setVisibility(View.GONE);
        } else {
            // Status 2 means on and anything else off, the same encoding setMeshStatus sends
            // (checked gives 2, unchecked gives 1).
            boolean isChecked = smartMeshInfo.getMeshStatus() == 2;
            llAutoNet.setVisibility(isChecked ? View.VISIBLE : View.GONE);  //自动加网开关应该在智能组网开关为开启的情况下显示
            mNetAutoCbSwitch.setChecked(smartMeshInfo.getAutoNetStatus() == 2);//自动加网的状态
            /**
             * 根据智能组网开关状态设置显示相应的列表
             */
            mCbSwitch.setChecked(isChecked);
            showRouteList(isChecked);
        }
    }


    /**
     * Both main-route badges are hidden first, so a main route with a status other than 1 or 2
     * shows neither.
     */
    private void showRouteList(boolean isChecked) {
        mainVersionNew.setVisibility(View.GONE);
        rlMainUpgrading.setVisibility(View.GONE);
        if (isChecked) {
            mTvChildRouteAdd.setVisibility(View.VISIBLE);
            mLlMeshRoute.setVisibility(View.VISIBLE);

            if (hasNewVersion) {
                mTvChildRouteUpdate.setVisibility(View.VISIBLE);
            } else {
                mTvChildRouteUpdate.setVisibility(View.GONE);
            }


            if (meshMainRoute != null) {
                //1：有新版本 2：升级中 其他：无新版本
                if (meshMainRoute.getUpdateStatus() == 1) {
                    mainVersionNew.setVisibility(View.VISIBLE);
                    rlMainUpgrading.setVisibility(View.GONE);
                } else if (meshMainRoute.getUpdateStatus() == 2) {
                    mainVersionNew.setVisibility(View.GONE);
                    rlMainUpgrading.setVisibility(View.VISIBLE);
                } else {
                    mainVersionNew.setVisibility(View.GONE);
                    rlMainUpgrading.setVisibility(View.GONE);
                }
            }

            // Does nothing when the main route is null or lacks product ids, leaving the previous
            // image.
            setRouteImg(meshMainRoute, mIvMainRouteImg);

            if (meshMainRoute != null) {
                // An empty name keeps whatever text the view already has.
                if (!TextUtils.isEmpty(meshMainRoute.getRouteName())) {
                    mTvMainRouteName.setText(meshMainRoute.getRouteName());
                }
            }

            // An empty child list shows the blue hint in place of the grid; the adapter is
            // refreshed only when there are children to show.
            if (childRouteList.size() == 0) {
                rLNullChild.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                rLNullChild.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                childRouteAdapter.notifyDataSetChanged();
            }
        } else {
            //隐藏添加子路由  隐藏整个列表
            mTvChildRouteAdd.setVisibility(View.GONE);
            mLlMeshRoute.setVisibility(View.GONE);
            mTvChildRouteUpdate.setVisibility(View.GONE);
        }
    }


    private void getRouterData(SmartMeshInfo smartmeshInfo) {
        // A null or empty list returns early and leaves the previous main route, children and
        // hasNewVersion untouched.
        if (smartmeshInfo == null || smartmeshInfo.getRouterList() == null || smartmeshInfo.getRouterList().size() == 0) {
            return;
        }

        childRouteList.clear();

        hasNewVersion = false;

        // Example: [main with status 0, child C with status 1] sets meshMainRoute to main and
        // childRouteList to [C], and sets hasNewVersion to true because of C.
        for (SmartMeshRoute smartMeshRoute : smartmeshInfo.getRouterList()) {
            if (smartMeshRoute.getPrimaryOrChild() == 1) {
                meshMainRoute = smartMeshRoute;
                if (smartMeshRoute.getUpdateStatus() == 1) {
                    hasNewVersion = true;
                }
            } else {
                childRouteList.add(smartMeshRoute);
                if (smartMeshRoute.getUpdateStatus() == 1) {
                    hasNewVersion = true;
                }
            }
        }
    }

    private void setMeshStatus(final boolean isMeshSwitch) {
        waitDialog.show();
        Map<String, Object> attributeStatus = new HashMap<>();
        // Both switches are always sent from their current check state, whichever one changed. For
        // example, mesh checked and auto-join unchecked sends meshStatus 2 and autoNetStatus 1.
        // isMeshSwitch only picks which box to revert on failure.
        attributeStatus.put("meshStatus", mCbSwitch.isChecked() ? 2 : 1);
        attributeStatus.put("autoNetStatus", !mNetAutoCbSwitch.isChecked() ? 1 : 2);

        WifiBo.routerConfig(1081, "set", attributeStatus, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    if (smartMeshInfo != null) {
                        // Copies the sent values into the cached info so initView re-renders the
                        // confirmed state without waiting for the next poll.
                        smartMeshInfo.setMeshStatus(mCbSwitch.isChecked() ? 2 : 1);
                        smartMeshInfo.setAutoNetStatus(!mNetAutoCbSwitch.isChecked() ? 1 : 2);
                    }
                    initView();
                    // Restarts polling, which the mesh switch listener had stopped while its
                    // dialog was open.
                    startRefresh();
                } else {
                    if (isMeshSwitch) {
                        mCbSwitch.toggle();
                    } else {
                        mNetAutoCbSwitch.toggle();
                    }
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }


    /**
     * 升级子路由
     */
    private void updateChildRoute() {
        // Requests an upgrade with updateMode all. On success it polls at once so that routes
        // reporting upgrading status (2) show their badges.
        waitDialog.show();
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("updateMode", "all");

        WifiBo.routerConfig(1083, "set", attributeStatus, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    startRefresh();
                } else {
                    result.printError();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 添加子路由
     */
    private void addChildRoute(int addMode, String mac) {
        // Mode 1 adds by scanned MAC and includes macAddress only when the MAC is non-empty; mode
        // 2 sends the mode alone. On success it restarts polling, resets the countdown to 120,
        // shows a new wait dialog and schedules the first tick one second later. The dialog closes
        // when the countdown expires, when the user cancels it, or when isChildChange sees a new
        // MAC.
        waitDialog.show();
        Map<String, Object> attributeStatus = new HashMap<>();
        attributeStatus.put("addMode", addMode);
        if (addMode == 1) {
            if (!TextUtils.isEmpty(mac)) {
                attributeStatus.put("macAddress", AppUtil.formatStringMac(mac));
            }
        }
        WifiBo.routerConfig(1082, "set", attributeStatus, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (result.isSuccess()) {
                    startRefresh();
                    //等待加网过程
                    time = 120;
                    addWaitDialog = new AddChildRouterWaitDialog(mActivity);
                    addWaitDialog.setCallBack(new AddChildRouterWaitDialog.DismissCallBack() {
                        @Override
                        public void onCancel() {
                            // Cancelling only stops the ticks; time keeps its value until the next
                            // successful add resets it.
                            mLlMeshRoute.removeCallbacks(timeRunnable);
                        }
                    });
                    addWaitDialog.show();
                    addWaitDialog.setWaitTime("剩余" + time + "秒");
                    mLlMeshRoute.postDelayed(timeRunnable, 1000);

                } else {
                    result.printError();
                }
                waitDialog.dismiss();

            }
        });
    }

    /**
     * 自动绑定子路由
     */
    private void autoBindChildRoute() {

        // Runs after every successful poll. It collects the children whose serial
        // NetWorkUtil.isNewRoute accepts and returns if there are none. Otherwise it sends one
        // gwSn/gwName/gwVersion map per route to UserBo.bindList and, on success, refreshes the
        // cached bind history.
        List<SmartMeshRoute> unBindRouteList = new ArrayList<>();
        for (SmartMeshRoute route : childRouteList) {
            if (NetWorkUtil.isNewRoute(route.getRouteSn())) {
                unBindRouteList.add(route);
            }
        }

        if (unBindRouteList.size() == 0) {
            return;
        }

        List<Map<String, String>> gwList = new ArrayList<>();

        for (SmartMeshRoute route : unBindRouteList) {
            Map<String, String> map = new HashMap<>();
            map.put("gwSn", route.getRouteSn());
            map.put("gwName", route.getRouteName());
            map.put("gwVersion", route.getCurrentVersion());
            gwList.add(map);
        }
        UserBo.bindList(gwList, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    getListBindHistory();
                }
            }
        });

    }


    private void getListBindHistory() {
        // Keeps only the serials DeviceUtil.isSupport accepts and stores them as a JSON list under
        // gwSnHistory. A null or empty history returns without writing, so the previous cached
        // value stays.
        UserBo.getListBindHistory(new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    List<Map<String, String>> listMap = result.getListMap();
                    if (listMap == null || listMap.isEmpty()) {
                        return;
                    }
                    List<String> list = new ArrayList<>();
                    for (Map<String, String> map : listMap) {
                        String gwSn = map.get("gwSn");
                        if (DeviceUtil.isSupport(gwSn)) {
                            list.add(gwSn);
                        }
                    }
                    String listString = JSONUtil.toString(list);
                    StringCache.put("gwSnHistory", listString);
                }
            }
        });
    }

    /**
     * 添加子路由callBack 如果是二维码需要处理返回逻辑
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAP_ACTIVITY_RESULT:
                // Only RESULT_CODE_QR_SCAN is read as a scan; any other result leaves data unread.
                if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
                    String result = data.getStringExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN);
                    // A scan that passes checkMAC is added with mode 1 and the MAC. Any other
                    // 20-character text is treated as a serial and checked with isSnSupportMesh.
                    // Anything else shows the invalid QR message.
                    if (AppUtil.checkMAC(result)) {
                        addChildRoute(1, result);
                    } else if (result.length() == 20) {
                        isSnSupportMesh(result);
                    } else {
                        PrintUtil.ToastMakeText(getString(R.string.devadd_qr_is_wrong));
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads childRouteList directly, so every change to that list needs a notifyDataSetChanged,
     * which showRouteList makes.
     */
    private class ChildRouteAdapter extends RecyclerView.Adapter<ChildRouteAdapter.MyViewHolder> {
        @Override
        public int getItemCount() {
            return childRouteList.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_child_route, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int pos) {
            // A new click listener is set on each bind and captures the route at that position.
            final SmartMeshRoute meshRoute = childRouteList.get(pos);
            holder.childRouteName.setText(meshRoute.getRouteName());
            //1：有新版本 2：升级中 其他：无新版本

            if (meshRoute.getUpdateStatus() == 1) {
                holder.versionNew.setVisibility(View.VISIBLE);
                holder.rlUpgrading.setVisibility(View.GONE);
            } else if (meshRoute.getUpdateStatus() == 2) {
                holder.versionNew.setVisibility(View.GONE);
                holder.rlUpgrading.setVisibility(View.VISIBLE);
            } else {
                holder.versionNew.setVisibility(View.GONE);
                holder.rlUpgrading.setVisibility(View.GONE);
            }
            setRouteImg(meshRoute, holder.childRouteImg);

            holder.rlChildRoute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The child's own upgrade status is checked first and the main route's second;
                    // only when neither is upgrading does it open ComChildRouteAty with the route
                    // as the child extra.
                    if (meshRoute.getUpdateStatus() == 2) {
                        new WarmPromptDialog(mActivity, "子路由正在升级中，请勿操作").show();
                    } else if (meshMainRoute != null && meshMainRoute.getUpdateStatus() == 2) {
                        new WarmPromptDialog(mActivity, "主路由正在升级中，请勿操作").show();
                    } else {
                        Intent intent = new Intent(mActivity, ComChildRouteAty.class);
                        intent.putExtra("child", meshRoute);
                        startActivity(intent);
                    }
                }
            });


        }


        /**
         * Caches the item's child views so each bind skips repeated lookups.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView childRouteImg;
            ImageView versionNew;
            View rlUpgrading;
            View rlChildRoute;
            TextView childRouteName;

            public MyViewHolder(View convertView) {
                super(convertView);
                versionNew = (ImageView) convertView.findViewById(R.id.child_route_new);
                childRouteImg = (ImageView) convertView.findViewById(R.id.iv_child_route_img);
                rlChildRoute = convertView.findViewById(R.id.rl_child_route);
                rlUpgrading = convertView.findViewById(R.id.rl_upgrading);

                childRouteName = (TextView) convertView.findViewById(R.id.tv_child_route_name);
            }
        }
    }


    private void setRouteImg(SmartMeshRoute meshRoute, ImageView imageView) {
        // Returns without touching the image when the route is null or either product id is empty,
        // so the view keeps its current drawable.
        if (meshRoute == null || TextUtils.isEmpty(meshRoute.getProductNum()) || TextUtils.isEmpty(meshRoute.getProductSeriesId())) {
            return;
        }
        // Several device types share one drawable, and any type not listed gets the default logo.
        switch (ProductUtil.getDeviceTypeById(meshRoute.getProductSeriesId(), meshRoute.getProductNum())) {
            case PDT_TYPE_B5:
                imageView.setImageResource(R.drawable.ic_mesh_logo_b5);
                break;
            case PDT_TYPE_H200:
            case PDT_TYPE_MC101G:
                imageView.setImageResource(R.drawable.ic_mesh_logo_h_200);
                break;
            case PDT_TYPE_R300G:
                imageView.setImageResource(R.drawable.ic_mesh_logo_r_300_g);
                break;
            case PDT_TYPE_R2T:
            case PDT_TYPE_R2D:
                imageView.setImageResource(R.drawable.ic_mesh_logo_r2d);
                break;
            case PDT_TYPE_R2PROD:
            case PDT_TYPE_R2PROT:
            case PDT_TYPE_R2PROG:

                imageView.setImageResource(R.drawable.ic_mesh_logo_r2plus_pro_g);
                break;
            default:
                imageView.setImageResource(R.drawable.ic_mesh_logo_default);
                break;
        }
    }


    private void isSnSupportMesh(String sn) {

        // The argument 20 is passed through to WaitDialog.show; addChildRoute shows the same
        // dialog again if the serial is supported.
        waitDialog.show(20);

        UserBo.isSupportMesh(sn, new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    try {

                        // Boolean.parseBoolean returns true only for the text true, ignoring case,
                        // so a missing mesh entry or a null map counts as unsupported.
                        boolean isSupport = result.getMap() == null ? false : Boolean.parseBoolean(result.getMap().get("mesh"));
                        if (isSupport) {
                            // A supported serial is added in auto mode 2; the serial itself is not
                            // sent to the router.
                            addChildRoute(2, "");
                        } else {
                            waitDialog.dismiss();
                            PrintUtil.toastMakeText("该设备暂不支持智能组网功能");
                        }

                    } catch (Exception e) {
                        PrintUtil.toastMakeText("请求失败");
                        waitDialog.dismiss();
                    }
                } else {
                    // Return code 24 is reported as an invalid QR code; any other failure goes to
                    // printError.
                    if ("24".equals(result.getRetCode())) {

                        waitDialog.dismiss();
                        PrintUtil.ToastMakeText(getString(R.string.devadd_qr_is_wrong));

                    } else {
                        waitDialog.dismiss();
                        result.printError();
                    }

                }
            }
        });
    }


}

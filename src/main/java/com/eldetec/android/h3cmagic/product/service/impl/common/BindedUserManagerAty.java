/*
 * Lists the accounts bound to the current device and lets the user remove a binding by swiping a
 * row and confirming a dialog. onCreate wires the pull-to-refresh swipe list, then getInfo loads
 * the first page of 20. Pulling down reloads from cursor "0", and pulling up appends the page
 * after the last row's bindId. accountList is the single store the adapter reads, and delPosition
 * carries the swiped row from the menu listener to showDelDialog and unbindAccount. Every entry
 * point refuses work in remote mode. Several server results, or removing one's own binding, drop
 * the device from the local caches and open SettingActivity.
 */
package com.eldetec.android.h3cmagic.product.service.impl.common;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.h3c.android.h3cmagic.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.bo.UserBo;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.cache.UserCache;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.controller.user.setting.SettingActivity;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.entity.Account;
import com.eldetec.android.h3cmagic.utils.DeviceUtil;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.utils.Validate;
import com.eldetec.android.h3cmagic.view.CircleImageView;
import com.eldetec.android.h3cmagic.view.SwipeMenuDeleteCreator;

import java.util.ArrayList;
import java.util.List;

public class BindedUserManagerAty extends BaseActivity {

    @FindViewById(id = R.id.bind_manager_lv_list)
    private PullToRefreshSwipeMenuListView listView;
    /**
     * Backing list for the adapter; refreshes replace it, pull-up appends to it and a successful
     * unbind removes from it, and each change is followed by notifyDataSetChanged.
     */
    private List<Account> accountList = new ArrayList<>();
    private WaitDialog waitDialog;
    /**
     * Row index chosen in the swipe menu; set to -1 after the row is removed, so a later
     * adapter.getItem(delPosition) returns null instead of a stale account.
     */
    private int delPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wait dialog is created before getInfo runs at the end of onCreate, because getInfo
        // shows it at once.
        waitDialog = new WaitDialog(mActivity);
        setContentView(R.layout.activity_bind_manager);

        // BOTH enables pull-down (reload the first page) and pull-up (load the next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // adapter and the two listeners are field initializers, so they already exist here even
        // though they are declared further down.
        listView.setAdapter(adapter);
        ((SwipeMenuListView) listView.getRefreshableView()).setMenuCreator(new SwipeMenuDeleteCreator(mActivity));
        ((SwipeMenuListView) listView.getRefreshableView()).setOnMenuItemClickListener(menuItemClickListener);
        ((SwipeMenuListView) listView.getRefreshableView()).setOnSwipeListener(swipeListener);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (DeviceUtil.isRemote()) {
                    PrintUtil.ToastMakeText("远程模式不允许管理绑定关系");
                    // In remote mode no request is sent, so the refresh indicator is ended from a
                    // posted task 200 ms later instead of inside this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    // Cursor "0" with a page size of 20 fetches the first page.
                    UserBo.getBindedUsers("0", 20, new ResultCallBack() {
                        @Override
                        public void onSuccess(Result result) {
                            // The indicator is stopped before any branch runs, so it ends whatever
                            // result comes back.
                            listView.onRefreshComplete();
                            // Mode is checked again on reply, so a response that arrives after
                            // switching to remote mode is not shown.
                            if (DeviceUtil.isRemote()) {
                                PrintUtil.ToastMakeText("远程模式不允许管理绑定关系");
                            } else if (result.isSuccess()) {
                                List<Account> list = result.getListObj(Account.class);
                                // An empty or null page leaves the rows already shown in place
                                // instead of clearing them.
                                if (list != null && !list.isEmpty()) {
                                    accountList.clear();
                                    accountList.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            } else if ("10002".equals(result.getRetCode())) {
                                PrintUtil.ToastMakeText("该账号已在其他手机登录");
                            } else if ("50002".equals(result.getRetCode())) {
                                PrintUtil.toastMakeText("账户与设备绑定关系不存在");
                                // Drops this device from the local caches and leaves for the
                                // settings page.
                                unbindSelfCallBack();
                            } else {
                                result.printError();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (DeviceUtil.isRemote()) {
                    PrintUtil.ToastMakeText("远程模式不允许管理绑定关系");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    // Paging cursor: the bindId of the last loaded account, or "0" when the list
                    // is empty or the last entry has no bindId. With 20 rows loaded, the next
                    // request starts after row 20's bindId.
                    String bindId = "0";
                    if (accountList != null && accountList.size() > 0) {
                        Account account = accountList.get(accountList.size() - 1);
                        if (account != null && account.getBindId() != null) {
                            bindId = account.getBindId();
                        }
                    }

                    UserBo.getBindedUsers(bindId, 20, new ResultCallBack() {
                        @Override
                        public void onSuccess(Result result) {
                            listView.onRefreshComplete();
                            if (DeviceUtil.isRemote()) {
                                PrintUtil.ToastMakeText("远程模式不允许管理绑定关系");
                            } else if (result.isSuccess()) {
                                List<Account> moreDate = result.getListObj(Account.class);
                                if (moreDate != null && moreDate.size() >= 1) {
                                    // New rows are appended without de-duplication, so the cursor
                                    // must point past everything already loaded.
                                    accountList.addAll(moreDate);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    PrintUtil.ToastMakeText("没有更多数据了哦");
                                }
                            } else if ("10002".equals(result.getRetCode())) {
                                PrintUtil.ToastMakeText("该账号已在其他手机登录");
                            } else if ("50002".equals(result.getRetCode())) {
                                PrintUtil.toastMakeText("账户与设备绑定关系不存在");
                                unbindSelfCallBack();
                            } else {
                                result.printError();
                            }

                        }
                    });
                }
            }
        });

        getInfo();
    }

    private void getInfo() {
        // Remote mode closes the screen outright instead of showing an empty list.
        if (DeviceUtil.isRemote()) {
            PrintUtil.ToastMakeText("远程模式不允许管理绑定关系");
            finish();
        } else {
            waitDialog.show();
            UserBo.getBindedUsers("0", 20, new ResultCallBack() {
                @Override
                public void onSuccess(Result result) {
                    // The dialog is dismissed before branching, so it closes for every result
                    // code.
                    waitDialog.dismiss();
                    if (result.isSuccess()) {
                        List<Account> list = result.getListObj(Account.class);
                        if (list != null && !list.isEmpty()) {
                            accountList.clear();
                            accountList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("50002".equals(result.getRetCode())) {
                        PrintUtil.toastMakeText("账户与设备绑定关系不存在");
                        unbindSelfCallBack();
                    } else if ("50003".equals(result.getRetCode())) {
                        result.printError();
                        // On "50003" the bind-management capability is refreshed and the screen
                        // closes.
                        DeviceUtil.updateBindManagerCapability();
                        finish();
                    } else {
                        result.printError();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showDelDialog() {
        // Reads the row picked in the menu listener; nothing is shown when the row is gone or has
        // no user system id, since unbinding needs that id.
        Account account = (Account) adapter.getItem(delPosition);
        if (account == null || account.getUserSystemId() == null) {
            return;
        }
        String name = ellipsizePhoneNum(account.getUserName());
        // The confirmation text holds the masked user name and the gateway name shortened by
        // ellipsizeString.
        YesOrNoDialog delUser = new YesOrNoDialog(mActivity, "删除后，该用户<" + name +
                ">将无法访问当前设备<" + ellipsizeString(DeviceCache.getDevice().getGwName()) + ">");
        delUser.setCallBack(new YesOrNoDialog.SelectCallBack() {
            @Override
            public void select(Boolean flag) {
                if (flag) {
                    unbindAccount();
                } else {
                    // Declining sends no request and only redraws the list.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        delUser.show();
    }

    private void unbindAccount() {
        // The account is looked up again by delPosition, because the list may have changed while
        // the dialog was open.
        final Account account = (Account) adapter.getItem(delPosition);
        if (account == null || account.getUserSystemId() == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // The account is final so the callback can compare it with the current user and remove
        // that same object from accountList.
        UserBo.unbindUser(account.getUserSystemId(), new ResultCallBack() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    // When the removed binding is the logged-in user's own, the device is dropped
                    // locally and the method returns before the list is redrawn.
                    if (account.getUserSystemId().equals(
                            UserCache.getUser().getUserSystemId())) {
                        // 解除绑定自己
                        unbindSelfCallBack();
                        return;
                    } else if (accountList.remove(account)) {
                        delPosition = -1;
                    }
                } else if ("10002".equals(result.getRetCode())) {
                    PrintUtil.ToastMakeText("该账号已在其他手机登录");
                } else if ("50002".equals(result.getRetCode())) {
                    PrintUtil.toastMakeText("账户与设备绑定关系不存在");
                    unbindSelfCallBack();
                } else if ("50004".equals(result.getRetCode())) {
                    // "50004" removes the row from the list exactly as a success does.
                    if (accountList.remove(account)) {
                        delPosition = -1;
                    }
                } else {
                    result.printError();
                }
                // Redrawn for every non-self outcome, including failures, so the swiped row no
                // longer shows its open menu state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 删除当前设备的本地缓存，进入设置页
     */
    private void unbindSelfCallBack() {
        // The serial is read before removeDevice, because the same serial is then removed from the
        // gateway history.
        String curSn = DeviceCache.getDevice().getGwSn();
        DeviceCache.removeDevice(curSn);
        String s = StringCache.get("gwSnHistory");
        // "gwSnHistory" is a JSON array of serials kept in StringCache; it is parsed, the current
        // serial is removed, and it is written back.
        List<String> gwSnHistory = JSONUtil.getListObj(s, String.class);
        gwSnHistory.remove(curSn);

        String listString = JSONUtil.toString(gwSnHistory);
        StringCache.put("gwSnHistory", listString);

        // The user's bound gateway serial is cleared before SettingActivity opens.
        UserCache.clearUserBindGwSn();
        SettingActivity.actionStart(this, 0, true);
    }

    /**
     * Joins a display name and a masked account as "name(account)". It falls back to whichever
     * part is non-empty, or "" when both are empty.
     */
    private String toNameString(String name, String account) {
        String accStr = ellipsizePhoneNum(account);

        if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(accStr)) {
                accStr = name + "(" + accStr + ")";
            } else {
                accStr = name;
            }
        }

        return accStr;
    }

    /**
     * For any non-empty account of 11 or more characters, keeps the first 3 and last 4 characters
     * around "****". For example, "13812345678" gives "138****5678". Shorter values pass through
     * unchanged, and null or empty gives "".
     */
    private String ellipsizePhoneNum(String account) {
        String accStr;

        if (!TextUtils.isEmpty(account)) {
            if (Validate.isInvalidMobileNo(account)) {
                accStr = account;
                if (account.length() >= 11) {
                    accStr = account.substring(0, 3) + "****" + account.substring(account.length() - 4);
                }
            } else {
                accStr = account;
                if (account.length() >= 11) {
                    accStr = account.substring(0, 3) + "****" + account.substring(account.length() - 4);
                }
            }
        } else {
            accStr = "";
        }
        return accStr;
    }

    private String ellipsizeString(String name) {
        String s;
        if (!TextUtils.isEmpty(name)) {
            s = name;
            // Names over 15 characters keep 5 characters at each end. A 20-character name becomes
            // 5 + "..." + 5, 13 characters in all.
            if (name.length() > 15) {
                s = name.substring(0, 5) + "..." + name.substring(name.length() - 5);
            }
        } else {
            s = "";
        }
        return s;
    }

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            // Remote mode only redraws the list so the swiped row resets; no dialog is shown.
            if (DeviceUtil.isRemote()) {
                PrintUtil.ToastMakeText("远程模式不允许管理绑定关系");
                adapter.notifyDataSetChanged();
            } else {
                //点击删除按钮时，弹出提示框
                delPosition = position;
                // delPosition must be set before showDelDialog, which reads the row through it.
                showDelDialog();
            }
            // Returning true tells the swipe list not to close the menu itself; the later redraws
            // handle the row.
            return true;
        }

        @Override
        public void onMenuItem(int position, SwipeMenu menu) {
        }
    };

    private SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {

        @Override
        public void onSwipeStart(int position) {
            // swipe start
        }

        @Override
        public void onSwipeEnd(int position) {
            // swipe end
        }

        @Override
        public void onItemClick(int position) {

        }
    };

    /**
     * 展示适配器
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Account getItem(int position) {
            // Out-of-range positions, including the -1 set after removal, return null; callers
            // check for null.
            if (position >= 0 && position < accountList.size()) {
                return accountList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
            // reads it back.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_binded_user, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.position = position;
            Account account = getItem(position);

            if (account != null) {
                // Without an image name the default user icon is set, so a recycled row does not
                // keep the previous user's picture.
                if (!TextUtils.isEmpty(account.getImgName())) {
                    IMGLoad.getInstance().displayUserIcon(holder.icon, account.getImgName());
                } else {
                    holder.icon.setImageResource(R.drawable.ic_usericon);
                }
                holder.accountTv.setText("账号:" + ellipsizePhoneNum(account.getUserName()));
                // With no display name, the masked account is shown in the name field as well.
                if (TextUtils.isEmpty(account.getName())) {
                    holder.nameTv.setText(ellipsizePhoneNum(account.getUserName()));
                } else {
                    holder.nameTv.setText(account.getName());
                }
            }
            return convertView;
        }

        class ViewHolder {
            CircleImageView icon;
            TextView nameTv;
            TextView accountTv;
            int position;

            public ViewHolder(View convertView) {
                this.icon = (CircleImageView) convertView.findViewById(R.id.bindeduser_cv_icon);
                this.nameTv = (TextView) convertView.findViewById(R.id.binduser_tv_name);
                this.accountTv = (TextView) convertView.findViewById(R.id.binduser_tv_account);
            }

        }
    };
}

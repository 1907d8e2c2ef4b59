/*
 * Lets the user pick a year and optionally a month for one device tag, from time entries fetched
 * through StorageBo.getTagTime each time the dialog is shown. show() resets state and calls
 * initData, which clears both tag rows and requests the entries. The reply fills data, arrData
 * drops entries with an empty time, and getDataYear fills the year row. Tapping a year fills the
 * month row through getDataMonth, tapping a month sets chooseTime, and the commit button hands the
 * month entry, or else the year entry, to the ChooseTimeListener. Year and month strings are cut
 * from fixed positions of each entry's time text.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTagTime;
import com.eldetec.android.h3cmagic.view.flowlayout.FlowLayout;
import com.eldetec.android.h3cmagic.view.flowlayout.TagAdapter;
import com.eldetec.android.h3cmagic.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChooseTimeDialog extends GeekDialog {


    private TagFlowLayout yearLayout;
    private TagFlowLayout monthLayout;
    private View back;
    private TextView textView;
    private TextView commit;

    /**
     * Tag whose id is sent with the time request; show(DeviceTag) replaces it before each display.
     */
    private DeviceTag mDeviceTag;

    /**
     * onCreate runs here, after all field initializers, so the lists and adapters it attaches
     * already exist.
     */
    public ChooseTimeDialog(GeekActivity activity, DeviceTag tag) {
        super(activity);
        mDeviceTag = tag;
        onCreate();
    }


    /**
     * One entry per year shown in the year row; each one is the first entry of its run of that
     * year in data.
     */
    private List<DeviceTagTime> dataYear = new ArrayList<>();
    /**
     * The valid entries from the last successful reply, in the order the reply listed them.
     */
    private List<DeviceTagTime> data = new ArrayList<>();
    /**
     * Entries of the year tapped last, one tag each in the month row.
     */
    private List<DeviceTagTime> dataMonth = new ArrayList<>();

    /**
     * True until the first reply of a display arrives. Only a failure while it is true offers the
     * retry prompt; later failures just print the error.
     */
    private boolean isFirstRequest = true;

    /**
     * Both rows and both selections are emptied at once, so tags left from an earlier display
     * never show while the request runs.
     */
    private void initData() {
        dataYear.clear();
        dataMonth.clear();
        chooseTime = null;
        tempYear = null;
        yearAdapter.notifyDataChanged();
        monthAdapter.notifyDataChanged();

        // The request starts 100 ms later on the view's thread, and the listener's wait indicator
        // is shown until the reply comes.
        yearLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mChooseTimeListener != null) {
                    mChooseTimeListener.onWaitDialog(true);
                }
                StorageBo.getTagTime(mDeviceTag.getTagId(), new StorageResultCallBack() {
                    @Override
                    public void onSuccess(StorageResult result) {
                        if (mChooseTimeListener != null) {
                            mChooseTimeListener.onWaitDialog(false);
                        }
                        if (result.isSuccess()) {
                            List<DeviceTagTime> listObj = result.getListObj(DeviceTagTime.class);
                            // A missing or empty list leaves data as it was, and the year row
                            // stays empty after the clearing above.
                            if (listObj != null && !listObj.isEmpty()) {
                                if (mDeviceTag == null) return;
                                data.clear();
                                chooseTime = null;
                                data.addAll(listObj);
                                // Invalid entries are removed before years are derived, so
                                // getDataYear never works on an empty time.
                                arrData();
                                getDataYear();
                                yearAdapter.notifyDataChanged();
                            }
                        } else {
                            // Choosing yes calls initData again. isFirstRequest is set to false
                            // below before the user can answer, so a second failure only prints
                            // its error.
                            if (isFirstRequest) {
                                new YesOrNoDialog(mActivity, "获取失败，是否重新获取数据").setCallBack(new YesOrNoDialog.SelectCallBack() {
                                    @Override
                                    public void select(Boolean flag) {
                                        if (flag) {
                                            initData();
                                        }
                                    }
                                }).setCanceledOnTouch(true).show();
                            } else {
                                result.printError();
                            }

                        }
                        isFirstRequest = false;
                    }
                });
            }
        }, 100);
    }

    //去掉无效的数据
    private void arrData() {
        if (data == null || data.isEmpty()) return;
        Iterator<DeviceTagTime> iterator = data.iterator();
        while (iterator.hasNext()) {
            DeviceTagTime mDeviceTagTime = iterator.next();
            if (TextUtils.isEmpty(mDeviceTagTime.getTime())) {
                iterator.remove();
            }
        }
    }

    private ChooseTimeListener mChooseTimeListener;

    public interface ChooseTimeListener {
        void onChooseTime(DeviceTagTime deviceTagTime);

        void onWaitDialog(boolean waiting);
    }

    /**
     * Built over dataYear, which is declared earlier and so is already a non-null list when this
     * initializer runs; each tag shows the entry's year.
     */
    private TagAdapter yearAdapter = new TagAdapter<DeviceTagTime>(dataYear) {
        @Override
        public View getView(FlowLayout parent, int position, DeviceTagTime mDeviceTagTime) {
            View inflate = mInflater.inflate(R.layout.tag_textview, yearLayout, false);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_tag);
            textView.setText(mDeviceTagTime == null ? "" : getYear(mDeviceTagTime));
            return inflate;
        }
    };

    /**
     * Month tags show the two month characters followed by the character 月.
     */
    private TagAdapter monthAdapter = new TagAdapter<DeviceTagTime>(dataMonth) {
        @Override
        public View getView(FlowLayout parent, int position, DeviceTagTime mDeviceTagTime) {
            View inflate = mInflater.inflate(R.layout.tag_textview, monthLayout, false);
            TextView textView = (TextView) inflate.findViewById(R.id.tv_tag);
            textView.setText(mDeviceTagTime == null ? "" : (getMonth(mDeviceTagTime) + "月"));
            return inflate;
        }
    };

    /**
     * Keeps an entry only when its year differs from the last kept one, starting from an empty
     * string. Only neighbours are compared, so years 2019, 2019, 2020, 2019 give three tags: 2019,
     * 2020 and 2019 again.
     */
    private void getDataYear() {
        if (data == null || data.isEmpty()) {
            return;
        }
        dataYear.clear();
        String temp = "";
        for (DeviceTagTime mDeviceTagTime : data) {
            boolean flag = (temp.equals(getYear(mDeviceTagTime)));
            if (!flag) {
                dataYear.add(mDeviceTagTime);
                temp = getYear(mDeviceTagTime);
            }
        }
    }

    /**
     * Collects every entry of time whose year matches yearTime, with no merging, so two entries in
     * the same month give two month tags. On invalid input it returns before clearing, which
     * leaves the previous months in place.
     */
    private void getDataMonth(List<DeviceTagTime> time, DeviceTagTime yearTime) {
        if (time == null || time.isEmpty() || yearTime == null || TextUtils.isEmpty(yearTime.getTime())) {
            return;
        }
        dataMonth.clear();

        for (DeviceTagTime deviceTagTime : time) {
            if (getYear(yearTime).equals(getYear(deviceTagTime))) {
                dataMonth.add(deviceTagTime);
            }
        }
    }

    /**
     * Returns the first four characters only when the text is longer than four. For "2019" itself
     * or anything shorter it returns "", and it returns null for a null entry.
     */
    private String getYear(DeviceTagTime time) {
        if (time == null) return null;
        if (!TextUtils.isEmpty(time.getTime()) && time.getTime().length() > 4) {
            return time.getTime().substring(0, 4);
        }
        return "";
    }

    /**
     * Returns characters 5 and 6, which needs at least seven characters. A time such as
     * "2019-03-15" gives "03", while "2019-3" gives "".
     */
    private String getMonth(DeviceTagTime time) {
        if (time == null) return null;
        if (!TextUtils.isEmpty(time.getTime()) && time.getTime().length() > 6) {
            return time.getTime().substring(5, 7);
        }
        return "";
    }

    /**
     * Month entry tapped last. It is null until a month is tapped and is reset whenever a year is
     * tapped or data reloads.
     */
    private DeviceTagTime chooseTime;
    /**
     * Entry of the year tapped last; it is committed when no month has been chosen.
     */
    private DeviceTagTime tempYear;

    protected void onCreate() {
        setContentView(R.layout.dialog_choose_time, -1, -1, false);
        textView = (TextView) this.findViewById(R.id.textView);
        commit = (TextView) findViewById(R.id.tv_commit);
        yearLayout = (TagFlowLayout) this.findViewById(R.id.flowLayout_year);
        monthLayout = (TagFlowLayout) this.findViewById(R.id.flowLayout_month);
        back = this.findViewById(R.id.back);
        //初始化TagLayout
        yearLayout.setAdapter(yearAdapter);
        monthLayout.setAdapter(monthAdapter);

        // Tapping a year rebuilds the month row for that year and drops any month chosen under
        // another year. Positions past the end of dataYear are ignored.
        yearLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (position < dataYear.size()) {
                    getDataMonth(data, dataYear.get(position));
                    tempYear = dataYear.get(position);
                    chooseTime = null;
                    monthAdapter.notifyDataChanged();
                }
                return false;
            }
        });

        monthLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A position outside dataMonth keeps the earlier month choice.
                if (position < dataMonth.size()) {
                    chooseTime = dataMonth.get(position);
                }
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChooseTimeListener != null) {
                    // Falls back to the year entry when no month is chosen, and the listener
                    // receives null if neither was tapped. The dialog closes either way.
                    mChooseTimeListener.onChooseTime(chooseTime != null ? chooseTime : tempYear);
                }
                dismiss();
            }
        });
    }

    /**
     * A null tag does nothing, so the dialog stays hidden. The title is rewritten only when the
     * name is non-empty; otherwise the previous title stays.
     */
    public void show(DeviceTag tag) {
        if (tag != null) {
            if (!TextUtils.isEmpty(tag.getTagName()) && textView != null) {
                // Tags with id 0 or Integer.MAX_VALUE show the bare name in quotes. Any other id
                // puts a leading # inside the quotes, as in “#trip”.
                textView.setText(String.format(mActivity.getString(R.string.choose_time), (tag.getTagId() == 0 || tag.getTagId() == Integer.MAX_VALUE
                                ? "“" + tag.getTagName() + "”" : "“" + ("#" + tag.getTagName()) + "”"))
                );
            }
            mDeviceTag = tag;
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Reset here so each display gets one retry prompt on its first failed request.
        isFirstRequest = true;
        initData();
    }

    public void setChooseTimeListener(ChooseTimeListener chooseTimeListener) {
        mChooseTimeListener = chooseTimeListener;
    }
}

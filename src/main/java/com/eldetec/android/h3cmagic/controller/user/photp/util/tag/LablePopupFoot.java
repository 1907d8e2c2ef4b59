/*
 * A popup for attaching tags to a set of selected photos. When it opens, it fetches the device's
 * existing tags and shows each one as a checkbox in one layout. A radio group holds the chosen
 * tags as radio buttons, with a text field always kept as its last child. Checking a box, or
 * typing a name and pressing done, adds a tag to tagsNewList. Tapping a chosen tag once marks it
 * with "x", and tapping it again (or pressing backspace in an empty field) removes it. On confirm,
 * the photo ids are split into batches and sent one request at a time, each success starting the
 * next, and the callback then reports true; cancel reports false.
 */
package com.eldetec.android.h3cmagic.controller.user.photp.util.tag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekPopupWindow;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.entity.DeviceTags;
import com.eldetec.android.h3cmagic.entity.Tags;
import com.eldetec.android.h3cmagic.entity.fileEntity.DevicePhotoInfo;
import com.eldetec.android.h3cmagic.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *相册图片-打标签
 */
public class LablePopupFoot extends GeekPopupWindow {
    /**
     * Batches of photo-id maps built by upLable; count is the index of the next batch to send.
     */
    private List<List<Map<String, Integer>>> list = new ArrayList<>();
    private TextView escTv,okTv;
    private List<Tags> tagsNewList,tagsAllList;
    /**
     * Number of chosen tags that are not in tagsAllList, i.e. typed new names; upLable and
     * addNewTags add it to tagsAllList's size to check the 500-tag total.
     */
    private int tagsNewSize = 0;
    /**
     * Set to true at the start of addNewTags and reset to false only on the path that creates a
     * new typed tag; upLable reads it to decide whether to submit.
     */
    private Boolean tagAddError = false;
    private int lastTagId = 0;

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * The chosen tag currently marked for removal (shown with "  x"); a second tap on it removes
     * it, and it is null when nothing is marked.
     */
    private Tags checkRadioTags;

    private LinearLayout allLableLayout;

    /**
     * Latest text of the field, kept by the watcher; addNewTags and the backspace handler read
     * this instead of the field itself.
     */
    private String tempString;
    private EditText editText;

    private int count = 0;

    private WaitDialog mWaitDialog;

    private LablePopupFootCallback callback;
    private List<DevicePhotoInfo> checkDataList;
    /**
     * isAdd is true after every batch succeeds and false on cancel; dataList is the photo list
     * given to the constructor.
     */
    public interface LablePopupFootCallback<T>{
        void addTags(Boolean isAdd, List<T> dataList);
    }

    public LablePopupFoot(GeekActivity mActivity, List<DevicePhotoInfo> checkDataList,LablePopupFootCallback callback) {
        super(mActivity);
        this.checkDataList = checkDataList;
        this.callback = callback;
        setContentView(R.layout.ppw_label, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
        mWaitDialog = new WaitDialog(mActivity);
        setFocusable(true);
        // intiView must run first, because addEtNewTag appends the field to the radio group found
        // there; the field must be the last child, since addLablePhoto inserts before it.
        intiView();
        addEtNewTag();
    }

    private void intiView(){
        allLableLayout = (LinearLayout) findViewById(R.id.ll_table_all);
        radioGroup = (RadioGroup) findViewById(R.id.ll_labe_add);
        escTv = (TextView) findViewById(R.id.tv_lable_sec);
        okTv = (TextView) findViewById(R.id.tv_lable_ok);
        escTv.setOnClickListener(listener);
        okTv.setOnClickListener(listener);

        tagsAllList = new ArrayList<>();
        tagsNewList = new ArrayList<>();

        // Asynchronous: the checkboxes appear only when the response arrives, and only the first
        // DeviceTags entry's tags are used.
        StorageBo.getTagList(lastTagId,new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if(result.isSuccess()){
                    List<DeviceTags> list = result.getListObj(DeviceTags.class);
                    if (list != null && !list.isEmpty()) {
                        List<DeviceTag> data = list.get(0).getTags();
                        if (data != null && !data.isEmpty()) {
                            List<Tags> tagsList = new ArrayList<>();
                            Tags t;
                            for (DeviceTag dt : data) {
                                // Each DeviceTag is converted to a Tags object; that object is
                                // then used as the view tag, so findViewWithTag and the contains
                                // checks depend on Tags equality.
                                t = new Tags();
                                t.setTagId(dt.getTagId());
                                t.setTagName(dt.getTagName());
                                tagsList.add(t);
                            }
                            tagsAllList.addAll(tagsList);
                            labelExisting(tagsAllList);
                        }
                    }
                }else{
                    result.printError();
                }
            }
        });
    }

    /**
     * 完成动作的监听
     */
    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            PrintUtil.log("actionId = " + actionId+"  event = "+(event == null ? null : event.getKeyCode()));
            // Acts on the IME done action or the Enter key; for Enter, only the key-down event
            // adds a tag, so one press does not add it twice.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    // addNewTags returns true on every path, so the action is always consumed
                    // here.
                    return addNewTags();
                }
            }
            return false;
        }
    };


    /**
     * 点击监听
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // Cancel reports false with the unchanged photo list.
                case R.id.tv_lable_sec:
                    if (callback != null) {
                        callback.addTags(false,checkDataList);
                    }
                    dismiss();
                    break;
                case R.id.tv_lable_ok:
                    upLable();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 删除键的监听
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Backspace in an empty field acts on the last chosen tag: the first press marks it
            // with "x" and the second removes it. Returning true consumes the key even when there
            // is no tag.
            if (keyCode == KeyEvent.KEYCODE_DEL &&TextUtils.isEmpty(tempString)  && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int childCount = radioGroup.getChildCount();
                    // More than one child means at least one chosen tag besides the field, which
                    // sits at childCount - 1, so the last tag is at childCount - 2.
                    if (childCount > 1) {
                        RadioButton rb = (RadioButton) radioGroup.getChildAt(childCount - 2);
                        Tags tag = (Tags) rb.getTag();
                        if (rb.isChecked()) {
                            radioGroup.removeView(rb);
                            tagsNewList.remove(tag);
                            // Only typed tags were counted in tagsNewSize, so only they decrement
                            // it.
                            if (!tagsAllList.contains(tag)) {
                                tagsNewSize--;
                            }
                            // Id 0 marks a typed tag, which has no checkbox; any other tag gets
                            // its checkbox unchecked to match.
                            if (tag.getTagId() != 0) {
                                CheckBox findViewWithTag = (CheckBox) allLableLayout.findViewWithTag(tag);
                                findViewWithTag.setChecked(false);
                            }
                        } else {
                            clearX();
                            rb.setText(tag.getTagName() + "  x");
                            rb.setChecked(true);
                            checkRadioTags = tag;
                        }
                    }
                return true;
            }
            return false;
        }
    };



    /**
     * 添加可输入的 EditText
     */
    private void addEtNewTag() {
        // Added as the last child of the radio group; clearX and the backspace handler treat every
        // earlier child as a RadioButton.
        editText = new EditText(mActivity);
        editText.setBackgroundDrawable(null);
        editText.setHint( "输入标签");
        editText.setHintTextColor(Color.parseColor("#c7c7cd"));
        editText.setTextSize(12);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setMaxLines(1);
        editText.addTextChangedListener(watcher);
        editText.setOnEditorActionListener(actionListener);
        editText.setOnKeyListener(keyListener);
        // Sizes go through Window.toPx before being applied.
        editText.setMinWidth(Window.toPx(360));
        editText.setMinHeight(Window.toPx(40));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        radioGroup.addView(editText);
    }

    /**
     * 标签监听
     */
    private class TagClickListener implements View.OnClickListener {
        private Tags tag;

        public TagClickListener(Tags tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks delivered while the view is not in the pressed state.
            if (v.isPressed()) {
                if (v instanceof CheckBox) { //所有标签中的标签
                    CheckBox cb = (CheckBox) v;
                    clearX();
                    checkRadioTags = null;
                    if (cb.isChecked()) { //选中
                        // Limit of 50 tags per session; toggle undoes the check that this click
                        // just made.
                        if (tagsNewList.size() >= 50) {
                            PrintUtil.ToastMakeText("已超过单次打标签50个的上限");
                            cb.toggle();
                            return;
                        }
                        PrintUtil.log("isChecked = " + JSONUtil.toString(cb.getTag()));
                        addLablePhoto(tag);
                    } else { //反选
                        // Unchecking removes the matching chosen radio button; tagsNewSize is
                        // unchanged because checkbox tags are in tagsAllList.
                        RadioButton rb = (RadioButton) radioGroup.findViewWithTag(tag);
                        radioGroup.removeView(rb);
                        tagsNewList.remove(tag);
                        cb.setChecked(false);
                    }
                }

                if (v instanceof RadioButton) { //已选标签
                    RadioButton rb = (RadioButton) v;
                    Tags tag = (Tags) rb.getTag();
                    // A second tap on the tag already marked for removal deletes it, keeping
                    // tagsNewSize and the checkbox in step as the backspace path does.
                    if (tag.equals(checkRadioTags)) { //删除
                        radioGroup.removeView(rb);
                        tagsNewList.remove(tag);
                        if (!tagsAllList.contains(tag)) {
                            tagsNewSize--;
                        }
                        if (tag.getTagId() != 0) {
                            CheckBox findViewWithTag = (CheckBox) allLableLayout.findViewWithTag(tag);
                            findViewWithTag.setChecked(false);
                        }
                    } else { //选中待删除
                        // A first tap marks the tag; clearX resets every label and the check
                        // before this one is labelled and checked.
                        checkRadioTags = tag;
                        clearX();
                        rb.setText(tag.getTagName() + "  x");
                        rb.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * 标签输入监听
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any typing cancels a pending removal mark.
            tempString = s.toString();
            clearX();
            checkRadioTags = null;
        }
    };



    /**
     * 标签tab添加-所有标签
     *
     * @param tagsAll 所有标签
     */
    private void labelExisting(List<Tags> tagsAll) {
        Tags tag;
        for (int i = 0; i < tagsAll.size(); i++) {
            tag = tagsAll.get(i);
            replaceLabelExisting(tag,false);
        }
    }

    /**
     * 已经存在的标签-可选
     */
    private void replaceLabelExisting(Tags tag,Boolean isChoose) {
        // Styled as a chip, with a transparent button drawable; the Tags object is stored as the
        // view tag so later findViewWithTag calls can find this box.
        CheckBox cb = new CheckBox(mActivity);
        cb.setText(tag.getTagName());
        cb.setBackgroundResource(R.drawable.tag_bg_photo_normal);
        cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        cb.setTextColor(mActivity.getResources().getColorStateList(R.drawable.tag_text_photo));
        cb.setTextSize(14);
        cb.setChecked(isChoose);
        cb.setTag(tag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cb.setPaddingRelative(14, 8, 14, 8);
        }
        cb.setOnClickListener(new TagClickListener(tag));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(Window.toDp(10), 0, Window.toDp(50), 0);
        cb.setLayoutParams(param);
        allLableLayout.addView(cb);
    }

    /**
     * 打标签
     *
     * @param tag 标签信息
     */
    private void addLablePhoto(Tags tag) {
        // Each chosen tag gets a radio button inflated from a layout, with the Tags object as its
        // view tag.
        radioButton = (RadioButton) View.inflate(mActivity, R.layout.tag_photo, null);
        radioButton.setText(tag.getTagName());
        radioButton.setTag(tag);
        tagsNewList.add(tag);
        // An existing tag gets its checkbox checked, which keeps both views in sync when a typed
        // name matches an existing tag; any other tag is counted as new.
        if(tagsAllList.contains(tag)){
            CheckBox findViewWithTag = (CheckBox)allLableLayout.findViewWithTag(tag);
            findViewWithTag.setChecked(true);
        }else {
            tagsNewSize++;
        }
        radioButton.setOnClickListener(new TagClickListener(tag));
        // Inserts just before the field: with two tags plus the field (3 children), the new button
        // goes to index 2 and the field moves to 3.
        radioGroup.addView(radioButton, radioGroup.getChildCount() - 1);// 倒数第二
    }

    /**
     * 清空标签×
     */
    private void clearX() {
        RadioButton rb;
        Tags tag;
        // Stops before the last child, which is the EditText.
        for (int i = 0; i < radioGroup.getChildCount() - 1; i++) {
            rb = (RadioButton) radioGroup.getChildAt(i);
            tag = (Tags) rb.getTag();
            rb.setText(tag.getTagName());
        }
        // Unchecks every radio button so that none shows as marked.
        radioGroup.clearCheck();
    }

    /**
     * 完成
     */
    private void upLable() {
        // Text still in the field is processed first, as if done had been pressed.
        String etStr = editText.getText().toString().trim();
        tagAddError = false;
        if(!TextUtils.isEmpty(etStr)){
            addNewTags(); //判断是否直接输入标签
        }
        // With an empty field the flag stays false, so the chosen tags are submitted.
        if(!tagAddError){ //没有添加标签错误
            if (tagsNewList.isEmpty()) {
                PrintUtil.ToastMakeText("没有新增标签");
                dismiss();
            } else if ((tagsNewSize + tagsAllList.size()) > 500) {
                PrintUtil.ToastMakeText("标签已达上限");
            } else { //提交
                mWaitDialog.showSuper();
                Map<String, Integer> map;
                List<Map<String, Integer>> maplist = new ArrayList<>();
                DevicePhotoInfo imgInfo;
                Iterator<DevicePhotoInfo> iterator = checkDataList.iterator();
                while (iterator.hasNext()){
                    imgInfo = iterator.next();
                    map = new HashMap<>();
                    // Each photo becomes a map of the form {"fileId": id}.
                    map.put("fileId", imgInfo.getId());
                    maplist.add(map);
                }
                if (maplist != null && !maplist.isEmpty()) {
                    // 每次提交的文件数，使文件数×标签数不超过500
                    int group = 500 / tagsNewList.size();
                    list.clear();
                    list.addAll(groupListByQuantity(maplist, group));
                    if (list != null && !list.isEmpty()) {
                        // Resets the batch index before starting the chain.
                        count = 0;
                        upInfo();
                    } else {
                        mWaitDialog.dismiss();
                    }
                } else {
                    mWaitDialog.dismiss();
                }
            }
        }
    }

    /**
     * 标签信息批处理提交
     */
    private void upInfo() {
        // All batches have been sent, so finish: report success and close.
        if (count >= list.size()) {
            mWaitDialog.dismiss();
            PrintUtil.ToastMakeText("添加标签成功");
            if (callback != null) {
                callback.addTags(true, checkDataList);
            }
            dismiss();
        } else {
            List<Map<String, Integer>> l = list.get(count);
            upTag(l);
        }
    }

    /**
     * 标签信息请求
     */
    private void upTag(List<Map<String, Integer>> l) {
        // The delete list is empty, so each request only adds tags.
        List<Tags> tagsDelList = new ArrayList<>();
        StorageBo.imgTags(l, tagsNewList, tagsDelList, new StorageResultCallBack() {
            @Override
            public void onSuccess(StorageResult result) {
                if(result.isSuccess()){
                    // The next batch is sent only after this one succeeds; on failure the chain
                    // stops and the popup stays open.
                    count++;
                    upInfo();
                }else{
                    result.printError();
                    mWaitDialog.dismiss();
                }
            }
        });
    }



    /**
     * 添加输入框中的标签
     */
    private  Boolean addNewTags(){
        // Pessimistic default: every rejection, and the reuse of an existing tag, leaves the flag
        // true.
        tagAddError = true;
        if(!TextUtils.isEmpty(tempString)){
            if(tagsNewList.size()>=50){
                PrintUtil.ToastMakeText("已超过单次打标签50个的上限");
                // Every path returns true, so the editor action is always consumed.
                return true;
            }
            // Text containing emoji is rejected with no message.
            if(StringUtil.containsEmoji(tempString)){
                return true;
            }else if(tempString.contains("'")){
                PrintUtil.ToastMakeText("标签不支持 '");
                return true;
            }else if(tempString.contains("#")){
                PrintUtil.ToastMakeText("标签不支持 #");
                return true;
            }else{
                int len = 0;
                try {
                    // The limit is in UTF-8 bytes: 10 CJK characters take 30 bytes and pass, while
                    // 11 take 33 and fail. If encoding fails, len stays 0.
                    len = tempString.getBytes("UTF-8").length;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (len > 32) {
                    PrintUtil.ToastMakeText("标签名称1~32字节");
                    return true;
                } else {
                    // Uses >= because adding one more would exceed 500.
                    if((tagsNewSize+tagsAllList.size())>=500){
                        PrintUtil.ToastMakeText("标签已达上限");
                        editText.setText("");
                        return true;
                    }

                    Tags tag;
                    // A name already among the chosen tags is rejected and the field is cleared.
                    Iterator<Tags> iterator = tagsNewList.iterator();//已新添加标签
                    while (iterator.hasNext()){
                        tag = iterator.next();
                        if(tempString.equals(tag.getTagName())){ //判断我是否已添加此标签
                            PrintUtil.ToastMakeText("已经存在的标签");
                            editText.setText("");
                            return true;
                        }
                    }

                    // A name matching an existing tag reuses that Tags object, so its checkbox is
                    // checked and tagsNewSize is unchanged.
                    Iterator<Tags> iteratorAll = tagsAllList.iterator();//存在标签信息
                    while (iteratorAll.hasNext()){
                        tag = iteratorAll.next(); //判断我是否已有此标签
                        if(tempString.equals(tag.getTagName())){
                            addLablePhoto(tag);
                            editText.setText("");
                            return true;
                        }
                    }

                    PrintUtil.log("手动输入新增标签"+tempString);
                    // Id 0 marks a typed tag that has no checkbox.
                    tag = new Tags();
                    tag.setTagName(tempString);
                    tag.setTagId(0);// 为标签手动输入添加
                    addLablePhoto(tag);
                    editText.setText("");
                    tagAddError = false;
                    return true;
                }
            }
        }else{
            // Reached when the field is empty.
            PrintUtil.ToastMakeText("标签名称为1~32字节");
            return true;
        }
    }

    /**
     * 将一个list按每份数量拆分成多个list,主要通过偏移量来实现的
     */
    public static List groupListByQuantity(List source, int groupNum) {
        // Null or empty input is returned as is, not wrapped in a new list.
        if (source == null || source.size() == 0) return source;
        List result = new ArrayList();
        // Steps by groupNum, which must be at least 1; the last chunk may be shorter. Example: 5
        // items with groupNum 2 give [0,2), [2,4) and [4,5). Each subList is copied, so the chunks
        // do not depend on the source list.
        for (int i = 0; i < source.size(); i = i + groupNum) {
            int toIndex = i + groupNum;
            if (i + groupNum > source.size()) {
                toIndex = source.size();
            }
            List newList = new ArrayList(source.subList(i, toIndex));
            result.add(newList);
        }
        return result;
    }
}

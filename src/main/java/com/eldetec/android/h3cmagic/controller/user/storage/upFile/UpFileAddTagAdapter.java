/*
 * Backs a FlowLayout tag editor for uploads. The list data holds the chosen tags, and the code
 * treats its last element as the input placeholder (id ADD_TAG_EDIT_TEXT): it inserts before it
 * and skips it in clearX. Typed text is copied into tempString; Done or Enter checks it, then
 * inserts a tag before the placeholder, reusing the id of a same-named tag in dataTotal or giving
 * it ADD_TAG. Removal takes two steps: a tap or a delete key on an empty field first marks a tag
 * with " x", and a second action removes it. Adds and removals are reported through
 * OnTagChangeListener, and changeTag applies outside changes.
 */
package com.eldetec.android.h3cmagic.controller.user.storage.upFile;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.entity.DeviceTag;
import com.eldetec.android.h3cmagic.utils.StringUtil;
import com.eldetec.android.h3cmagic.view.flowlayout.FlowLayout;
import com.eldetec.android.h3cmagic.view.flowlayout.TagAdapter;

import java.util.Iterator;
import java.util.List;

public class UpFileAddTagAdapter extends TagAdapter<DeviceTag> {
    private Context mContext;
    private List<DeviceTag> data;
    /**
     * Tag id that makes getView inflate the EditText placeholder instead of a radio tag; isExist
     * skips it.
     */
    public static final int ADD_TAG_EDIT_TEXT = -1;
    /**
     * Tag id for names not found in dataTotal; getTagSiz counts these.
     */
    public static final int ADD_TAG = -2;
    public static final int STATE_TAG_ADD = 1;  // 标签新增
    public static final int STATE_TAG_DEL = 2;  // 标签删除
    /**
     * Tags that already exist, used to reuse ids by name and to count against the 500 limit.
     */
    private List<DeviceTag> dataTotal;
    private LayoutInflater mInflater;
    /**
     * Copy of the EditText content, updated only in afterTextChanged; the editor and key listeners
     * check this instead of the view.
     */
    private String tempString;
    /**
     * The last EditText inflated; the code clears it and moves focus back to it after each change.
     */
    private EditText tempEditText;
    private OnTagChangeListener mOnTagChangeListener;

    public interface OnTagChangeListener{
        void onChange(DeviceTag deviceTag,int state);
    }

    public UpFileAddTagAdapter(Context context, List<DeviceTag> objects,List<DeviceTag> objects2) {
        super(objects);
        this.mContext = context;
        this.data = objects;
        this.dataTotal = objects2;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(FlowLayout parent, int position, DeviceTag deviceTag) {
        View view;
        if(deviceTag.getTagId()==ADD_TAG_EDIT_TEXT){
            view = mInflater.inflate(R.layout.tag_up_file_edit_text,parent, false);
            EditText tv = (EditText) view.findViewById(R.id.tv_tag_edit);
            tv.addTextChangedListener(new MyTextWatcher(deviceTag));
            tv.setOnEditorActionListener(new MyOnEditorActionListener(deviceTag));
            tv.setOnKeyListener(new MyOnKeyListener(deviceTag,position));
            tv.setOnFocusChangeListener(new MyOnFocusChangeListener());
            tempEditText = tv;
        }else{
            view = mInflater.inflate(R.layout.tag_up_file_radio,parent, false);
            RadioButton tv = (RadioButton) view.findViewById(R.id.tv_tag);
            tv.setChecked(deviceTag.isChecked());
            // A checked tag named "work" shows as "work x", meaning the next tap or delete removes
            // it.
            tv.setText(deviceTag.isChecked()?deviceTag.getTagName()+" x":deviceTag.getTagName());
            tv.setOnClickListener(new MyOnClickListener(position,deviceTag));
        }
        return view;
    }

    /**
     * Every checked tag except the last element is unchecked, and its view is rebuilt at index i,
     * so the " x" marker disappears.
     */
    private void clearX(){
        if (data != null) {
            for(int i=0;i<data.size()-1;i++){
                DeviceTag tag = data.get(i);
                if(tag.isChecked()){
                    tag.setChecked(false);
                    removieView(i);
                    addView(i);
                }
            }
        }
    }

    private void changeFocus(){
        if (tempEditText != null) {
            tempEditText.setFocusable(true);
            tempEditText.requestFocus();
            tempEditText.setFocusableInTouchMode(true);
        }
    }

    /**
     * An exact, case-sensitive name match against data, skipping the placeholder id -1.
     */
    private boolean isExist(String tagName){
        boolean isExist = false;
        for(DeviceTag tag:data){
            if(tag.getTagId()!=-1 && tag.getTagName().equals(tagName)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Returns the first tag in dataTotal with an equal name, or null when there is none or the
     * list is empty.
     */
    private DeviceTag isExistTotal(String tagName){
        DeviceTag result = null;
        if (dataTotal != null && !dataTotal.isEmpty()) {
            for(DeviceTag tag:dataTotal){
                if(tag.getTagName().equals(tagName)){
                    result = tag;
                    break;
                }
            }
        }
        return result;
    }

    private class MyOnClickListener implements View.OnClickListener {
        int position;
        private DeviceTag mDeviceTag;

        private MyOnClickListener(int position, DeviceTag deviceTag) {
            this.position = position;
            mDeviceTag = deviceTag;
        }
        @Override
        public void onClick(View v) {
            if (mDeviceTag != null) {
                RadioButton tv = (RadioButton) v;
                // A second tap on a marked tag removes it and reports STATE_TAG_DEL; a first tap
                // clears other marks and marks this one.
                if(mDeviceTag.isChecked()){
                    data.remove(mDeviceTag);
                    if(mOnTagChangeListener!=null){
                        mOnTagChangeListener.onChange(mDeviceTag,STATE_TAG_DEL);
                    }
                }else{
                    clearX();
                    mDeviceTag.setChecked(true);
                    tv.setChecked(true);
                    tv.setText(mDeviceTag.getTagName()+" x");
                }
                // The layout is redrawn from data, and focus goes back to the input field.
                notifyDataChanged();
                changeFocus();
            }
        }
    }

    public void changeTag(DeviceTag deviceTag){
        if (deviceTag != null) {
            if(deviceTag. isChecked()){
                DeviceTag tag = new DeviceTag();
                tag.setChecked(false);
                tag.setTagName(deviceTag.getTagName());
                tag.setTagId(deviceTag.getTagId());
                // An unchecked copy goes in before the placeholder, so the caller's object and its
                // checked state stay apart from the list.
                data.add(data.size()-1,tag);
            }else{
                Iterator<DeviceTag> iterator = data.iterator();
                while (iterator.hasNext()){
                    DeviceTag mDeviceTag = iterator.next();
                    // Every entry whose id equals the given tag's id is removed, not only the
                    // first one.
                    if(mDeviceTag.getTagId()== deviceTag.getTagId()) iterator.remove();
                }
            }
            notifyDataChanged();
            changeFocus();
        }
    }

    private class MyTextWatcher implements TextWatcher {
        DeviceTag tag;

        private MyTextWatcher(DeviceTag tag) {
            this.tag = tag;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            PrintUtil.log(s);
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            PrintUtil.log(s);
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Only this callback stores the text; the other two just log it.
            tempString = s.toString();
            PrintUtil.log(tempString);
        }
    }

    private class MyOnEditorActionListener implements TextView.OnEditorActionListener {
        DeviceTag tag;

        private MyOnEditorActionListener(DeviceTag tag) {
            this.tag = tag;
        }
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isDone = false;
            //判断是否是完成键或回车键
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) && event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if(TextUtils.isEmpty(tempString)){
                    PrintUtil.ToastMakeText("标签名称1~32字节");
                }else if(data.size()>50){
                    PrintUtil.ToastMakeText("已超过单次打标签50个的上限");
                } else{
                    if (isExist(tempString)) {
                        PrintUtil.toastMakeText("已存在标签");
                    } else if(StringUtil.containsEmoji(tempString)){
                        // 含Emoji表情符号的标签不处理
                    }else if(tempString.contains("'")){
                        PrintUtil.ToastMakeText("标签不支持 '");
                        return true;
                    }else if(tempString.contains("#")){
                        PrintUtil.ToastMakeText("标签不支持 #");
                        return true;
                    }
                    else{
                        try {
                            // The limit is 32 UTF-8 bytes: eleven 3-byte CJK characters make 33
                            // bytes and are refused.
                            byte[] titleByte = tempString.getBytes("UTF-8");
                            if (titleByte.length > 32){
                                PrintUtil.ToastMakeText("标签名称1~32字节");
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // getTagSiz adds the new ADD_TAG entries to all of dataTotal; at 500 the
                        // input is cleared instead of adding a tag.
                        if(getTagSiz()>=500){
                            PrintUtil.ToastMakeText("标签已达上限");
                            tempEditText.setText("");
                            isDone = true;
                        }else{
                            DeviceTag tag = new DeviceTag();

                            // A name found in dataTotal keeps that tag's id instead of getting
                            // ADD_TAG.
                            DeviceTag tag2 = isExistTotal(tempString);

                            if(tag2 == null){
                                tag.setTagName(tempString);
                                tag.setChecked(false);
                                tag.setTagId(-2);
                                // Inserting at size-1 keeps the placeholder last; the new tag then
                                // sits at size-2, which is the index given to addView.
                                data.add(data.size()-1,tag);
                                addView(data.size()-2);
                            }else{
                                tag.setTagName(tag2.getTagName());
                                tag.setTagId(tag2.getTagId());
                                tag.setChecked(false);
                                data.add(data.size()-1,tag);
                                addView(data.size()-2);
                            }
                            tempString = "";
                            tempEditText.setText("");
                            clearX();
                            changeFocus();
                            if(mOnTagChangeListener!=null){
                                // The listener receives tag2, the matching dataTotal entry, which
                                // is null when the name was new.
                                mOnTagChangeListener.onChange(tag2,STATE_TAG_ADD);
                            }
                        }
                    }
                }
            }
            // True is returned only for the 500-limit case and the early rejections above;
            // otherwise false leaves the action to the editor's default handling.
            return isDone;
        }
    }
    private class MyOnKeyListener implements View.OnKeyListener{
        DeviceTag tag;
        int position;

        private MyOnKeyListener(DeviceTag tag,int position) {
            this.tag = tag;
            this.position = position;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on key-down of delete with an empty field and at least one real tag, which
            // is at size-2 just before the placeholder.
            if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN ){
                if(TextUtils.isEmpty(tempString) && data.size()>1){
                    DeviceTag deviceTag = data.get(data.size()-2);
                    if(deviceTag.isChecked()){
                        removieView(data.size()-2);
                        data.remove(deviceTag);
                        if(mOnTagChangeListener!=null){
                            mOnTagChangeListener.onChange(deviceTag,STATE_TAG_DEL);
                        }
                    }else{
                        clearX();
                        deviceTag.setChecked(true);
                        removieView(data.size() - 2);
                        addView(data.size() - 2);
                    }
                }
            }
            // Returns false so the EditText still handles the delete key itself.
            return false;
        }
    }
    private class MyOnFocusChangeListener implements View.OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    }
    public String getEditTextString(){
        // Reads the view directly; gives "" before any placeholder has been inflated.
        return tempEditText==null?"":tempEditText.getText().toString();
    }


    public UpFileAddTagAdapter setDataTotal(List<DeviceTag> dataTotal){
        this.dataTotal = dataTotal;
        return this;
    }

    public UpFileAddTagAdapter setOnTagChangeListener(OnTagChangeListener onTagChangeListener){
        this.mOnTagChangeListener = onTagChangeListener;
        return this;
    }

    /**
     * Only ADD_TAG entries are counted from data, because tags that reuse a dataTotal id are
     * already included in dataTotal.size().
     */
    private int getTagSiz(){
        int size = 0;
        for(DeviceTag t : data ){
            if(t.getTagId()==-2) size++;
        }
        size += dataTotal.size();
        return size;
    }
}

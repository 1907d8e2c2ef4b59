/*
 * Rename dialog for a router file or folder, which supplies its layout through getLayoutId and
 * wires its views in initView. The starting name comes either from an old file name or from a
 * RouterFileInfo, and a text watcher limits typed input to 32 UTF-8 bytes. OK runs renameFile,
 * which validates the name and checks its byte length against nameLength. If the name changed,
 * renameFile passes it to the listener set through setRenameListener, with any extension added
 * back, along with the list position.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.h3cmagic.entity.fileEntity.RouterFileInfo;
import com.eldetec.android.h3cmagic.utils.FileUtil;
import com.eldetec.android.h3cmagic.utils.Validate;

@SuppressLint("ValidFragment")
public class RennameDialog extends BaseDialog {

    private RenameListener renameListener;
    private TextView titleTv;
    private EditText editText;
    private TextView escTv;
    private TextView saveTv;
    private RouterFileInfo mRouterFileInfo;
    private int position;
    /**
     * Holds the base name without its extension, except for file type 1, where it holds the whole
     * name. renameFile compares against it to detect an unchanged name.
     */
    private String name;
    /**
     * Maximum UTF-8 byte length of the new name, supplied by the caller.
     */
    private int nameLength;
    /**
     * Extension to add back on save. It is set only through setRenameListener.
     */
    private String ext;

    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            temp = s;
            PrintUtil.log("beforeTextChanged = " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            PrintUtil.log("onTextChanged = " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            PrintUtil.log("afterTextChanged = " + s);

            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();

            try {
                // When the trimmed text goes over 32 UTF-8 bytes, the character before the cursor
                // is removed and the cursor moves back one place. For example, typing an 11th
                // Chinese character (33 bytes) removes it again.
                if (temp.toString().trim().getBytes("UTF-8").length > 32) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_esc:
                    dismiss();
                    break;
                case R.id.tv_ok:
                    renameFile();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The base name is derived here. The file-info constructor leaves this to initView.
     */
    public RennameDialog(GeekActivity mActivity, String oldName,int nameLength) {
        super(mActivity);
        this.nameLength = nameLength;
        if(!TextUtils.isEmpty(oldName)){
            name = FileUtil.getNameFromFilename(oldName);
        }
    }

    public RennameDialog(GeekActivity mActivity, RouterFileInfo fileInfo,int nameLength) {
        super(mActivity);
        this.nameLength = nameLength;
        this.mRouterFileInfo = fileInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_et_input;
    }

    @Override
    public void initView(View view) {
        titleTv = (TextView) findViewByid(R.id.tv_dlg_title);
        escTv = (TextView) findViewByid(R.id.tv_esc);
        saveTv = (TextView) findViewByid(R.id.tv_ok);
        editText = (EditText) findViewByid(R.id.clera_et_dialog);
        titleTv.setText("重命名");
        if (mRouterFileInfo != null) {
            // File type 1 keeps the full name. Other types drop the extension through
            // FileUtil.getNameFromFilename.
            name = mRouterFileInfo.getFileType() == 1 ? mRouterFileInfo.getName() : FileUtil.getNameFromFilename(mRouterFileInfo.getName());
        }
        editText.setText(name);
        // Places the cursor after the last character, so editing starts at the end.
        editText.setSelection(editText.getText().length());
        editText.addTextChangedListener(mTextWatcher);
        escTv.setOnClickListener(listener);
        saveTv.setOnClickListener(listener);
        editText.setSelectAllOnFocus(true);
    }

    private void renameFile() {
        String newName = editText.getText().toString().trim();
        // Renaming proceeds only when isInvalidFileName returns false. A true result returns with no
        // message.
        if (!Validate.isInvalidFileName(newName)) {
            try {
                // Compares bytes, not characters. With nameLength 30, ten Chinese characters (30
                // bytes) pass and eleven (33 bytes) are rejected.
                if (newName.toString().trim().getBytes("UTF-8").length > nameLength) {
                    PrintUtil.ToastMakeText("名字过长，请重新输入");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed encoding stops the rename rather than skipping the length check.
                return;
            }
            // An unchanged name is reported as a success without calling the listener.
            if(newName.equals(name)){
                PrintUtil.ToastMakeText("重命名成功");
                dismiss();
            }else{
                if (renameListener != null) {
                    // For file type 1 the name is passed as typed. Otherwise the extension is
                    // appended, so "report" with ext "txt" becomes "report.txt".
                    if(mRouterFileInfo != null && mRouterFileInfo.getFileType()==1){
                        renameListener.success(newName, position);
                    }else{
                        // ext comes from setRenameListener and, when present, is joined with a dot.
                        renameListener.success(TextUtils.isEmpty(ext) ? newName : newName+"."+ext, position);
                    }
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        }
    }

    /**
     * Must be called after initView, since it uses editText. It asks the input method to show the
     * keyboard for the field.
     */
    public void setFocusable() {
        editText.setSelectAllOnFocus(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * An empty ext leaves any extension from an earlier call in place.
     */
    public void setRenameListener(RenameListener renameListener, int position, String ext) {
        this.renameListener = renameListener;
        this.position = position;
        if(!TextUtils.isEmpty(ext)){
            this.ext = ext;
        }
    }

    public interface RenameListener {
        /**
         * position is the value given to setRenameListener, passed back unchanged.
         */
        void success(String name, int position);
    }

}

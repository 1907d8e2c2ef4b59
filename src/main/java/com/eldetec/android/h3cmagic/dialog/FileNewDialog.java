/*
 * Dialog that asks for a new folder name and creates the folder through StorageBo. The folder goes
 * under a given path, which is "/" when the caller passes an empty one. The optional partition
 * name is passed twice to StorageBo.fileSetting. A text watcher holds the input to 32 UTF-8 bytes
 * while the user types, and createFile checks the name again before it sends the request and
 * closes the dialog. AddSingleFolderListener is told only when the later result callback reports
 * success.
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
import com.eldetec.android.h3cmagic.bo.storage.StorageBo;
import com.eldetec.android.h3cmagic.bo.storage.StorageResult;
import com.eldetec.android.h3cmagic.bo.storage.StorageResultCallBack;
import com.eldetec.android.h3cmagic.utils.Validate;

import java.io.UnsupportedEncodingException;

/**
 * 类描述：新建文件夹
 */
@SuppressLint("ValidFragment")
public class FileNewDialog extends BaseDialog {
    private TextView titelTv;
    private EditText editText;
    private TextView escTv;
    private TextView saveTv;
    /**
     * The folder is created under this path. It stays "/" unless a constructor receives a
     * non-empty path.
     */
    private String currPath = "/";
    private AddSingleFolderListener folderListener;
    /**
     * Null when the two-argument constructor is used; otherwise passed on to StorageBo unchanged.
     */
    private String partitionName;

    public FileNewDialog(GeekActivity mActivity, String path) {
        super(mActivity);
        if (!TextUtils.isEmpty(path)) {
            this.currPath = path;
        }
    }
    
    public FileNewDialog(GeekActivity mActivity, String path,String pName) {
        super(mActivity);
        this.partitionName = pName;
        if (!TextUtils.isEmpty(path)) {
            this.currPath = path;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_et_input;
    }

    @Override
    public void initView(View view) {

        titelTv = (TextView) findViewByid(R.id.tv_dlg_title);
        escTv = (TextView) findViewByid(R.id.tv_esc);
        saveTv = (TextView) findViewByid(R.id.tv_ok);
        editText = (EditText) findViewByid(R.id.clera_et_dialog);
        titelTv.setText("新建文件夹");
        // The field starts with the same default text as the title. Select-all-on-focus lets the
        // user type over it at once.
        editText.setText("新建文件夹");
        editText.addTextChangedListener(mTextWatcher);
        escTv.setOnClickListener(listener);
        saveTv.setOnClickListener(listener);
        editText.setSelectAllOnFocus(true);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps a reference to the text as passed before the edit, and afterTextChanged
            // measures that.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            try {
                // The limit is 32 bytes of trimmed UTF-8 text, not 32 characters. A Chinese
                // character takes 3 bytes, so 11 of them (33 bytes) exceed it. Past the limit, the
                // span from one position before the selection start up to the selection end is
                // deleted.
                if (temp.toString().trim().getBytes("UTF-8").length > 32) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    // Setting the text again moves the cursor, so the saved position, one before
                    // the old start, is restored afterwards.
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses editText, so call it only after initView. It focuses the field and asks the input
     * method to show the keyboard.
     */
    public void setFocusable() {
        editText.setSelectAllOnFocus(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    private View.OnClickListener listener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_esc:
                    dismiss();
                    break;

                case R.id.tv_ok:
                    createFile();
                    break;
            }
        }
    };

    private void createFile() {
        String name = editText.getText().toString().trim();
        // Names that Validate rejects do not reach the request, and the dialog stays open. Names
        // it accepts are checked again against the 32-byte limit the watcher uses.
        if (!Validate.isInvalidFileName(name)) {
            try {
                if (name.toString().trim().getBytes("UTF-8").length > 32) {
                    PrintUtil.ToastMakeText("文件夹名字过长，请重新输入");
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            editText.setText("");
            // The numbers 5, 1 and 1 are passed unchanged. The result arrives later in onSuccess:
            // only if rst.isSuccess() does it show a toast and call the listener; otherwise it
            // prints the error.
            StorageBo.fileSetting(name, currPath, null, null, 5, 1, 1, partitionName,partitionName,
                    new StorageResultCallBack() {

                        @Override
                        public void onSuccess(StorageResult rst) {
                            if (rst.isSuccess()) {
                                PrintUtil.ToastMakeText("新建成功");
                                if(folderListener != null){
                                    folderListener.success();
                                }
                            } else {
                                rst.printError();
                            }
                        }
                    });
            // Dismisses right after sending without waiting for the result, so folderListener may
            // be called after the dialog has closed.
            dismiss();
        }
    }
    
    public void setAddSingleFileListener(AddSingleFolderListener fileListener){
        this.folderListener = fileListener;
    }
    
    public interface AddSingleFolderListener{
        void success();
    }

}

/*
 * Builds the same image-and-text prompt on BaseDialog. The constructor stores the title, image,
 * text resource and an index, and getLayoutId and initView supply and fill the layout. When
 * onDestroy runs, the close listener receives the stored index, so a caller showing several
 * prompts in turn can tell which one closed.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;

@SuppressLint("ValidFragment")
public class NetTypePromptDialog extends BaseDialog{
    private String title;
    private int imgResourceId;
    private int promptResource;
    private TextView titleTv;
    private ImageView imageView;
    private ImageView closeImg;
    private TextView promptTv;

    /**
     * Caller-chosen position; it is used only to identify this prompt to the close listener.
     */
    private int index;//第几个

    /**
     * This constructor leaves the title null and both resource ids at 0.
     */
    public NetTypePromptDialog(GeekActivity mActivity) {
        super(mActivity);
    }

    /**
     * @param title 标题
     * @param imgResourceId 图片
     * @param promptResource 提示词
     */
    public NetTypePromptDialog(GeekActivity mActivity ,String title, int imgResourceId, int promptResource,int index) {
        super(mActivity);
        this.title = title;
        this.imgResourceId = imgResourceId;
        this.promptResource = promptResource;
        this.index = index;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_nettype_prompt;
    }

    @Override
    public void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.tv_nettype_title);
        promptTv = (TextView) view.findViewById(com.chad.library.R.id.tv_prompt);
        imageView = (ImageView) view.findViewById(R.id.img_nettype_prompt);
        closeImg = (ImageView) view.findViewById(R.id.img_close);

        titleTv.setText(title);
        // promptResource is used as a string resource id through the int overload of setText.
        promptTv.setText(promptResource);
        // The image is applied as a background, so it stretches to fill the view's bounds.
        imageView.setBackgroundResource(imgResourceId);
        closeImg.setOnClickListener(clickListener);
    }

    @Override
    protected void getStyle() {
        super.getStyle();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * The listener fires on teardown rather than on the close click, so it also runs when the
     * dialog is destroyed by other means.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(closeListerner!=null){
            closeListerner.promtpDialogClose(index);
        }
    }


    public interface PromptCloseListerner {
        void promtpDialogClose(int index);
    }

    private PromptCloseListerner closeListerner;

    public void setCloseListerner(PromptCloseListerner closeListerner) {
        this.closeListerner = closeListerner;
    }
}

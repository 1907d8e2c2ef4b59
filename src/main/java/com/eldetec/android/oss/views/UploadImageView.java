/*
 * Shows one picked image with a progress bar and percentage while OSSUpload.request sends it, and
 * keeps the returned object key for the caller. upload stores the catalog and path, shows the
 * local file and starts the task. The callback makes every view change inside progressBar.post so
 * widgets are touched on the UI thread. After a failure, the percent label acts as a retry button.
 * The close button removes this view from the ViewGroup given to setViewGroup, and detaching
 * cancels the current task.
 */
package com.eldetec.android.oss.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss_android_sdk.R;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.oss.OSSUpload;

public class UploadImageView extends RelativeLayout {
    /**
     * Acts as both label and state flag: onFailure sets it, and onClick retries only while the
     * label still equals it.
     */
    private static final String AGAIN = "重新上传";        //按钮文字
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView pctTv;
    private OSSAsyncTask task;
    private View closeBtn;
    private String catalog;
    private String imagePath;

    private String imageUrl;     //图片地址
    private ViewGroup viewGroup;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(pctTv)) {
                // A retry reuses the catalog and path saved by upload but gets a new UUID-based
                // object key, and the returned task replaces the stored one.
                if (AGAIN.equals(pctTv.getText()) && catalog != null && imagePath != null) {
                    task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
                }
            } else if (v.equals(closeBtn) && viewGroup != null) {
                viewGroup.removeView(UploadImageView.this);
            }
        }
    };

    private OSSUpload.OnOSSUploadCallbac ossUploadCallbac = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long currentSize, long totalSize, final int pct) {
            progressBar.post(new Runnable() {
                public void run() {
                    progressBar.setProgress(pct);
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String fileUrl) {
            // Stored outside the posted runnable, so getImageUrl can return the key slightly
            // before the progress views are hidden.
            imageUrl = fileUrl;
            progressBar.post(new Runnable() {
                public void run() {
                    progressBar.setVisibility(GONE);
                    pctTv.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onFailure() {
            progressBar.post(new Runnable() {
                public void run() {
                    // Resetting the bar to 0 makes a later retry start its display from empty.
                    progressBar.setProgress(0);
                    pctTv.setText(AGAIN);
                }
            });
        }
    };

    public UploadImageView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_image, this, true);
        initView();

        closeBtn.setOnClickListener(clickListener);
        pctTv.setOnClickListener(clickListener);
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        pctTv = (TextView) findViewById(R.id.pct);
        closeBtn = findViewById(R.id.close);
    }

    public void upload(String catalog, String imagePath) {
        this.catalog = catalog;
        this.imagePath = imagePath;
        if (!imagePath.contains("file://"))
            GeekBitmap.display(imageView, "file://" + imagePath);
        else
            GeekBitmap.display(imageView, imagePath);
        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
    }

    /**
     * 获取上传图片路径
     *
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 是否正在上传中
     *
     * @return
     */
    public boolean isUpload() {
        // Returns true whenever no object key has arrived, which includes before upload is called
        // and after a failure.
        return TextUtils.isEmpty(imageUrl);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    private void cancel() {
        // task stays null until the first upload, so detaching an unused view cancels nothing.
        if (task != null) task.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}

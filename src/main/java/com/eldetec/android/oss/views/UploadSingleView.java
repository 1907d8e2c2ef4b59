/*
 * Shows a single image, set through setImageData or a local file being uploaded, and uploads that
 * file through OSSUpload while a percent label shows progress. Each upload cancels the previous
 * task and wraps ossUploadCallbac in a callback tagged with the current uploadId, so only the
 * latest upload reaches the view. Results are posted to the UI thread with pctTv.post. Success
 * stores the object key and forwards it to the optional UploadCallBack; failure shows the image
 * from setImageData again and shows a toast.
 */
package com.eldetec.android.oss.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss_android_sdk.R;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.oss.OSSUpload;

public class UploadSingleView extends RelativeLayout {
    private ImageView imageView;
    private TextView pctTv;
    private OSSAsyncTask task;

    private String imageUrl;     //图片地址
    /**
     * Used by every display call here; only setImageData changes it, so it stays 0 until that is
     * called.
     */
    private int cornerRadiusPixels = 0;
    /**
     * Set only by setImageData; upload's parameter of the same name shadows it, so onFailure shows
     * this earlier image again rather than the file that failed.
     */
    private String imagePath;
    // Counts upload calls; answers of a replaced upload, such as the failure its cancel brings, are dropped.
    private volatile int uploadId;


    private OSSUpload.OnOSSUploadCallbac ossUploadCallbac = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long currentSize, long totalSize, final int pct) {
            pctTv.post(new Runnable() {
                public void run() {
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String fileUrl) {
            // The field is written before posting, and the runnable reads it when it runs, so the
            // listener gets the latest stored key.
            imageUrl = fileUrl;
            pctTv.post(new Runnable() {
                public void run() {
                    pctTv.setVisibility(GONE);
                    if (uploadCallBack != null)
                        uploadCallBack.onSuccess(imageUrl);

                }
            });
        }

        @Override
        public void onFailure() {
            pctTv.post(new Runnable() {
                public void run() {
                    GeekBitmap.display(imageView, cornerRadiusPixels, imagePath);
                    PrintUtil.toastMakeText("图片上传失败,请重新上传");
                }
            });
        }
    };

    public UploadSingleView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_head, this, true);
        initView();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        pctTv = (TextView) findViewById(R.id.pct);
    }


    /**
     * A null or empty path is replaced by a drawable URI built from the placeholder resource id,
     * so the field never holds an empty path after this call.
     */
    public void setImageData(int cornerRadiusPixels, String imagePath) {
        //如果imagePath是地址  显示图片
        //如果imagePath是空  显示默认图片
        if (TextUtils.isEmpty(imagePath))
            imagePath = "drawable://" + R.drawable.ic_pic_loding;
        this.imagePath = imagePath;
        this.cornerRadiusPixels = cornerRadiusPixels;
        GeekBitmap.display(imageView, cornerRadiusPixels, imagePath);
    }


    public void upload(String catalog, String imagePath) {   //传递本地图片路径 进行上传
        cancel();
        // Cleared so that getImageUrl returns null and isUpload reports true until the new upload
        // succeeds.
        imageUrl = null;
        pctTv.setVisibility(VISIBLE);
        // Each wrapper keeps its own id and compares it with uploadId when an event arrives, so
        // events from an older upload that come after this increment are ignored.
        final int id = ++uploadId;
        // imagePath must be non-null; the prefix is for display only, and the raw path is what
        // gets uploaded.
        if (!imagePath.contains("file://"))
            GeekBitmap.display(imageView, cornerRadiusPixels, "file://" + imagePath);
        else
            GeekBitmap.display(imageView, cornerRadiusPixels, imagePath);
        task = OSSUpload.getUpload().request(catalog, imagePath, new OSSUpload.OnOSSUploadCallbac() {
            public void onProgress(long currentSize, long totalSize, int pct) {
                if (id == uploadId) ossUploadCallbac.onProgress(currentSize, totalSize, pct);
            }

            public void onSuccess(String url) {
                if (id == uploadId) ossUploadCallbac.onSuccess(url);
            }

            public void onFailure() {
                if (id == uploadId) ossUploadCallbac.onFailure();
            }
        });
    }

    /**
     * 获取上传图片路径
     *
     * @return
     */
    public String getImageUrl() {  // 远程图片地址
        return imageUrl;
    }


    /**
     * 是否还没有上传过图片
     *
     * @return
     */
    public boolean isEmptyPic() {

        // task is never reset to null, so after the first upload this stays false, even if that
        // upload failed or was cancelled.
        return task == null;
    }

    /**
     * 是否正在上传中
     *
     * @return
     */
    public boolean isUpload() {
        // True from the start of an upload until success stores a key, and it also stays true
        // after a failure or cancel.
        return TextUtils.isEmpty(imageUrl) && task != null; //正在上传的状态
    }

    public void cancel() {
        if (task != null) task.cancel();
    }

    /**
     * Optional; it is called only after a successful upload, from the runnable posted to the UI
     * thread.
     */
    private UploadCallBack uploadCallBack;

    public void setUploadCallBack(UploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    public interface UploadCallBack {
        public void onSuccess(String url);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops an upload that outlives the view.
        cancel();
        super.onDetachedFromWindow();
    }
}

/*
 * One-time prompt that either closes or opens BandwidthComboSetAty. Back and outside taps cannot
 * cancel it, so the user must tap one of its two buttons. The commit button starts the activity
 * and then dismisses. getStyle gives a centred window 300dp wide with wrap-content height and sets
 * anumStyleResID to 0. onDismiss sets the chinaGameBoostFirstUse flag in BooleanCache to false, so
 * the flag is cleared whichever button closes the dialog.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.h3cmagic.controller.user.setting.gboost.BandwidthComboSetAty;

/**
 * 
* @ClassName: GboostFirstDialog 
* @Description: 游戏加速首次使用提示
 */
@SuppressLint("ValidFragment")
public class GboostFirstDialog extends BaseDialog {
    private TextView okTv;
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_gbchina_cancel:
                    dismiss();
                    break;
                case R.id.tv_gbchina_commit:
                    startActivity(new Intent(mActivity, BandwidthComboSetAty.class));
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public GboostFirstDialog(GeekActivity mActivity) {
        super(mActivity);
        setCancelable(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_first_gb_china;
    }

    @Override
    public void initView(View view) {
        TextView mTvCancel = (TextView)findViewByid(R.id.tv_gbchina_cancel);
        TextView mTvCommit = (TextView)findViewByid(R.id.tv_gbchina_commit);
        mTvCancel.setOnClickListener(listener);
        mTvCommit.setOnClickListener(listener);
    }

    @Override
    protected void getStyle() {
        gravity = Gravity.CENTER;
        // Converts 300dp to pixels using the current display density, so the width stays the same
        // physical size across screens.
        width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
        height = -2;
        anumStyleResID = 0;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        BooleanCache.put("chinaGameBoostFirstUse", false);
    }
}

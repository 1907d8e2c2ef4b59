/*
 * Sends one wireless-optimisation request when the start button is tapped and reports the outcome
 * in a state line. While the request runs, the button is disabled and the wait dialog is shown.
 * The WifiBo callback then dismisses the dialog, re-enables the button and writes either the done
 * or the failed state.
 */
package com.eldetec.android.h3cmagic.controller.user.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;

/**
 * 一键优化: asks the router to optimise its wireless settings (eleType 1104, wirelessOptimize 1)
 * and shows the outcome. The router may take a while, so the request allows 16 s.
 */
public class OptimizationActivity extends BaseActivity {

    /** Value of wirelessOptimize that starts an optimisation. */
    private static final int OPTIMIZE_START = 1;

    @FindViewById(id = R.id.tv_optimization_state)
    private TextView stateTv;
    @FindViewById(id = R.id.btn_optimization_start)
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimization);
        stateTv.setText(R.string.views_optimization_ready);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optimize();
            }
        });
    }

    private void optimize() {
        // Disabled first so a second tap cannot send another request while this one is pending.
        startBtn.setEnabled(false);
        stateTv.setText(R.string.views_optimization_running);
        waitDialogShow();
        WifiBo.wirelessOptimize(OPTIMIZE_START, new WifiResultCallBack() {
            @Override
            public void onSuccess(WifiResult result) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // Re-enabled on both outcomes, so the user can retry after a failure or run it
                // again after a success.
                startBtn.setEnabled(true);
                if (result.isSuccess()) {
                    stateTv.setText(R.string.views_optimization_done);
                    // The label changes to the "again" text after the first success, and nothing
                    // in this class sets it back.
                    startBtn.setText(R.string.views_optimization_again);
                    PrintUtil.toastMakeText(mActivity, getString(R.string.views_optimization_done_toast));
                } else {
                    stateTv.setText(R.string.views_optimization_failed);
                    // The state line only says the run failed; any detail is left to
                    // result.printError().
                    result.printError();
                }
            }
        });
    }
}

/*
 * Shows a full-width sheet at the bottom of the screen. It offers two ways to add a child router
 * and reports the chosen one through AddRouteCallBack. onCreate runs once from the constructor,
 * inflates the layout and wires three click targets. The close view only dismisses, while the two
 * option views pass ADD_MODE_CODE or ADD_MODE_AUTO to the callback and then dismiss. Each listener
 * reads the callback field when it fires, so the callback can be set at any time before a click.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class AddChildRouteDialog extends GeekDialog {

    /**
     * Mode values handed to AddRouteCallBack.getAddMode: 1 for the code option, 2 for the
     * automatic option.
     */
    public static int ADD_MODE_CODE = 1;
    public static int ADD_MODE_AUTO = 2;

    private View closeBtn, addRouteCode, addRouteAuto;
    private AddRouteCallBack addRouteCallBack;

    public AddChildRouteDialog(GeekActivity activity) {
        super(activity);
        onCreate();
    }

    protected void onCreate() {

        setContentView(R.layout.dialog_add_route, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setAnimations(R.style.DialogAnimBottom);
        setGravity(Gravity.BOTTOM);
        // Touch-outside and back-key cancelling are both disabled, so the close view and the two
        // options are the only ways out of the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        closeBtn = findViewById(R.id.ll_add_route_close);
        addRouteCode = findViewById(R.id.ll_add_route_code);
        addRouteAuto = findViewById(R.id.ll_add_route_auto);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addRouteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the click still dismisses, so the choice is dropped.
                if (addRouteCallBack != null) {
                    addRouteCallBack.getAddMode(ADD_MODE_CODE);
                }
                dismiss();
            }
        });
        addRouteAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addRouteCallBack != null) {
                    addRouteCallBack.getAddMode(ADD_MODE_AUTO);
                }
                dismiss();
            }
        });
    }


    public void setAddRouteCallBack(AddRouteCallBack callBack) {
        addRouteCallBack = callBack;
    }

    public interface AddRouteCallBack {
        void getAddMode(int mode);
    }
}

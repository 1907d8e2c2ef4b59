/*
 * Supplies this product's repeater dialog: it builds a RepeaterDialog, routes its dismissal to
 * dialogDismissListener, shows it with argument 35 and returns it.
 */
package com.eldetec.android.h3cmagic.product.service.impl.f;

import android.content.DialogInterface;

import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.h3cmagic.dialog.RepeaterDialog;
import com.eldetec.android.h3cmagic.product.service.impl.common.wanset.ComWirelessRepeaterFrag;

public class FWirelessRepeaterFrag extends ComWirelessRepeaterFrag {

    @Override
    protected GeekDialog getRepeaterDialog() {
        final RepeaterDialog dialog = new RepeaterDialog(mActivity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissListener();
            }
        });
        // The listener is attached before show, so a dismissal at any point after display reaches
        // dialogDismissListener.
        dialog.show(35);
        return dialog;
    }

}

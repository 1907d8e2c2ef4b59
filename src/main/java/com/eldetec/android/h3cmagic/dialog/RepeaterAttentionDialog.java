/*
 * Shows a fixed-size, centred dialog that cannot be cancelled and warns that the Wi-Fi link must
 * be re-established after a repeater operation. The caller's listener runs only after the dialog
 * has dismissed itself.
 */
package com.eldetec.android.h3cmagic.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;

public class RepeaterAttentionDialog extends GeekDialog {

	/**
	 * The getSuccess flag chooses the message: true gives the success text, false gives the
	 * warning that the operation will drop Wi-Fi.
	 */
	public RepeaterAttentionDialog(GeekActivity activity,boolean getSuccess,final View.OnClickListener clickListener) {
		super(activity);
		setContentView(R.layout.dialog_repeater_attention, -2, -2);
		setGravity(Gravity.CENTER);
		setCancelable(false);

		TextView tv =(TextView) findViewById(R.id.tv_attention_title);
		if (getSuccess) {
			tv.setText("中继成功，请重新连接Wi-Fi");
		}else {
			tv.setText("中继操作会断开Wi-Fi，请重新连接Wi-Fi");
		}
		findViewById(R.id.tv_attention_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener may be null, and then the button only closes the dialog.
				if (clickListener!=null) {
					clickListener.onClick(v);
				}
			}
		});
	}

}

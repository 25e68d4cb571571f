/*
 * Shows a one-button notice with the points granted at log-in, read from MyApp.user.sendjf when
 * the dialog is created; OK closes the dialog and opens MyThostAct.
 */
package com.allen.others;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.tabhost.MyThostAct;
import com.telribex.utils.MyApp;

/**
 * Notice shown after a log-in that was granted points (MyApp.user.sendjf). OK goes on to
 * the free tab of the main screen, as a log-in without points does.
 */
public class MessageDialog extends Dialog {

	private final Context context;

	public MessageDialog(Context context) {
		super(context, R.style.dialogs);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogs);
		// Back and outside touches cannot dismiss the dialog, so OK is the only way out.
		setCancelable(false);
		((TextView) findViewById(R.id.alertTitle)).setText("提示");
		((TextView) findViewById(R.id.message)).setText("登录成功，系统赠送您"
				+ MyApp.user.sendjf + "积分");
		// The second button of the shared dialogs layout is hidden, which leaves a single OK
		// button.
		findViewById(R.id.button2).setVisibility(View.GONE);
		Button ok = (Button) findViewById(R.id.button1);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(context, MyThostAct.class);
				// With CLEAR_TOP, activities above an existing MyThostAct in the task are finished
				// instead of a new copy being stacked on them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The shared tab index is written before startActivity, so it is already set when
				// the main screen is launched.
				MyApp.MYTAB = 2;
				context.startActivity(intent);
				// The hosting activity is finished only when the dialog was built with an Activity
				// context.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}
}

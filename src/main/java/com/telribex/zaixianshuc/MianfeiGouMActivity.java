/*
 * Purchase screen for an issue whose trial has ended: the intent supplies the issue and user
 * details, and the price and points buttons each check the login state before opening a bottom
 * popup, Zhifupopwindow for money or JifenPopwindow for points, built from a map of those details.
 * Each popup gets a listener that closes it only from its delate3 view. An isdenglu value of "1"
 * read through mf shows a dialog leading to LoginActivity instead of a popup.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.popwindow.JifenPopwindow;
import com.telribex.popwindow.Zhifupopwindow;
import com.telribex.tabhost.BaseActivity;

import java.util.HashMap;

/**
 * 试读结束，购买本期杂志(支付宝或积分)
 */
public class MianfeiGouMActivity extends BaseActivity implements View.OnClickListener {
	TextView tv1, tv2;
	Button butjiag1, butjifen;
	LinearLayout linback;
	/**
	 * All come from the launching intent as strings; price and jifen must not be null, since
	 * onCreate and onClick call equals on them, while the rest go into the popup maps unchanged.
	 */
	String id, bookno, title, price, jifen, qkid, bid, num, uid, btitle;
	Zhifupopwindow menuWindow;
	JifenPopwindow menuWindow1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianfeigoum);
		Intent intent = getIntent();
		price = intent.getStringExtra("price");
		jifen = intent.getStringExtra("jifen");
		id = intent.getStringExtra("id");
		bookno = intent.getStringExtra("bookno");
		title = intent.getStringExtra("titles");
		qkid = intent.getStringExtra("qkid");
		bid = intent.getStringExtra("bid");
		num = intent.getStringExtra("num");
		uid = intent.getStringExtra("uid");
		btitle = intent.getStringExtra("btitle");
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		butjiag1 = (Button) findViewById(R.id.butjiag1);
		butjifen = (Button) findViewById(R.id.butjifen);
		linback = (LinearLayout) findViewById(R.id.linback);
		tv1.setText(title);
		tv2.setText(btitle);
		// The price is shown with a fixed ".00" suffix, so "5" appears as ¥5.00.
		butjiag1.setText("¥" + price + ".00");
		// A points cost of "0" hides the points button altogether.
		if (jifen.equals("0")) {
			butjifen.setVisibility(View.GONE);
		} else {
			butjifen.setText(jifen + "积分");
		}
		butjiag1.setOnClickListener(this);
		butjifen.setOnClickListener(this);
		linback.setOnClickListener(this);
	}

	/**
	 * menuWindow is assigned before its popup is shown, so it is set whenever this listener can be
	 * called.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delate3:
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delate3:
				menuWindow1.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linback:
			finish();
			break;
		case R.id.butjiag1:
			// Only the value "1" counts as not logged in; any other value, empty included, goes on
			// to the purchase.
			if (mf.readString("isdenglu", "").equals("1")) {
				showLoginDialog();
			} else if (!(price.equals("#") || price.equals("+")
					|| price.equals("0"))) {
				// Prices "#", "+" and "0" open no popup, so the click then does nothing; any other
				// price builds the money map.
				HashMap<String, String> zfbParam = new HashMap<String, String>();
				zfbParam.put("id", id);
				zfbParam.put("bookno", bookno);
				zfbParam.put("qkid", qkid);
				zfbParam.put("title", title);
				zfbParam.put("bid", bid);
				zfbParam.put("num", num);
				zfbParam.put("uid", uid);
				zfbParam.put("price", price);
				zfbParam.put("btitle", btitle);
				menuWindow = new Zhifupopwindow(MianfeiGouMActivity.this,
						zfbParam, itemsOnClick);
				menuWindow.showAtLocation(
						MianfeiGouMActivity.this.findViewById(R.id.linid),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.butjifen:
			if (mf.readString("isdenglu", "").equals("1")) {
				showLoginDialog();
			} else if (jifen.equals("0")) {
				Toast.makeText(MianfeiGouMActivity.this, "本杂志不能用积分购买",
						Toast.LENGTH_SHORT).show();
			} else {
				// Unlike the money map, this one adds buytype "2" and the points cost and leaves
				// out price.
				HashMap<String, String> jefenMap = new HashMap<String, String>();
				jefenMap.put("id", id);
				jefenMap.put("bid", bid);
				jefenMap.put("qkid", qkid);
				jefenMap.put("bookno", bookno);
				jefenMap.put("uid", uid);
				jefenMap.put("num", num);
				jefenMap.put("buytype", "2");
				jefenMap.put("point", jifen);
				jefenMap.put("title", title);
				jefenMap.put("btitle", btitle);
				menuWindow1 = new JifenPopwindow(MianfeiGouMActivity.this,
						jefenMap, itemsOnClick1);
				menuWindow1.showAtLocation(
						MianfeiGouMActivity.this.findViewById(R.id.linid),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 游客需先注册登录才能购买
	 */
	private void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请先注册登录！！");
		builder.setPositiveButton(this.getString(R.string.Ensure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						// CLEAR_TOP removes the activities above an existing LoginActivity in the
						// task before showing it, and this screen finishes after starting it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(MianfeiGouMActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});
		// Cancel only closes the dialog and leaves the purchase screen open.
		builder.setNeutralButton(this.getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
}

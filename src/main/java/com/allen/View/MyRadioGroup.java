/*
 * Gives radio-group behaviour to RadioButtons nested anywhere below a LinearLayout. After
 * inflation a recursive walk attaches one shared listener to every RadioButton it finds. That
 * listener unchecks the previously checked button, remembers the new one and reports its id.
 * mChecked is the single record of which button is on, and mProtectFromCheckedChange keeps the
 * listener from reacting to the group's own unchecking.
 */
package com.allen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Radio group whose RadioButtons may sit at any depth below it. Checking one
 * unchecks the others and reports the checked button's id.
 */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private RadioButton mChecked;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking events are ignored, so only a button turning on changes mChecked or
			// reaches the outer listener.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			if (mChecked != null && mChecked != buttonView) {
				uncheck(mChecked);
			}
			mChecked = (RadioButton) buttonView;
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Buttons are found only here, once inflation is done; RadioButtons added to the tree
		// later get no listener and are not grouped.
		attachButtons(this);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void attachButtons(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioButton) {
				RadioButton button = (RadioButton) child;
				// If several buttons start checked, each later one in walk order unchecks the
				// earlier one, so the last one found stays on; the outer listener is not called
				// for this start-up state.
				if (button.isChecked()) {
					if (mChecked != null) {
						uncheck(mChecked);
					}
					mChecked = button;
				}
				button.setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				attachButtons((ViewGroup) child);
			}
		}
	}

	private void uncheck(RadioButton button) {
		mProtectFromCheckedChange = true;
		button.setChecked(false);
		mProtectFromCheckedChange = false;
	}
}

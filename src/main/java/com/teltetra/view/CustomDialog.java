/*
 * Dialog used in two ways: as a themed dialog with one line of text, or as a full guide pager that
 * shows a sequence of drawable resources. The guide constructor builds one ImageView per resource,
 * and MyPagerAdapter loads each bitmap the first time its page is shown, caching it by position
 * through weak references. In mode 1 the dialog is dismissed when the pager reports a move past
 * the last page, and in mode 0 it is dismissed when any page is tapped.
 */
package com.teltetra.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.View.AutoViewPager;
import com.telribex.Magazine.R;
import com.telribex.utils.Toolkit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomDialog extends Dialog {
	private TextView dialog_text;
	AutoViewPager viewpager;
	List<ImageView> viewList;
	int res[] = null;
	/**
	 * Weak cache keyed by page position, so the garbage collector can reclaim these bitmaps while
	 * the dialog stays open.
	 */
	HashMap<Integer, WeakReference<Bitmap>> Bitmaps;

	/**
	 * setText works only on dialogs built here, because the guide constructor never looks up
	 * dialog_text.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.custom_dialog);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
	}

	/**
	 * 引导页
	 * 
	 * @param context
	 * @param res
	 * @param mode
	 *            1为最后一页带消失效果
	 */
	public CustomDialog(Context context, int res[], int mode) {
		super(context, R.style.guid_dialog);
		setContentView(R.layout.main_guid);
		getWindow().getAttributes();
		Bitmaps = new HashMap<Integer, WeakReference<Bitmap>>();
		viewList = new ArrayList<ImageView>();
		//填充View，并且加入到ViewPager列表里面
		for (int i = 0; i < res.length; i++) {
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.guid_view, null);
			ImageView iv = (ImageView) view.findViewById(R.id.guid_iv);
			// Detaching the ImageView from the inflated LinearLayout lets the pager add it to its
			// own container, since a View that already has a parent cannot be added to another.
			view.removeAllViews();
			viewList.add(iv);
		}
		this.res = res;
		viewpager = (AutoViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new MyPagerAdapter(mode));
		if (mode == 1) {
			viewpager.setOnLastMoveCallBack(new AutoViewPager.onLastMoveCallBack() {

				@Override
				public void onExecute() {
					dismiss();
				}
			});
		}
	}

	private void setParams(WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}

	public void setText(String str) {
		dialog_text.setText(str);
	}

	class MyPagerAdapter extends PagerAdapter {
		int mode;

		public MyPagerAdapter(int mode) {
			this.mode = mode;
		}

		/**
		 * view 是否为它的实例
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so comparing
			// identities is enough.
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in viewList, so instantiateItem can add the same ImageView back when
			// the page returns.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView iv = viewList.get(position);
			Bitmap bitmap = null;
			// A page seen before reuses its cached bitmap only if that bitmap is still alive and
			// not recycled; otherwise the ImageView keeps whatever it showed last.
			if (Bitmaps.containsKey(position)) {
				// 已缓存过，取弱引用中的图片
				WeakReference<Bitmap> wf = Bitmaps.get(position);
				bitmap = wf.get();
				if (bitmap != null && !bitmap.isRecycled()) {
					iv.setImageBitmap(bitmap);
				}

			} else {
				bitmap = Toolkit.readBitMap(getContext(), res[position]);
				iv.setImageBitmap(bitmap);
				Bitmaps.put(position, new WeakReference<Bitmap>(bitmap));
			}
			container.addView(viewList.get(position));
			// Mode 0 sets the listener on every instantiation, replacing the earlier one on the
			// same ImageView.
			if (mode == 0) {
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});
			}
			return viewList.get(position);
		}

	}
}

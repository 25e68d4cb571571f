/*
 * Binds Dishmulu2 entries to recycled R.layout.main_item rows: a title, an optional Volley-loaded
 * thumbnail, optional info text, and an ImageView whose background depends on getContsize. Each
 * row keeps a ViewHolder in its tag, and getView cancels the row's pending image request before
 * starting a new one through this adapter's own RequestQueue and VolleyImageCache. viewhide is
 * shown only while the icon or the info text is visible.
 */
package com.lorribex.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telribex.Magazine.R;
import com.telribex.dish.Dishmulu2;
import com.telribex.images.SmartImageView;
import com.telribex.images.VolleyImageCache;
import com.telribex.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 目录列表的Adapter，根据内容大小显示不同的图标
 */
public class DireMianfeiAdapter extends BaseAdapter {

	/**
	 * Held as passed in, not copied; getCount and getView read it on every call.
	 */
	private ArrayList<Dishmulu2> infos;
	private LayoutInflater layoutInflater;
	Context context;

	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	public DireMianfeiAdapter(Context context, ArrayList<Dishmulu2> infos) {
		this.infos = infos;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		
		// Each adapter instance builds its own request queue; every row of this adapter loads
		// through the loader below.
		mQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mQueue, new VolleyImageCache(context));// 描述可以查看VolleyImageCache
	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	// 获取view
	public View getView(int position, View convertView, ViewGroup parent) {

		Dishmulu2 info = infos.get(position);
		ViewHolder holder = null;
		if (convertView == null) {

			// Inflated with a null parent, so layout params on the row's XML root are not applied.
			convertView = layoutInflater.inflate(R.layout.main_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.main_tv_title);
			holder.icon = (SmartImageView) convertView.findViewById(R.id.main_item_iv);
			holder.content = (TextView) convertView.findViewById(R.id.main_tv_info);
			holder.viewhide = convertView.findViewById(R.id.viewhide);
			holder.image = (ImageView) convertView.findViewById(R.id.images);
			
			
			// The holder rides on the recycled row, so later binds skip the lookups and can cancel
			// that row's last image request.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(info.getTitle());
		if (holder.request != null) {
			holder.request.cancelRequest(); // 复用的行不再接收上一项的图片
		}
		// Only the exact string "0" selects yd_icon; any other value, such as "00" or "12",
		// selects yd_btn03. The background is set on every bind, so a recycled row never keeps the
		// previous item's background.
		if(info.getContsize().equals("0")){
			holder.image.setBackgroundResource(R.drawable.yd_icon);
		}else{
			holder.image.setBackgroundResource(R.drawable.yd_btn03);
		}
		
		if (info.getThumb() != null) {
			holder.icon.setVisibility(View.VISIBLE);
			final SmartImageView iv = holder.icon;
			ImageLoader.ImageListener l = new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					iv.setVisibility(View.GONE);
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
					// Volley first calls back at once with a null bitmap when the image is not
					// cached, then again with the bitmap, so the null call is skipped.
					if (arg0.getBitmap() != null) {
						iv.setImageBitmap(arg0.getBitmap());
						
					}
					
				}
			};
			// Both maximum width and height are 75 passed through DensityUtil.dip2px; the
			// container is stored so a later reuse of this row cancels it.
			holder.request = mImageLoader.get(info.getThumb(), l,  DensityUtil.dip2px(context, 75), DensityUtil.dip2px(context, 75));

		} else {
			holder.icon.setVisibility(View.GONE);
		}
		if (info.getInfo() != null) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(info.getInfo());
		} else {
			holder.content.setVisibility(View.GONE);
		}
		// Example: a null thumb and a null info hide both views, so viewhide is hidden too; either
		// one present keeps it visible.
		if (holder.icon.getVisibility() == View.GONE
				&& holder.content.getVisibility() == View.GONE) {
			holder.viewhide.setVisibility(View.GONE);
		} else {
			holder.viewhide.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		SmartImageView icon;
		TextView content;
		View viewhide;
		/**
		 * Pending image load of the item this row last showed; null until the row first binds an
		 * item with a thumbnail.
		 */
		ImageLoader.ImageContainer request;
		ImageView image;
	}

}

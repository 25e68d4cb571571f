/*
 * Adapts a list of BookInfo to rows of a caller-chosen layout, each showing the book name and a
 * cover image loaded through SmartImageView. Rows are recycled, with a ViewHolder kept in the view
 * tag.
 */
package com.lorribex.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.BookInfo;
import com.telribex.images.SmartImageView;

import java.util.List;

public class PopupDialogAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 布局
	private List<BookInfo> books;
	/**
	 * Layout resource inflated for each row; it must contain book_price and bookstore_iv, or the
	 * holder fields stay null.
	 */
	private int layout;

	public PopupDialogAdapter(Context context, List<BookInfo> books, int layout) {
		inflater = LayoutInflater.from(context);
		this.books = books;
		this.layout = layout;
	}

	public int getCount() {
		return this.books.size();
	}

	public Object getItem(int position) {
		return books.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the book, when the list
		// changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets the parent's layout
			// params while the list itself adds the view.
			convertView = inflater.inflate(layout, parent, false);
			v = new ViewHolder();
			v.tv = (TextView) convertView.findViewById(R.id.book_price);
			v.iv = (SmartImageView)convertView.findViewById(R.id.bookstore_iv);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		BookInfo bean = books.get(position);
		v.tv.setText(bean.getBookname());
		String imgurl = bean.getBookimageurl();
		v.iv.setImageUrl(imgurl, null, null,1);
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
		SmartImageView iv;
	}
}

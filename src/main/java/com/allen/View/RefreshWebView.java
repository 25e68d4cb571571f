/*
 * Adds no behaviour to WebView; it only supplies the three standard View constructors, so the
 * class can be named in a layout and inflated from it.
 */
package com.allen.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The reader's page WebView (layout webview_style, id webview).
 */
public class RefreshWebView extends WebView {

	public RefreshWebView(Context context) {
		super(context);
	}

	public RefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

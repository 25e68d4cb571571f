/*
 * Adds pull-to-refresh and load-more to a ListView by growing and shrinking a header wrapper
 * through its layout-param height. onTouchEvent turns finger movement into header height or an
 * accumulated upward pull, and on release it decides whether to start a refresh or a load. It then
 * hands the event to ListView so normal scrolling continues. A Scroller animates the header back,
 * and computeScroll applies each step. The caller receives onRefresh and onLoadMore through
 * IXListViewListener and must call stopRefresh or stopLoadMore when done, because both flags stay
 * set until then.
 */
package com.allen.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.telribex.Magazine.R;

/**
 * ListView with pull-to-refresh on its one header (position 0) and load-more on its
 * footer: a tap on the footer, scrolling to the end, or pulling up past the end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Finger movement is divided by this before it changes the header, so the header grows slower
	 * than the finger: a 90 px drag adds 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	/**
	 * Upward pull in raw pixels, summed over one gesture at the list end, that must be exceeded
	 * before a release starts load-more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int SCROLL_DURATION = 400;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * -1 means no previous touch Y is known, and onTouchEvent then takes the current event's Y as
	 * the starting point.
	 */
	private float mLastY = -1;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Natural height of the header content, measured once at construction. A visible height above
	 * it arms a refresh, and during a refresh the header settles back to this height.
	 */
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	// footer
	private View mFooterView;
	private View mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private float mPullUpDistance = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		// The list registers itself as its own scroll listener. setOnScrollListener is not
		// overridden, so a later call to it replaces this listener and loading on idle at the end
		// stops.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderContainer.getMeasuredHeight();
		// The header starts at height 0, so it is hidden. The visible height is always this
		// layout-param height, which the header height helpers read and write.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// Added as a non-selectable header, so it is list position 0 and is counted in getCount.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.findViewById(R.id.xlistview_footer_content).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoadMore();
					}
				});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
		setHeaderState(STATE_NORMAL);
	}

	/**
	 * Shows the footer and turns load-more on, or hides it and turns it off.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		View content = mFooterView.findViewById(R.id.xlistview_footer_content);
		if (enable) {
			// Enabling also clears mPullLoading, so a load still in flight no longer blocks
			// startLoadMore.
			mPullLoading = false;
			content.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			// Only the footer's content is hidden; the footer view itself stays in the list and in
			// getCount.
			content.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before resetHeaderHeight so the header animates to 0 rather than
			// back to its natural height.
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private void setHeaderState(int state) {
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderArrow.setRotation(state == STATE_READY ? 180f : 0f);
			mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// While a refresh runs, the hint is left at loading; otherwise it switches to ready once
		// the header passes its natural height.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY
					: STATE_NORMAL);
		}
		// Pins the list to its first position so the header stays in view while it grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// During a refresh, a header at or below its natural height is left as it is; only an
		// overshoot is pulled back.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		// Example: refreshing with the header at 200 px and a natural height of 100 px scrolls
		// from 200 by -100 over 400 ms, and computeScroll copies each step into the layout height.
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this view, so the first move does not
		// compute a delta against -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move while the list is at the top and the header is already
			// showing or being pulled down; moving back up then shrinks it.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad
					&& !mPullLoading) {
				// Upward moves (negative deltas) add to the pull, and any downward move resets it.
				// Example: two moves of -30 give 60, which passes 50 and shows the ready hint.
				mPullUpDistance = deltaY < 0 ? mPullUpDistance - deltaY : 0;
				setFooterState(mPullUpDistance > PULL_LOAD_MORE_DELTA ? STATE_READY
						: STATE_NORMAL);
			}
			break;
		default:
			// Reached on ACTION_UP, ACTION_CANCEL and any other action, so a cancelled gesture can
			// also start a refresh or a load.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (getHeaderVisibleHeight() > mHeaderViewHeight && !mPullRefreshing) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mPullUpDistance > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUpDistance = 0;
			break;
		}
		// The event is always handed on, so the list still scrolls and flings while the header
		// logic runs.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setHeaderVisibleHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}

/*
 * A vertical LinearLayout that puts an inflated header before the XML content and a footer after
 * it. The header starts with a top margin of minus its own height, and that one margin moves the
 * whole stack. A margin of 0 shows the header, and a margin below −mHeaderHeight lifts the content
 * to show the footer. onInterceptTouchEvent takes over a drag when the content is already at its
 * top or bottom edge. onTouchEvent follows half the finger's travel and, on release past the
 * threshold, calls the listener. mRefreshing blocks new pulls until onHeaderRefreshComplete or
 * onFooterRefreshComplete restores the resting margin.
 */
package com.zenmelia.yuetaovip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;

/**
 * 下拉刷新、上拉加载更多的容器。内容放一个 ScrollView 或 AdapterView 子视图；
 * 顶部下拉松开后回调 OnHeaderRefreshListener，底部上拉松开后回调 OnFooterRefreshListener，
 * 数据加载完后调用 onHeaderRefreshComplete() / onFooterRefreshComplete() 收起。
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The pull direction that the current gesture has taken over; it is set when a drag is
	 * intercepted and cleared on release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	private View mFooterView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private int mHeaderHeight;
	private int mFooterHeight;
	private View mContent;
	private int mTouchSlop;
	/**
	 * Raw screen Y is kept because the view itself moves during a drag, so coordinates relative to
	 * the view would shift under the finger.
	 */
	private int mLastY;
	private int mPull = PULL_NONE;
	/**
	 * True from the moment a refresh starts until the matching complete method is called; while it
	 * is set, no drag is intercepted or handled.
	 */
	private boolean mRefreshing;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// The platform's touch slop, so small jitters and taps never start a pull.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.tv_refresh_header);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pb_refresh_header);
		mHeaderHeight = measureHeight(mHeaderView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// The negative margin equal to the header's height hides it just above the top edge at
		// rest.
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, lp);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.tv_refresh_footer);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pb_refresh_footer);
		// Only measured here; the footer is added in onFinishInflate, after the XML children, so
		// that it ends up last.
		mFooterHeight = measureHeight(mFooterView);
	}

	private static int measureHeight(View v) {
		// A positive fixed height from the inflated layout params is used as is; WRAP_CONTENT or
		// MATCH_PARENT are negative, and then the view is measured without limits.
		int h = v.getLayoutParams() != null ? v.getLayoutParams().height : 0;
		if (h > 0) {
			return h;
		}
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 页脚放在最后，内容为页头之后的第一个子视图
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
		// More than two children means header, at least one XML child and the footer, so index 1
		// is the content. Without an XML child, mContent stays null and no pull can start.
		if (getChildCount() > 2) {
			mContent = getChildAt(1);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the last DOWN point, so slow drags still cross the
			// slop in total.
			int dy = y - mLastY;
			if (!mRefreshing && Math.abs(dy) > mTouchSlop) {
				// A pull needs a listener for its direction and the content at that edge;
				// returning true takes the rest of the gesture from the content.
				if (dy > 0 && mOnHeaderRefreshListener != null && isContentAtTop()) {
					mPull = PULL_DOWN;
					return true;
				}
				if (dy < 0 && mOnFooterRefreshListener != null && isContentAtBottom()) {
					mPull = PULL_UP;
					return true;
				}
			}
			break;
		default:
			break;
		}
		// In every other case the content keeps the events and scrolls normally.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mRefreshing || mPull == PULL_NONE) {
			return false;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's movement gives the drag resistance: a 40 px move shifts the margin
			// by 20 px.
			int dy = (y - mLastY) / 2;
			mLastY = y;
			int top = getHeaderTopMargin() + dy;
			if (mPull == PULL_DOWN) {
				// Clamped so that a downward pull moved back up cannot push the header past its
				// hidden position.
				top = Math.max(top, -mHeaderHeight);
				setHeaderTopMargin(top);
				mHeaderText.setText(top >= 0 ? "松开刷新" : "下拉刷新");
			} else {
				top = Math.min(top, -mHeaderHeight);
				setHeaderTopMargin(top);
				// The footer is fully shown once the margin reaches −(header + footer). With a
				// header of 100 and a footer of 80, a margin of −180 or less shows the release
				// text.
				mFooterText.setText(top <= -mHeaderHeight - mFooterHeight ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int margin = getHeaderTopMargin();
			// The same thresholds as the label texts decide the outcome: past them a refresh
			// starts, otherwise the layout snaps back to the resting margin.
			if (mPull == PULL_DOWN && margin >= 0) {
				headerRefreshing();
			} else if (mPull == PULL_UP && margin <= -mHeaderHeight - mFooterHeight) {
				footerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderHeight);
			}
			// Cleared in every case, so the next gesture has to be intercepted again.
			mPull = PULL_NONE;
			return true;
		default:
			return true;
		}
	}

	private boolean isContentAtTop() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View first = list.getChildAt(0);
			// An AdapterView with no children counts as at the top; otherwise its first item must
			// be position 0, with its top not above the padding.
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		if (mContent instanceof ScrollView) {
			// Any view type other than these two is never at an edge, so it never starts a pull.
			return mContent.getScrollY() <= 0;
		}
		return false;
	}

	private boolean isContentAtBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContent;
			View last = list.getChildAt(list.getChildCount() - 1);
			// At the bottom when there are no children, or when the last adapter item is visible
			// and ends inside the bottom padding.
			return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (mContent instanceof ScrollView) {
			View child = ((ScrollView) mContent).getChildAt(0);
			// For a ScrollView, its child fits within the visible height plus the scroll offset,
			// which means it is scrolled to the end.
			return child == null || child.getMeasuredHeight() <= mContent.getHeight() + mContent.getScrollY();
		}
		return false;
	}

	private void headerRefreshing() {
		mRefreshing = true;
		// The header stays fully open while refreshing; the listener is non-null because the
		// intercept required it for a downward pull.
		setHeaderTopMargin(0);
		mHeaderText.setText("正在刷新...");
		mHeaderProgress.setVisibility(View.VISIBLE);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mRefreshing = true;
		// Holds the footer fully in view by moving the header margin to −(header + footer).
		setHeaderTopMargin(-mHeaderHeight - mFooterHeight);
		mFooterText.setText("正在加载...");
		mFooterProgress.setVisibility(View.VISIBLE);
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	/** 下拉刷新完成，收起页头 */
	public void onHeaderRefreshComplete() {
		// Both complete methods restore the same resting margin, because one header margin drives
		// both header and footer.
		setHeaderTopMargin(-mHeaderHeight);
		mHeaderText.setText("下拉刷新");
		mHeaderProgress.setVisibility(View.GONE);
		// Cleared last, so no new pull can start before the views are reset.
		mRefreshing = false;
	}

	/** 加载更多完成，收起页脚 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderHeight);
		mFooterText.setText("上拉加载更多");
		mFooterProgress.setVisibility(View.GONE);
		mRefreshing = false;
	}

	private int getHeaderTopMargin() {
		// The header's top margin is the single record of the pull offset; no separate scroll
		// state is kept.
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.topMargin = topMargin;
		// Setting the params again asks for a new layout, so the margin change shows up on screen.
		mHeaderView.setLayoutParams(lp);
	}

	/** 下拉刷新监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** 上拉加载更多监听 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}

/*
 * A ViewPager that turns to the next page every INTERVAL ms and keeps page dots in step with the
 * current page. The Runnable next pages forward and reposts itself on mHandler, so one loop runs
 * until its callbacks are removed. startScroll begins the loop, detaching from the window stops
 * it, and attaching again restarts it once startScroll has been called. Dots are either ImageViews
 * in an outside LinearLayout, whose selected state follows the page, or circles drawn over the
 * pages in dispatchDraw. Both use getCurrentItem() % count, so the adapter may report more pages
 * than there are pictures.
 */
package com.zenmelia.yuetaovip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 广告轮播：自动翻页，页面指示点随当前页（位置 % 图片数）变化
 */
public class BannerPager extends ViewPager {

	/** 自动翻页间隔(ms) */
	private static final long INTERVAL = 3000;

	/**
	 * Gates both touch methods below: when false, swipes are ignored, but the auto-advance still
	 * changes pages through setCurrentItem.
	 */
	private boolean canScroll = true;
	/**
	 * Only ever set to true here, so once startScroll has run, every later attach restarts the
	 * loop.
	 */
	private boolean scrolling;
	private final Handler mHandler = new Handler();
	/**
	 * Moves only when the adapter has at least two pages, but reposts in every case, so the loop
	 * keeps ticking through an empty or single-page adapter.
	 */
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1);
			}
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	/** 图片数 */
	private int count;
	/** 外部指示点容器，为 null 时自己画指示点 */
	private LinearLayout dotLayout;
	/**
	 * One Paint is reused for every dot on every draw, so dispatchDraw allocates nothing.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BannerPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// setOnPageChangeListener holds a single listener, so a caller who sets another one here
		// stops the dots from updating.
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots();
			}
		});
	}

	/** 是否允许手指滑动 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/** 开始自动翻页，离开窗口时停止 */
	public void startScroll(Context context) {
		scrolling = true;
		// Removing any pending tick first stops a second call from starting a second loop that
		// would page twice as fast.
		mHandler.removeCallbacks(next);
		mHandler.postDelayed(next, INTERVAL);
	}

	/**
	 * 在 layout 中放 count 个指示点，图片 dotRes 为选择器（state_selected 表示当前页）
	 */
	public void setOvalLayout(Context context, LinearLayout layout, int count, int dotRes) {
		this.count = count;
		this.dotLayout = layout;
		// Clearing the container lets the method be called again without stacking old dots next to
		// the new ones.
		layout.removeAllViews();
		// 3 dp converted to pixels; at density 2.0 each dot gets 6 px on both sides, so 12 px
		// between neighbours.
		int margin = (int) (3 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(dotRes);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			layout.addView(dot, lp);
		}
		// Marks the dot for the page already showing, since no page-selected event fires until the
		// page changes.
		updateDots();
	}

	/** 指示点画在轮播图底部 */
	public void setOvalLayout(Context context, int count) {
		this.count = count;
		this.dotLayout = null;
		// A null dotLayout switches dispatchDraw into drawing mode, and the invalidate makes it
		// draw the dots now.
		invalidate();
	}

	private void updateDots() {
		// Guards the modulo below against division by zero before any setOvalLayout call.
		if (count <= 0) {
			return;
		}
		// Maps the page to a dot; with count 3, page 7 selects dot 1.
		int current = getCurrentItem() % count;
		if (dotLayout != null) {
			for (int i = 0; i < dotLayout.getChildCount(); i++) {
				dotLayout.getChildAt(i).setSelected(i == current);
			}
		} else {
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Dots are drawn after the pages so that they sit on top of them.
		super.dispatchDraw(canvas);
		if (dotLayout != null || count <= 1) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float r = 3 * density;
		float gap = 12 * density;
		// getScrollX is added because the pager's canvas is scrolled by the page offset, and this
		// keeps the dots fixed on screen. The row is centred: at width 720, density 2 and 4 dots,
		// the gap is 24 and the first centre is (720 − 72) / 2 = 324, giving 324, 348, 372 and
		// 396.
		float x = getScrollX() + (getWidth() - gap * (count - 1)) / 2f;
		float y = getHeight() - 10 * density;
		int current = getCurrentItem() % count;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? 0xffff5000 : 0xb0ffffff);
			canvas.drawCircle(x + i * gap, y, r, paint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrolling) {
			mHandler.removeCallbacks(next);
			mHandler.postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callbacks before detaching stops the loop from posting to a view that is
		// off screen.
		mHandler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}

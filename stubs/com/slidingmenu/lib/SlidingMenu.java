// Stand-in for the SlidingMenu library's SlidingMenu: a small working side menu. The menu layout
// sits under the activity's content; opening it shows the menu and shifts the content right by
// the menu width. The fade settings are kept; mode, touch mode and shadow width are ignored (the
// menu opens at once).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View mMenu;
	private View mContent;
	private boolean mShowing;
	private int mBehindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private float mFadeDegree;
	private boolean mFadeEnabled;
	private OnOpenListener mOpenListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		if (mMenu != null) {
			mMenu.getLayoutParams().width = width;
			mMenu.requestLayout();
		}
		update();
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setMenu(int layoutRes) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		addView(mMenu, 0, new LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.LEFT));
		update();
	}

	public View getMenu() {
		return mMenu;
	}

	/** Moves the activity's content view into this view (above the menu) and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			mContent = content;
			addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		update();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	public void showMenu(boolean animate) {
		if (mShowing)
			return;
		mShowing = true;
		update();
		if (mOpenListener != null)
			mOpenListener.onOpen();
	}

	public void showContent() {
		if (!mShowing)
			return;
		mShowing = false;
		update();
		if (mClosedListener != null)
			mClosedListener.onClosed();
	}

	public void toggle() {
		if (mShowing)
			showContent();
		else
			showMenu(true);
	}

	private void update() {
		if (mMenu != null)
			mMenu.setVisibility(mShowing ? View.VISIBLE : View.GONE);
		if (mContent != null) {
			int offset = mBehindWidth > 0 ? mBehindWidth : getWidth();
			mContent.setTranslationX(mShowing ? offset : 0);
		}
	}
}

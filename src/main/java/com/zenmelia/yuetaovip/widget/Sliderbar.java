/*
 * A vertical letter index bar drawn beside a ListView whose adapter implements SectionIndexer.
 * setView links it to the list and a preview TextView. updateData copies the adapter's section
 * labels into mIndexList and repaints, and onDraw spaces the labels evenly down the view. A touch
 * maps the finger's y to one of those equal bands, shows that label in the preview and scrolls the
 * list to the section's first position. Lifting or cancelling clears the highlight and hides the
 * preview. updateData must follow setView, because it reads the list's adapter without a null
 * check.
 */
package com.zenmelia.yuetaovip.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * @Description 自定义右侧边栏
 */

public class Sliderbar extends View {
	// 画笔
	private Paint paint;
	// 索引字母列表
	private ArrayList<String> mIndexList;
	private int selectColor;
	/**
	 * -1 means no background resource, so a press shows only selectColor.
	 */
	private int selectRes = -1;
	private ListView mListView;
	private SectionIndexer mSectionIndexer;
	private TextView mShowCapital;

	public Sliderbar(Context context) {
		super(context);
		init();
	}

	public Sliderbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public Sliderbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化画笔
	 */
	private void init() {
		paint = new Paint();
		paint.setColor(Color.DKGRAY);
		// Paint text sizes are in pixels.
		paint.setTextSize(12);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		selectColor = Color.LTGRAY;

		mIndexList = new ArrayList<String>();
	}

	/**
	 * 设置选中的索引颜色
	 * 
	 * @param colr
	 *            颜色RGB
	 */
	public void setSelectColor(int colr) {
		selectColor = colr;
	}

	/**
	 * 设置选中的索引的背景资源
	 * 
	 * @param resId
	 *            资源ID
	 */
	public void setSelectRes(int resId) {
		selectRes = resId;
	}

	/**
	 * 从ListView上获取数据
	 * 
	 * @param lv
	 *            ListView与此控件关联
	 * @param capitalTv
	 *            字母滚动过程中的提示文字
	 */
	public void setView(ListView lv, TextView capitalTv) {
		mListView = lv;
		mShowCapital = capitalTv;
	}

	/**
	 * 从ListView上获取数据，更新索引
	 */
	public void updateData() {
		// The cast throws ClassCastException if the adapter does not implement SectionIndexer. The
		// list is cleared first, so a null adapter or null sections leave the index empty.
		mSectionIndexer = (SectionIndexer) mListView.getAdapter();
		mIndexList.clear();
		if (mSectionIndexer == null) {
			return;
		}
		Object[] sectionsArr = mSectionIndexer.getSections();
		if (sectionsArr == null) {
			return;
		}
		for (int i = 0; i < sectionsArr.length; i++) {
			// Only the first character of each label is later used for lookup.
			mIndexList.add(sectionsArr[i].toString());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float widthCenter = getMeasuredWidth() / 2;

		if (mIndexList != null && !mIndexList.isEmpty()) {
			// The division is integer: a height of 500 with 26 labels gives bands of 19, and label
			// i is drawn with its baseline at 19 × (i + 0.5), so the first sits at 9.5.
			float height = getMeasuredHeight() / mIndexList.size();
			for (int i = 0; i < mIndexList.size(); i++) {
				canvas.drawText(String.valueOf(mIndexList.get(i)), widthCenter,
						height * (i + 0.5f), paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (mIndexList == null || mIndexList.isEmpty()) {
			return false;
		}

		float y = event.getY();
		// For a height of 500 with 26 labels, y = 250 gives 250 × 26 / 500 = 13, the fourteenth
		// label. Drags above or below the view produce out-of-range values, which the clamps pull
		// back to the first or last label.
		int index = (int) (y * mIndexList.size() / getMeasuredHeight());
		if (index >= mIndexList.size()) {
			index = mIndexList.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(selectColor);
			if (selectRes != -1) {
				// A set resource replaces the colour just applied.
				setBackgroundResource(selectRes);
			}
			mShowCapital.setVisibility(View.VISIBLE);
			// fall through: a press also selects the touched index
		case MotionEvent.ACTION_MOVE:
			mShowCapital.setText(String.valueOf(mIndexList.get(index)));
			if (mSectionIndexer == null) {
				mSectionIndexer = (SectionIndexer) mListView.getAdapter();
			}
			// The label's first char widens to an int code, so "A" passes 65. The adapter's
			// getPositionForSection must read its argument as a character code, not an array
			// index.
			int position = mSectionIndexer.getPositionForSection((mIndexList
					.get(index)).charAt(0));
			// When no position is found, the preview still shows the letter, but the list does not
			// move.
			if (position == -1) {
				return true;
			}
			mListView.setSelection(position);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Transparent also replaces any selectRes background applied on press.
			setBackgroundColor(Color.TRANSPARENT);
			mShowCapital.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Returning true for every non-empty touch keeps this view receiving the rest of the
		// gesture.
		return true;
	}

}

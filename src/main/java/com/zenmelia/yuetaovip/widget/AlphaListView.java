/*
 * A RelativeLayout composite that stacks a full-size ListView, a centred letter-preview TextView
 * that stays hidden until the bar is pressed, and a narrow Sliderbar pinned to the right edge.
 * Every constructor builds all three children through init. setAdapter gives the adapter to the
 * list and links the Sliderbar to the list and preview. The index letters appear only after
 * notifyDataSetChanged, which refreshes the adapter and then makes the Sliderbar reread its
 * sections. The adapter must implement SectionIndexer, because the Sliderbar casts it to that
 * type.
 */
package com.zenmelia.yuetaovip.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @Description 选择字母的ListView，可设置弹出选择字母的样式
 */

public class AlphaListView extends RelativeLayout {
	// 下面部分列表
	private ListView mListView;
	// 右侧边栏
	private Sliderbar mSliderbar;
	// 中间字母显示控件
	private TextView mShowText;
	
	/**
	 * Kept so notifyDataSetChanged can refresh it. It stays null until setAdapter is called, so
	 * notifyDataSetChanged must not come first.
	 */
	private BaseAdapter adapter;

	public AlphaListView(Context context) {
		super(context);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 基本上都是经过这个方法进行初始化
	 * 
	 * @param ctx
	 *            上下文
	 */
	private void init(Context ctx) {
		// ListView的布局属性
		LayoutParams lp_match = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 实例化并添加ListView
		mListView = new ListView(ctx);
		mListView.setLayoutParams(lp_match);
		// Children are added as list, preview, bar, so the later two draw on top of the list.
		addView(mListView);

		// TextView的布局属性和属性设置
		mShowText = new TextView(ctx);
		mShowText.setTextColor(Color.WHITE);
		mShowText.setTextSize(30);
		mShowText.setBackgroundColor(Color.GRAY);
		// 实例化并添加中间TextView
		LayoutParams lp_wrap = new LayoutParams(100, 100);
		lp_wrap.addRule(RelativeLayout.CENTER_IN_PARENT);
		mShowText.setPadding(20, 20, 20, 20);
		mShowText.setLayoutParams(lp_wrap);
		mShowText.setGravity(Gravity.CENTER);
		// Hidden until the Sliderbar makes it visible on a press, and hidden again on release.
		mShowText.setVisibility(View.GONE);
		addView(mShowText);

		// 侧边滚动栏的布局属性
		mSliderbar = new Sliderbar(ctx);
		// A 50 pixel wide bar with 20 pixel top and bottom margins. Sliderbar divides its measured
		// height evenly among the letters.
		LayoutParams lp_bar = new LayoutParams(50, LayoutParams.MATCH_PARENT);
		lp_bar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_bar.setMargins(0, 20, 0, 20);
		// 实例化并添加侧边滚动栏
		mSliderbar.setLayoutParams(lp_bar);
		addView(mSliderbar);
	}

	/**
	 * 设置侧边选中的颜色
	 * 
	 * @param colr
	 *            颜色RGB
	 */
	public void setSliderSelectBackColor(int colr) {
		mSliderbar.setSelectColor(colr);
	}

	/**
	 * 设置侧边选择的背景资源
	 * 
	 * @param resId
	 *            资源ID
	 */
	public void setSliderSelectBackRes(int resId) {
		mSliderbar.setSelectRes(resId);
	}
	
	/**
	 * 必须实现SectionIndexer方法,用于指示首字母
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		mListView.setAdapter(adapter);
		// This only wires references. The bar's letters are still empty here and are filled by
		// updateData.
		mSliderbar.setView(mListView, mShowText);
	}
	
	/**
	 * 更新listview
	 */
	public void notifyDataSetChanged(){
		// updateData calls getSections on this same adapter and then repaints the bar.
		adapter.notifyDataSetChanged();
		mSliderbar.updateData();
	}

	/**
	 * 获取ListView
	 * 
	 * @return
	 */
	public ListView getListView() {
		return mListView;
	}

}

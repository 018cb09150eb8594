/*
 * Base for ViewPager adapters: holds the page data, a Context and image options built by
 * BaseListAdapter.buildOptions. Pages are the View objects themselves, so isViewFromObject
 * compares by identity and destroyItem removes that object from the container. A subclass's
 * instantiateItem must therefore add its View to the container and return that same View.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * ViewPager 适配器基类，子类实现 getCount 和 instantiateItem（返回加入 container 的 View）
 */
public abstract class BaseVPAdapter<T> extends PagerAdapter {

	protected ArrayList<T> mList;
	protected Context mContext;
	/** 图片加载参数 */
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	/**
	 * @param defaultImageRes 占位图，<=0 表示不显示
	 */
	public BaseVPAdapter(ArrayList<T> list, Context context, int defaultImageRes) {
		this.mList = list;
		this.mContext = context;
		this.options = BaseListAdapter.buildOptions(defaultImageRes);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}
}

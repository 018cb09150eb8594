/*
 * Shared base for list adapters. It keeps the inflater, the item list and image options built from
 * one placeholder resource, and answers count, item and id, so subclasses only build rows. A null
 * list gives a count of zero, and item ids are the row positions.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 列表适配器基类，子类只需实现 getView。列表可以为 null（按空列表处理）。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected ArrayList<T> mList;
	/** 图片加载参数 */
	protected DisplayImageOptions options;
	protected OnCustomListener listener;

	/**
	 * @param defaultImageRes 图片加载中、地址为空或加载失败时显示的图片，<=0 表示不显示
	 */
	public BaseListAdapter(Context context, ArrayList<T> list, int defaultImageRes) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
		this.options = buildOptions(defaultImageRes);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<T> getData() {
		return mList;
	}

	public void setOnCustomListener(OnCustomListener listener) {
		this.listener = listener;
	}

	/** 内存和磁盘缓存；res>0 时用作加载中、空地址、失败的占位图 */
	static DisplayImageOptions buildOptions(int res) {
		// Images are cached in memory and on disk whatever res is. With res 0 or below, no
		// placeholder is set for loading, empty or failed images.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (res > 0) {
			builder.showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res);
		}
		return builder.build();
	}
}

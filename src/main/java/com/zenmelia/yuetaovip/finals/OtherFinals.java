package com.zenmelia.yuetaovip.finals;

import android.os.Environment;

/**
 * 本地存储路径（以 "/" 结尾）
 */
public class OtherFinals {
	/** 应用在存储卡上的根目录，清除缓存时整个删除 */
	public static final String PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yuetaovip/";
	/** 图片（头像等） */
	public static final String DIR_IMG = PATH_SD + "img/";
	/** 图片加载缓存 */
	public static final String DIR_CACHE = PATH_SD + "cache/";
}

// Stand-in for ShareSDK's utils.R helper (not Android resources): gives a cache folder path.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** The folder dir (or the cache folder itself when dir is null) under the app's cache folder, created if missing. */
	public static String getCachePath(Context context, String dir) {
		File f = dir == null ? context.getCacheDir() : new File(context.getCacheDir(), dir);
		f.mkdirs();
		return f.getAbsolutePath();
	}
}

/*
 * Writes a bitmap to a file as JPEG at full quality and returns whether it succeeded, creating
 * missing parent folders first.
 */
package com.zenmelia.yuetaovip.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 把图片以 JPEG 保存到 path，成功返回 true */
	public static boolean saveBitmap2file(Bitmap bmp, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A path that cannot be opened throws FileNotFoundException, caught below as an
			// IOException, which returns false.
			return bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

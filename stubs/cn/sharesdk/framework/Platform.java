// Stand-in for ShareSDK's Platform: a share target. Nothing leaves the device: share() records the
// params in lastShared (for tests) and reports onComplete(this, ACTION_SHARE, map) on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	public static final int SHARE_EMOJI = 9;

	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String text;
		public String imagePath;
		public String imageUrl;
		public String title;
		public String url;
		public String titleUrl;
		public String site;
		public String siteUrl;
		public int shareType;
	}

	/** The params of the last share on this platform. */
	public volatile ShareParams lastShared;

	private PlatformActionListener mListener;

	public boolean isValid() {
		return true;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		lastShared = params;
		final PlatformActionListener listener = mListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}

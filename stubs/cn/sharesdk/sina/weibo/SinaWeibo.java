// Stand-in for ShareSDK's Sina Weibo platform (SinaWeibo): see the Platform stand-in for what a share does.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}

// Stand-in for ShareSDK's WeChat friends platform (Wechat): see the Platform stand-in for what a share does.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}

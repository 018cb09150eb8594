// Stand-in for ShareSDK's Tencent Weibo platform (TencentWeibo): see the Platform stand-in for what a share does.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}

// Stand-in for ShareSDK's QZone platform (QZone): see the Platform stand-in for what a share does.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}
}

// Stand-in for ShareSDK's text message platform (ShortMessage): see the Platform stand-in for what a share does.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public static class ShareParams extends Platform.ShareParams {
	}
}

// Stand-in for ShareSDK's e-mail platform (Email): see the Platform stand-in for what a share does.
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public static class ShareParams extends Platform.ShareParams {
	}
}

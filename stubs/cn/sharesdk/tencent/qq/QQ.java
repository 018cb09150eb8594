// Stand-in for ShareSDK's QQ platform (QQ): see the Platform stand-in for what a share does.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";
}

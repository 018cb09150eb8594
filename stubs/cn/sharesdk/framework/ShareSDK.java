// Stand-in for ShareSDK's ShareSDK entry class: hands out one platform stand-in per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform for the given NAME (the same instance each time), or null for an unknown name. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			if (Wechat.NAME.equals(name))
				p = new Wechat();
			else if (WechatMoments.NAME.equals(name))
				p = new WechatMoments();
			else if (SinaWeibo.NAME.equals(name))
				p = new SinaWeibo();
			else if (TencentWeibo.NAME.equals(name))
				p = new TencentWeibo();
			else if (QZone.NAME.equals(name))
				p = new QZone();
			else if (QQ.NAME.equals(name))
				p = new QQ();
			else if (ShortMessage.NAME.equals(name))
				p = new ShortMessage();
			else if (Email.NAME.equals(name))
				p = new Email();
			else
				return null;
			PLATFORMS.put(name, p);
		}
		return p;
	}

	public static void logDemoEvent(int event, Platform platform) {
	}
}

// Stand-in for the old WeChat SDK's BaseResp: the base of answers handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** 0 success, -1 failure, -2 cancelled by the user. */
	public int errCode;

	public abstract int getType();
}

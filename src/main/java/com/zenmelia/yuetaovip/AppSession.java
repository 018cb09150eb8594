/*
 * Holds three static values, Wid, Hei and Den, shared across the app; each stays zero until other
 * code assigns it.
 */
package com.zenmelia.yuetaovip;

/**
 * Application级别的全局数据
 * 
 */
public class AppSession {
	public static int Wid = 0;
	public static int Hei = 0;
	public static float Den = 0F;
}

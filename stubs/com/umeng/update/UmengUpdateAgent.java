// Stand-in for Umeng's UmengUpdateAgent: there is no update service, so update() finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}

/*
 * Replaces the fragment in a container with a new instance of a given class, with optional
 * arguments and an optional back stack entry.
 */
package com.zenmelia.yuetaovip.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 切换
 */
public class FragmentOperateUtil {

	/**
	 * 用 cls 的新实例替换 containerId 中的内容
	 *
	 * @param addToBackStack true 时加入回退栈
	 */
	public static void replaceFragment(FragmentManager fm, Class<? extends Fragment> cls, int containerId,
			String tag, Bundle args, boolean addToBackStack) {
		Fragment fragment;
		try {
			// newInstance needs a public no-argument constructor; otherwise the failure is
			// rethrown unchecked with the class name.
			fragment = cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + cls.getName(), e);
		}
		if (args != null) {
			fragment.setArguments(args);
		}
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(containerId, fragment, tag);
		if (addToBackStack) {
			// The same tag names both the fragment and the back stack entry.
			ft.addToBackStack(tag);
		}
		ft.commit();
	}
}

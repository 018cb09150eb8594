package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * Answer of the avatar upload; the app does not read it.
 */
public class TPicObj implements Serializable {
}

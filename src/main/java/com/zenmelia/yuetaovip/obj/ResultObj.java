package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * Answer of a pickup action; the app does not read it.
 */
public class ResultObj implements Serializable {
}

package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

/**
 * Answer of binding/unbinding a mobile; the app only checks that it is not null.
 */
public class TPhoneObj implements Serializable {
}

// Stand-in for the Baidu location SDK's GeofenceClient: created but never used, so it does nothing.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}

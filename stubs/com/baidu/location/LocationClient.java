// Stand-in for the Baidu location SDK's LocationClient: there is no positioning device, so start()
// reports one fix, on the main thread, to the registered listeners. The fix comes from the system
// properties "yuetaovip.lat" and "yuetaovip.lng" (default: Hangzhou, 30.2741, 120.1551, the city
// around which the shop server's seed data places its shops).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		mStarted = true;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted)
					return;
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("yuetaovip.lat", "30.2741")),
						Double.parseDouble(System.getProperty("yuetaovip.lng", "120.1551")),
						30f);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners))
					l.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		mStarted = false;
	}
}

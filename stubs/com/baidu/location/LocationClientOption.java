// Stand-in for the Baidu location SDK's LocationClientOption: the options are only kept.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private boolean mOpenGps;
	private String mCoorType;
	private int mScanSpan;
	private boolean mNeedDeviceDirect;
	private LocationMode mLocationMode;

	public LocationClientOption() {
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		mNeedDeviceDirect = needDeviceDirect;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}
}

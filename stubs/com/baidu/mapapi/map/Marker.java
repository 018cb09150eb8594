// Stand-in for the Baidu map SDK's Marker: a marker kept by the BaiduMap stand-in.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;
	private final int mZIndex;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		mPosition = position;
		mIcon = icon;
		mZIndex = zIndex;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public int getZIndex() {
		return mZIndex;
	}
}

// Stand-in for the Baidu map SDK's MapPoi: a point of interest clicked on the map (never made here).
package com.baidu.mapapi.map;

public class MapPoi {
}

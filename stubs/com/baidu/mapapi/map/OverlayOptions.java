// Stand-in for the Baidu map SDK's OverlayOptions: the base of overlay descriptions (only markers here).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}

// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map; the app only declares a field of it.
package com.baidu.mapapi.map;

public class BaiduMap {
}

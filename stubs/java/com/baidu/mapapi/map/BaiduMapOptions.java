// Stand-in for the Baidu map SDK's map options: the app only creates one.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}

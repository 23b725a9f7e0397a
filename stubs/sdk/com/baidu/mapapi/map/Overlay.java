// Stand-in for the Baidu map SDK: something placed on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}

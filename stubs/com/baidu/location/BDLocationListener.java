// Stand-in for the Baidu LBS SDK (com.baidu.location.BDLocationListener): the listener of LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}

/*
 * Callback receiving either a located GPSPosition or an error message.
 */
package service.suteng.com.suteng.service;

public interface ReceiveLocationListener {
	public void onReceiveLocation(GPSPosition gpsPosition);
	
	public void onError(String errorString);

}

/*
 * Holds one position and renders it either as a "longitude,latitude" string or as a 600x600, zoom
 * 18 static-map URL centred and marked there.
 */
package service.suteng.com.suteng.service;

public class GPSPosition {
	public double Longitude = 0;
	public double Latitude = 0;
	public String Location = "";

	public String getCoordinate()
	{
		return Longitude + "," + Latitude;
	}

	public String getMap() {
		return "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&center=" + Longitude + "," + Latitude + "&width=600&height=600&zoom=18&markers=" + Longitude + "," + Latitude + "&markerStyles=size:l|label:k|color:0xFF0000&copyright=1";
	}
}

/*
 * Wraps a map search result in a subclass that adds a checked flag. setPoiInfo copies the basic
 * fields from an existing PoiInfo, and a list screen reads and sets isCheck to mark one entry as
 * selected.
 */
package service.suteng.com.suteng.application.sign;

import android.annotation.SuppressLint;

import com.baidu.mapapi.search.core.PoiInfo;

/***
 * 返回信息的poi
 */
@SuppressLint("ParcelCreator")
public class MyPoiInfo extends PoiInfo {

    boolean isCheck = false;


    public void setPoiInfo(PoiInfo poiInfo) {
        this.address = poiInfo.address;
        this.city = poiInfo.city;
        this.uid = poiInfo.uid;
        this.type = poiInfo.type;
        this.location = poiInfo.location;

        this.name = poiInfo.name;
        this.phoneNum = poiInfo.phoneNum;
        this.isPano = poiInfo.isPano;
        this.hasCaterDetails = poiInfo.hasCaterDetails;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

}

/*
 * Holds one location record (address, coordinate text and deviation) and fills it from a JSON
 * object with the keys address, coordinate and deviation.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class SignLocationModel {
    public String Address;
    public String Coordinate;
    public int Deviation;

    /**
     * Both strings stay empty and deviation stays -1 until CreateInstance or a caller assigns
     * values.
     */
    public SignLocationModel() {
        Address = "";
        Coordinate = "";
        Deviation = -1;
    }

    public static SignLocationModel CreateInstance(JSONObject json) {
        SignLocationModel sm = new SignLocationModel();
        sm.Address = HNJsonObject.getString(json, "address");
        sm.Coordinate = HNJsonObject.getString(json, "coordinate");
        sm.Deviation = HNJsonObject.getInt(json, "deviation");
        return sm;
    }

}

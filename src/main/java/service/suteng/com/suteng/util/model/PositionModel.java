/*
 * Holds an address, a coordinate and a map string for one location. Gson fills it by field name
 * inside ActionModel, and toJSONObject writes the same three keys back.
 */
package service.suteng.com.suteng.util.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PositionModel implements Serializable {

    /**
     * The field names double as JSON keys for Gson, so renaming one stops ActionModel from reading
     * that value.
     */
    private String address;
    private String coordinate;
    private String map;

    /**
     * Gson can create instances through this no-argument constructor.
     */
    public PositionModel() {
    }

    public PositionModel(String address, String coordinate, String map) {
        this.address = address;
        this.coordinate = coordinate;
        this.map = map;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public JSONObject toJSONObject(){
        JSONObject obj = new JSONObject();
        try {
            // Null fields are dropped, since org.json's put removes a key whose value is null.
            obj.put("coordinate", coordinate);
            obj.put("map", map);
            obj.put("address", address);
        }catch (Exception e){

        }
        return obj;
    }

}

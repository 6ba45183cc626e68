/*
 * Builds an action record from one JSON object, reading the actor, action, date and remark keys
 * plus a position taken from the same object.
 */
package service.suteng.com.suteng.util.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class ActionModel {
    public String Actor;
    public String Remark;
    public String Action;
    public String Date;
    public PositionModel positionModel;

    public static ActionModel CreateInstance(JSONObject jsonObj){
        ActionModel am = new ActionModel();
        am.Actor = HNJsonObject.getString(jsonObj, "actor");
        am.Action = HNJsonObject.getString(jsonObj, "action");
        am.Date = HNJsonObject.getString(jsonObj, "date");
        am.Remark = HNJsonObject.getString(jsonObj, "remark");
        // Gson maps the whole object onto PositionModel by field name. Its address, coordinate and
        // map keys therefore sit at the same level as actor.
        am.positionModel = new Gson().fromJson(jsonObj.toString(), PositionModel.class);
        return am;
    }
}

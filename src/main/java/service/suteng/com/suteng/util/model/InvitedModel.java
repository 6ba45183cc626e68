/*
 * Builds an invitation entry from JSON: an id, the company name and logo, and a Data field.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class InvitedModel {
    public String Id = "";
    public String CompanyName = "";
    public String CompanyLogo = "";
    public String Data = "";

    public static InvitedModel CreateInstance(JSONObject json){
        InvitedModel tm = new InvitedModel();
        tm.Id = HNJsonObject.getString(json, "id");
        tm.CompanyName = HNJsonObject.getString(json, "company_name");
        tm.CompanyLogo = HNJsonObject.getString(json, "company_logo");
        // Data is read from the date key, not from a data key.
        tm.Data = HNJsonObject.getString(json, "date");
        return tm;
    }
}

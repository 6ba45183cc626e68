/*
 * Parses login reply text into a user id and a person id.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONObject;

import service.suteng.com.suteng.util.HNJsonObject;

public class LoginModel {
    /**
     * -1 marks an id that has not been filled. CreateInstance overwrites both ids with whatever
     * HNJsonObject returns.
     */
    public int UserId = -1;
    public int PersonId = -1;

    public static LoginModel CreateInstance(String jsonString){
        JSONObject jsonObject = HNJsonObject.parse(jsonString);
        LoginModel lm = new LoginModel();
        lm.UserId = HNJsonObject.getInt(jsonObject, "user_id");
        lm.PersonId = HNJsonObject.getInt(jsonObject, "person_id");
        return lm;
    }
}

/*
 * Carries a user's profile as string fields plus an int user id and writes them all into one flat
 * JSON object. The no-argument constructor passes superclass value 8. The other constructor lets
 * the caller pick the value and sets the same defaults, so both must be updated together whenever
 * a field is added.
 */
package service.suteng.com.suteng.util.model.packets;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetailPacket extends SuperPacket {

    public int UserId;
    public String Name;
    public String Image;
    public String Gender;
    public String Qq;
    public String Email;
    public String Mobile;
    public String IcardNo;
    public String Country;
    public String Province;
    public String City;
    public String Conty;
    public String Birthday;
    public String Products;
    public String Unit;

    public PersonalDetailPacket() {
        super(8);
        UserId = -1;
        Name = "";
        Image = "";
        Gender = "";
        Qq = "";
        Email = "";
        Mobile = "";
        IcardNo = "";
        Country = "";
        Province = "";
        City = "";
        Conty = "";
        Birthday = "";
        Products = "";
        Unit = "";
    }

    /**
     * Sets the same defaults as the constructor above, with the superclass value passed in as
     * command.
     */
    public PersonalDetailPacket(int command){
        super(command);
        UserId = -1;
        Name = "";
        Image = "";
        Gender = "";
        Qq = "";
        Email = "";
        Mobile = "";
        IcardNo = "";
        Country = "";
        Province = "";
        City = "";
        Conty = "";
        Birthday = "";
        Products = "";
        Unit = "";
    }

    /**
     * Key names do not always match field names: IcardNo goes under idcard_no and Conty under
     * county, so renaming those fields does not change the keys sent. Fifteen keys are written in
     * all. Every string defaults to empty, so unset fields are sent as "" rather than left out.
     */
    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserId);
            obj.put("name", Name);
            obj.put("image", Image);
            obj.put("gender", Gender);
            obj.put("qq", Qq);
            obj.put("email", Email);
            obj.put("mobile", Mobile);
            obj.put("idcard_no", IcardNo);
            obj.put("country", Country);
            obj.put("province", Province);
            obj.put("city", City);
            obj.put("county", Conty);
            obj.put("birthday", Birthday);
            obj.put("products", Products);
            obj.put("unit", Unit);


        } catch (JSONException e) {

        }

        // A JSONException is dropped without a trace, and the result then holds only the keys put
        // before it.
        return obj.toString();
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
}

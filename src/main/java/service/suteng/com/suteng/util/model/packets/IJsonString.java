/*
 * Declares a method that turns an object into a JSON string and one that fills it back from such a
 * string.
 */
package service.suteng.com.suteng.util.model.packets;

public interface IJsonString {
    public String toJsonString();

    public void FromJsonString(String jsonString);
}

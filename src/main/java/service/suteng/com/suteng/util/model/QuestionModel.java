/*
 * Carries the values of an edited question: callers fill it through the setters, and the sending
 * packet reads them back through the getters. Keywords and images are held as org.json JSONArray
 * values rather than Java lists.
 */
package service.suteng.com.suteng.util.model;

import org.json.JSONArray;

/**
 * The values of an edited question, sent by UpdateQuestionPacket (cmd 39).
 */
public class QuestionModel {
    /**
     * Id of the question being edited, kept as a string.
     */
    private String id;
    /**
     * Stays 0 until setProduct_id is called, since an int field has no unset state.
     */
    private int product_id;
    // tag names
    private JSONArray keywords;
    private String contactor_phone;
    private String contactor_name;
    private String address;
    private String title;
    private String detail;
    // image paths on the file host
    private JSONArray images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public JSONArray getKeywords() {
        return keywords;
    }

    /**
     * Stores the given array reference itself, so later changes to that array also show up through
     * getKeywords.
     */
    public void setKeywords(JSONArray keywords) {
        this.keywords = keywords;
    }

    public String getContactor_phone() {
        return contactor_phone;
    }

    /**
     * Phone of the contact person for the question, stored as given with no format check.
     */
    public void setContactor_phone(String contactor_phone) {
        this.contactor_phone = contactor_phone;
    }

    public String getContactor_name() {
        return contactor_name;
    }

    /**
     * Name of the contact person, stored as given.
     */
    public void setContactor_name(String contactor_name) {
        this.contactor_name = contactor_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public JSONArray getImages() {
        return images;
    }

    /**
     * Like setKeywords, keeps the caller's array reference; entries added to it afterwards are
     * seen by whoever later reads getImages.
     */
    public void setImages(JSONArray images) {
        this.images = images;
    }
}

package service.suteng.com.suteng.util.model;

import java.io.Serializable;

/**
 * Gson bean for one entry of "persons" in the reply of cmd 23 (the contact book). departName and
 * sortLetters are filled in by the app.
 */
public class PhoneModel implements Serializable {
    private int person_id;
    private String name;
    private String image;
    private String mobile;
    private String email;
    private int department_id;
    private int position_id;
    private String departName;
    // first letter of the name's pinyin, or "#"
    private String sortLetters;

    public int getPerson_id() {
        return person_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public int getPosition_id() {
        return position_id;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

package service.suteng.com.suteng.tongxunlu;

/**
 * One labelled row of the contact details screen, such as 手机号 or 部门.
 */
public class ContactModel {
    private String name;
    private String value;

    public ContactModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

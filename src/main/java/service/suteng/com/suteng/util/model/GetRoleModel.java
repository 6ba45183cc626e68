package service.suteng.com.suteng.util.model;

/**
 * Gson bean for one role of the user (cmd 104).
 */
public class GetRoleModel {
    private String name;

    public String getName() {
        return name;
    }
}

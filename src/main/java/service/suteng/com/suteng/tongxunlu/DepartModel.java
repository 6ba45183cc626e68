package service.suteng.com.suteng.tongxunlu;

/**
 * Gson bean for one department of the team (cmd 15).
 */
public class DepartModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

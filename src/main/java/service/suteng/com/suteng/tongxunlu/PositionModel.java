package service.suteng.com.suteng.tongxunlu;

/**
 * Gson bean for one job position of the team (cmd 19).
 */
public class PositionModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

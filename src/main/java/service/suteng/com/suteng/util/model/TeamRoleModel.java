package service.suteng.com.suteng.util.model;

import java.io.Serializable;

/**
 * Gson bean for one role of the team (cmd 105). checkState is the switch of the role in the
 * hiding screen; a role the server does not list as hidden stays on.
 */
public class TeamRoleModel implements Serializable {
    private int id;
    private String name;
    private boolean checkState = true;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }
}

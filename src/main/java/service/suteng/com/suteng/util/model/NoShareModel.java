/*
 * A plain bean holding two role id strings through getters and setters. It has no JSON conversion
 * of its own.
 */
package service.suteng.com.suteng.util.model;

public class NoShareModel {
    private String role_id_Shared;
    private String role_id_Share;

    public String getRole_id_Shared() {
        return role_id_Shared;
    }

    public void setRole_id_Shared(String role_id_Shared) {
        this.role_id_Shared = role_id_Shared;
    }

    public String getRole_id_Share() {
        return role_id_Share;
    }

    public void setRole_id_Share(String role_id_Share) {
        this.role_id_Share = role_id_Share;
    }
}

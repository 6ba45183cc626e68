package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The replacement backend's team commands: the user's teams (6), join a team (9), switch the
 * current team (12), invitations (31, 36), the current team (43), the team's roles (105) and the
 * role-hiding settings (140 save, 141 read).
 * <p>
 * Data: companies {id, name, image, creator_id}; roles {id, company_id, name, feature_ids};
 * members {company_id, user_id, person_id, role_ids, department_id, position_id}; joins (pending,
 * approved outside the app) {company_id, user_id}; invitations {id, user_id, company_id, date};
 * hides {role_id_Share, role_id_Shared}: role role_id_Share hides its people's phone numbers from
 * role role_id_Shared. A user's current team is users.company_id.
 */
final class TeamCommands {
    private TeamCommands() {
    }

    static void register(ReplacementServer server) throws IOException {
        int n = 0;
        for (JsonElement e : server.db.list("companies")) {
            String image = text(e.getAsJsonObject(), "image");
            if (!image.isEmpty()) server.store(image, "image/png", logo(n++));
        }
        server.on(6, (data, db) -> {
            JsonArray teams = new JsonArray();
            for (JsonObject m : db.all("members", "user_id", text(data, "user_id"))) {
                JsonObject c = db.find("companies", "id", text(m, "company_id"));
                if (c == null) continue;
                JsonObject team = new JsonObject();
                team.addProperty("id", text(c, "id"));
                team.add("name", c.get("name"));
                team.add("image", c.get("image"));
                team.add("creator_id", c.get("creator_id"));
                teams.add(team);
            }
            return Reply.ok(teams);
        });
        server.on(9, (data, db) -> {
            String userId = text(data, "user_id");
            String team = text(data, "company_id").trim();
            if (db.find("users", "user_id", userId) == null) {
                return Reply.code(1, "请先登录");
            }
            if (team.isEmpty() || db.find("companies", "id", team) == null) {
                return Reply.code(2, "团队不存在");
            }
            if (member(db, team, "user_id", userId) != null) {
                return Reply.code(3, "已是团队成员");
            }
            for (JsonObject j : db.all("joins", "company_id", team)) {
                if (text(j, "user_id").equals(userId)) return Reply.code(4, "正在审核");
            }
            JsonObject join = new JsonObject();
            join.addProperty("company_id", team);
            join.add("user_id", data.get("user_id"));
            db.list("joins").add(join);
            return Reply.code(0, "等待审核");
        });
        server.on(12, (data, db) -> {
            String userId = text(data, "user_id");
            String team = text(data, "company_id");
            JsonObject user = db.find("users", "user_id", userId);
            if (user == null) {
                return Reply.code(1, "请先登录");
            }
            JsonObject company = db.find("companies", "id", team);
            if (company == null || member(db, team, "user_id", userId) == null) {
                return Reply.code(2, "团队不存在");
            }
            user.addProperty("company_id", team);
            JsonObject reply = new JsonObject();
            reply.addProperty("company_id", team);
            reply.add("company_name", company.get("name"));
            return Reply.ok(reply);
        });
        server.on(31, (data, db) -> {
            JsonArray invitations = new JsonArray();
            for (JsonObject i : db.all("invitations", "user_id", text(data, "user_id"))) {
                JsonObject c = db.find("companies", "id", text(i, "company_id"));
                if (c == null) continue;
                JsonObject invitation = new JsonObject();
                invitation.addProperty("id", text(i, "id"));
                invitation.add("company_name", c.get("name"));
                invitation.add("company_logo", c.get("image"));
                invitation.add("date", i.get("date"));
                invitations.add(invitation);
            }
            return Reply.ok(invitations);
        });
        server.on(36, (data, db) -> {
            String userId = text(data, "user_id");
            JsonObject invitation = db.find("invitations", "id", text(data, "invite_id"));
            if (invitation == null || !text(invitation, "user_id").equals(userId)) {
                return Reply.code(1, "邀请不存在");
            }
            String status = text(data, "status");
            if (!status.equals("1") && !status.equals("2")) {
                return Reply.code(2, "无效的操作");
            }
            String team = text(invitation, "company_id");
            if (status.equals("1") && member(db, team, "user_id", userId) == null) {
                JsonObject user = db.find("users", "user_id", userId);
                JsonObject m = new JsonObject();
                m.addProperty("company_id", team);
                m.add("user_id", user.get("user_id"));
                m.add("person_id", user.get("person_id"));
                JsonArray roleIds = new JsonArray();
                for (JsonObject role : db.all("roles", "company_id", team)) {
                    if (text(role, "name").equals("客户")) roleIds.add(role.get("id"));
                }
                m.add("role_ids", roleIds);
                m.addProperty("department_id", 0);
                m.addProperty("position_id", 0);
                db.list("members").add(m);
                if (currentTeam(db, userId).isEmpty()) user.addProperty("company_id", team);
                for (JsonObject j : db.all("joins", "company_id", team)) {
                    if (text(j, "user_id").equals(userId)) db.list("joins").remove(j);
                }
            }
            db.list("invitations").remove(invitation);
            return Reply.code(0, status.equals("1") ? "已加入团队" : "已拒绝邀请");
        });
        server.on(43, (data, db) -> {
            String team = currentTeam(db, text(data, "user_id"));
            if (team.isEmpty()) {
                return Reply.code(1, "未加入团队");
            }
            JsonObject reply = new JsonObject();
            reply.add("company_name", db.find("companies", "id", team).get("name"));
            reply.addProperty("company_id", Integer.parseInt(team));
            return Reply.ok(reply);
        });
        server.on(105, (data, db) -> {
            String team = currentTeam(db, text(data, "user_id"));
            if (team.isEmpty()) {
                return new Reply(1, "未加入团队", new JsonArray());
            }
            JsonArray roles = new JsonArray();
            for (JsonObject r : db.all("roles", "company_id", team)) {
                JsonObject role = new JsonObject();
                role.add("id", r.get("id"));
                role.add("name", r.get("name"));
                role.addProperty("checkState", true);
                roles.add(role);
            }
            return Reply.ok(roles);
        });
        server.on(140, (data, db) -> {
            String share = text(data, "role_id_Share");
            if (db.find("roles", "id", share) == null) {
                return Reply.code(1, "角色不存在");
            }
            for (Iterator<JsonElement> it = db.list("hides").iterator(); it.hasNext(); ) {
                if (text(it.next().getAsJsonObject(), "role_id_Share").equals(share)) it.remove();
            }
            if (data.has("role_id_Shareds")) {
                for (JsonElement shared : data.getAsJsonArray("role_id_Shareds")) {
                    JsonObject hide = new JsonObject();
                    hide.addProperty("role_id_Share", Integer.parseInt(share));
                    hide.addProperty("role_id_Shared", shared.getAsInt());
                    db.list("hides").add(hide);
                }
            }
            return Reply.code(0, "已提交");
        });
        server.on(141, (data, db) -> {
            JsonArray hides = new JsonArray();
            for (JsonObject h : db.all("hides", "role_id_Share", text(data, "role_id"))) {
                JsonObject hide = new JsonObject();
                hide.addProperty("role_id_Share", text(h, "role_id_Share"));
                hide.addProperty("role_id_Shared", text(h, "role_id_Shared"));
                hides.add(hide);
            }
            return Reply.ok(hides);
        });
    }

    /** The value of the key as text, or "" when it is absent or null. */
    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The member record of the team whose key (user_id or person_id) has the value, or null. */
    static JsonObject member(Db db, String team, String key, String value) {
        for (JsonObject m : db.all("members", "company_id", team)) {
            if (text(m, key).equals(value)) return m;
        }
        return null;
    }

    /** The user's current team id, or "" when the user has none (or is no longer its member). */
    static String currentTeam(Db db, String userId) {
        JsonObject user = db.find("users", "user_id", userId);
        if (user == null) return "";
        String team = text(user, "company_id");
        return team.isEmpty() || member(db, team, "user_id", userId) == null ? "" : team;
    }

    /** The role records of a member. */
    static List<JsonObject> roles(Db db, JsonObject member) {
        List<JsonObject> roles = new ArrayList<>();
        for (JsonElement id : member.getAsJsonArray("role_ids")) {
            JsonObject role = db.find("roles", "id", id.getAsString());
            if (role != null) roles.add(role);
        }
        return roles;
    }

    /** A plain team logo: a coloured square, one colour per team. */
    private static byte[] logo(int n) throws IOException {
        Color[] colors = {new Color(0x2E7D32), new Color(0x1565C0), new Color(0xC62828), new Color(0x6A1B9A)};
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colors[n % colors.length]);
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(20, 20, 24, 24);
        g.dispose();
        return AccountCommands.png(image);
    }
}

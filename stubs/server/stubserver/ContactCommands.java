package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The replacement backend's contact commands: the departments (15), positions (19) and people (23)
 * of the user's current team, and whether the viewer may see a person's phone number (142).
 * Data: departments and positions {id, company_id, name}; a person's department and position in
 * a team are on the member record.
 */
final class ContactCommands {
    private ContactCommands() {
    }

    static void register(ReplacementServer server) {
        server.on(15, (data, db) -> Reply.ok(names(db.all("departments", "company_id", team(db, data)))));
        server.on(19, (data, db) -> Reply.ok(names(db.all("positions", "company_id", team(db, data)))));
        server.on(23, (data, db) -> {
            List<JsonObject> members = db.all("members", "company_id", team(db, data));
            int size = data.has("page_size") ? data.get("page_size").getAsInt() : 100;
            int index = data.has("page_index") ? data.get("page_index").getAsInt() : 1;
            JsonArray persons = new JsonArray();
            for (int i = Math.max(0, (index - 1) * size); i < members.size() && i < index * size; i++) {
                JsonObject m = members.get(i);
                JsonObject p = db.find("persons", "id", TeamCommands.text(m, "person_id"));
                if (p == null) continue;
                JsonObject person = new JsonObject();
                person.add("name", p.get("name"));
                person.add("image", p.get("image"));
                person.add("mobile", p.get("mobile"));
                person.add("email", p.get("email"));
                person.add("gender", p.get("gender"));
                person.add("person_id", p.get("id"));
                person.add("position_id", m.get("position_id"));
                person.add("department_id", m.get("department_id"));
                persons.add(person);
            }
            JsonObject reply = new JsonObject();
            reply.add("persons", persons);
            return Reply.ok(reply);
        });
        server.on(142, (data, db) -> {
            String userId = TeamCommands.text(data, "user_id");
            String team = TeamCommands.currentTeam(db, userId);
            JsonObject viewer = TeamCommands.member(db, team, "user_id", userId);
            JsonObject person = TeamCommands.member(db, team, "person_id", TeamCommands.text(data, "person_id"));
            int hidden = 0;
            if (viewer != null && person != null && viewer != person) {
                for (JsonObject own : TeamCommands.roles(db, person)) {
                    for (JsonObject hide : db.all("hides", "role_id_Share", TeamCommands.text(own, "id"))) {
                        for (JsonObject role : TeamCommands.roles(db, viewer)) {
                            if (TeamCommands.text(role, "id").equals(TeamCommands.text(hide, "role_id_Shared"))) hidden = 1;
                        }
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("if_shared", hidden);
            return Reply.ok(reply);
        });
    }

    private static String team(Db db, JsonObject data) {
        return TeamCommands.currentTeam(db, TeamCommands.text(data, "user_id"));
    }

    /** [{id, name}] of the records. */
    private static JsonArray names(List<JsonObject> records) {
        JsonArray list = new JsonArray();
        for (JsonObject r : records) {
            JsonObject o = new JsonObject();
            o.add("id", r.get("id"));
            o.add("name", r.get("name"));
            list.add(o);
        }
        return list;
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The replacement backend's work order commands: an engineer's orders by status (73), an order's
 * detail (74), accepting it (76), and signing in (78), signing out (77) and finishing (79) on site.
 * An order's status follows its booking's: 2 assigned (untreated), 3 processing, 4 completed.
 */
final class WorkOrderCommands {
    private WorkOrderCommands() {
    }

    static void register(ReplacementServer server) {
        server.on(73, (data, db) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : db.all("workorders", "assigned_to_user_id", BookingCommands.text(data, "user_id"))) {
                if (BookingCommands.text(o, "status").equals(BookingCommands.text(data, "status"))) found.add(0, o);
            }
            int size = Math.max(1, data.get("page_size").getAsInt());
            int index = Math.max(1, data.get("page_index").getAsInt());
            JsonArray workorders = new JsonArray();
            for (int i = (index - 1) * size; i < found.size() && i < index * size; i++) {
                JsonObject o = found.get(i);
                JsonObject q = db.find("questions", "id", BookingCommands.text(o, "question_id"));
                JsonObject w = new JsonObject();
                w.addProperty("id", BookingCommands.text(o, "id"));
                w.add("status", o.get("status"));
                w.addProperty("product_name", BookingCommands.productName(db, q));
                w.add("title", q.get("title"));
                w.add("created_date", o.get("created_date"));
                workorders.add(w);
            }
            JsonObject page = new JsonObject();
            page.add("workorders", workorders);
            return Reply.ok(page);
        });
        server.on(74, (data, db) -> {
            JsonObject o = db.find("workorders", "id", BookingCommands.text(data, "id"));
            if (o == null) {
                return Reply.code(3, "工单不存在");
            }
            return Reply.ok(BookingCommands.detail(db, db.find("questions", "id", BookingCommands.text(o, "question_id")), o));
        });
        server.on(76, (data, db) -> {
            JsonObject o = db.find("workorders", "id", BookingCommands.text(data, "id"));
            if (o == null) {
                return Reply.code(3, "工单不存在");
            }
            if (!BookingCommands.text(o, "assigned_to_user_id").equals(BookingCommands.text(data, "user_id"))) {
                return Reply.code(5, "工单未指派给你");
            }
            if (o.get("status").getAsInt() != 2) {
                return Reply.code(4, "工单已接单");
            }
            JsonArray engineers = new JsonArray();
            if (data.has("engineers") && data.get("engineers").isJsonArray()) {
                for (JsonElement name : data.getAsJsonArray("engineers")) engineers.add(name.getAsString());
            }
            o.add("engineers", engineers);
            o.addProperty("estimate", BookingCommands.text(data, "estimate"));
            setStatus(db, o, 3);
            return new Reply(0, "接单成功", new JsonObject());
        });
        server.on(78, (data, db) -> log(data, db, "签到"));
        server.on(77, (data, db) -> log(data, db, "签离"));
        server.on(79, (data, db) -> log(data, db, "完成"));
    }

    /** Adds the engineer's log entry to a processing order (its booking shows the order's log); 完成 completes both. */
    private static Reply log(JsonObject data, Db db, String action) {
        JsonObject o = db.find("workorders", "id", BookingCommands.text(data, "id"));
        if (o == null) {
            return Reply.code(3, "工单不存在");
        }
        if (!BookingCommands.text(o, "assigned_to_user_id").equals(BookingCommands.text(data, "user_id"))) {
            return Reply.code(5, "工单未指派给你");
        }
        if (o.get("status").getAsInt() != 3) {
            return Reply.code(4, "工单不在处理中");
        }
        JsonObject person = AccountCommands.person(db, data.get("user_id").getAsInt());
        JsonObject entry = new JsonObject();
        entry.addProperty("actor", person == null ? "" : BookingCommands.text(person, "name"));
        entry.addProperty("action", action);
        entry.addProperty("date", BookingCommands.now());
        entry.addProperty("remark", BookingCommands.text(data, "remark"));
        entry.add("position", BookingCommands.position(data.get("position")));
        o.getAsJsonArray("logs").add(entry);
        if ("完成".equals(action)) {
            setStatus(db, o, 4);
        }
        return new Reply(0, "已" + action, new JsonObject());
    }

    /** Moves an order and its booking on to the status. */
    private static void setStatus(Db db, JsonObject order, int status) {
        order.addProperty("status", status);
        db.find("questions", "id", BookingCommands.text(order, "question_id")).addProperty("status", status);
    }
}

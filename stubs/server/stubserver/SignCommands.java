package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement backend's staff sign-in commands: sign in (116, category 1 at a sign point, 2 elsewhere),
 * the user's records of a day (117), the sign points of the user's current team (118) and a new sign
 * point (150).
 */
final class SignCommands {
    private SignCommands() {
    }

    static void register(ReplacementServer server) {
        server.on(116, (data, db) -> {
            String category = BookingCommands.text(data, "category");
            if (!category.equals("1") && !category.equals("2")) {
                return Reply.code(1, "签到类型错误");
            }
            JsonObject record = new JsonObject();
            record.addProperty("id", db.nextId("sign_records"));
            record.addProperty("user_id", data.get("user_id").getAsInt());
            record.addProperty("category", category);
            for (String key : new String[]{"coordinate", "map", "address", "remark"}) {
                record.addProperty(key, BookingCommands.text(data, key));
            }
            JsonObject person = AccountCommands.person(db, data.get("user_id").getAsInt());
            record.addProperty("creator_name", person == null ? "" : BookingCommands.text(person, "name"));
            record.addProperty("create_date", BookingCommands.now());
            db.list("sign_records").add(record);
            return new Reply(0, "签到成功", new JsonObject());
        });
        server.on(117, (data, db) -> {
            String date = BookingCommands.text(data, "date");
            if (date.isEmpty()) date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JsonArray records = new JsonArray();
            for (JsonObject r : db.all("sign_records", "user_id", BookingCommands.text(data, "user_id"))) {
                if (BookingCommands.text(r, "create_date").startsWith(date)) {
                    JsonObject o = r.deepCopy();
                    o.remove("user_id");
                    records.add(o);
                }
            }
            return Reply.ok(records);
        });
        server.on(118, (data, db) -> {
            JsonArray points = new JsonArray();
            String team = team(db, data);
            if (!team.isEmpty()) {
                for (JsonObject p : db.all("sign_points", "company_id", team)) {
                    JsonObject o = new JsonObject();
                    o.add("address", p.get("address"));
                    o.add("coordinate", p.get("coordinate"));
                    o.add("deviation", p.get("deviation"));
                    points.add(o);
                }
            }
            return Reply.ok(points);
        });
        server.on(150, (data, db) -> {
            String team = team(db, data);
            if (team.isEmpty()) {
                return Reply.code(2, "你还没有加入团队");
            }
            Matcher deviation = Pattern.compile("\\d+").matcher(BookingCommands.text(data, "deviation"));
            if (!BookingCommands.text(data, "coordinate").contains(",") || BookingCommands.text(data, "address").isEmpty()
                    || !deviation.find()) {
                return Reply.code(1, "签到点信息不完整");
            }
            JsonObject point = new JsonObject();
            point.addProperty("id", db.nextId("sign_points"));
            point.addProperty("company_id", team);
            point.addProperty("address", BookingCommands.text(data, "address"));
            point.addProperty("coordinate", BookingCommands.text(data, "coordinate"));
            point.addProperty("coordinate_address", BookingCommands.text(data, "coordinate_address"));
            point.addProperty("deviation", Integer.parseInt(deviation.group()));
            for (String key : new String[]{"morning_start", "morning_end", "afternoon_start", "afternoon_end", "late", "leave_early"}) {
                point.addProperty(key, BookingCommands.text(data, key));
            }
            db.list("sign_points").add(point);
            return new Reply(0, "设置成功", new JsonObject());
        });
    }

    /** The user's current team id ("" when none). */
    private static String team(Db db, JsonObject data) {
        JsonObject user = db.find("users", "user_id", BookingCommands.text(data, "user_id"));
        return user == null ? "" : BookingCommands.text(user, "company_id");
    }
}

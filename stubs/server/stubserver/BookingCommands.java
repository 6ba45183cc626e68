package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The replacement backend's booking commands: product categories (54), products (58), problem tags (62),
 * new booking (38), edit (39), the customer's lists (66), a booking's detail (67), rating items (85),
 * rating a work order (87) and its stored ratings (88).
 * A booking (a "question") has a status: 0 new, 1 confirmed without engineer, 2 assigned (its work order
 * waits for the engineer), 3 being worked on, 4 completed, 5 closed, 6 cancelled.
 */
final class BookingCommands {
    private BookingCommands() {
    }

    static void register(ReplacementServer server) {
        // The photos of the seeded bookings: plain 16x16 squares, blue and orange.
        server.store("/upload/seed-1.png", "image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPwmnCTJMQwqmFUw/DVAACzB7MQETwoWwAAAABJRU5ErkJggg=="));
        server.store("/upload/seed-2.png", "image/png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN4tMCeJMQwqmFUw/DVAABWYMEQ/eMS2gAAAABJRU5ErkJggg=="));

        server.on(54, (data, db) -> Reply.ok(db.list("product_categories").deepCopy()));
        server.on(58, (data, db) -> {
            JsonArray products = new JsonArray();
            for (JsonObject p : db.all("products", "category_id", text(data, "category_id"))) {
                JsonObject o = new JsonObject();
                o.add("id", p.get("id"));
                o.add("name", p.get("name"));
                products.add(o);
            }
            return Reply.ok(products);
        });
        server.on(62, (data, db) -> {
            JsonArray tags = new JsonArray();
            for (JsonObject t : db.all("problem_tags", "category_id", text(data, "category_id"))) {
                JsonObject o = new JsonObject();
                o.add("id", t.get("id"));
                o.add("name", t.get("name"));
                tags.add(o);
            }
            return Reply.ok(tags);
        });

        server.on(38, (data, db) -> {
            if (db.find("products", "id", text(data, "product_id")) == null) {
                return Reply.code(2, "请选择产品");
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(db.nextId("questions")));
            q.addProperty("user_id", data.get("user_id").getAsInt());
            q.addProperty("customer_id", data.has("customer_id") ? data.get("customer_id").getAsInt() : -1);
            q.addProperty("product_id", data.get("product_id").getAsInt());
            q.addProperty("title", text(data, "title"));
            q.addProperty("detail", text(data, "detail"));
            q.add("keywords", strings(data.get("keywords")));
            q.addProperty("contactor_name", text(data, "contactor_name"));
            q.addProperty("contactor_phone", text(data, "contactor_phone"));
            q.addProperty("address", text(data, "address"));
            q.add("images", strings(data.get("images")));
            q.add("position", position(data.get("position")));
            q.addProperty("status", 0);
            q.addProperty("created_date", now());
            db.list("questions").add(q);
            return new Reply(0, "预约成功", new JsonObject());
        });
        server.on(39, (data, db) -> {
            JsonObject q = db.find("questions", "id", text(data, "id"));
            if (q == null || !text(q, "user_id").equals(text(data, "user_id"))) {
                return Reply.code(3, "服务预约不存在");
            }
            if (db.find("products", "id", text(data, "product_id")) == null) {
                return Reply.code(2, "请选择产品");
            }
            q.addProperty("product_id", data.get("product_id").getAsInt());
            for (String key : new String[]{"title", "detail", "contactor_name", "contactor_phone", "address"}) {
                if (data.has(key)) q.addProperty(key, text(data, key));
            }
            if (data.has("keywords")) q.add("keywords", strings(data.get("keywords")));
            if (data.has("images")) q.add("images", strings(data.get("images")));
            if (data.has("position")) q.add("position", position(data.get("position")));
            return new Reply(0, "修改成功", new JsonObject());
        });

        server.on(66, (data, db) -> {
            int list = data.get("status").getAsInt();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject q : db.all("questions", "user_id", text(data, "user_id"))) {
                if (list(q.get("status").getAsInt()) == list) found.add(0, q);
            }
            int size = Math.max(1, data.get("page_size").getAsInt());
            int index = Math.max(1, data.get("page_index").getAsInt());
            JsonArray questions = new JsonArray();
            for (int i = (index - 1) * size; i < found.size() && i < index * size; i++) {
                JsonObject q = found.get(i);
                JsonObject o = new JsonObject();
                o.addProperty("id", text(q, "id"));
                o.add("status", q.get("status"));
                o.addProperty("product_name", productName(db, q));
                o.add("title", q.get("title"));
                o.add("create_date", q.get("created_date"));
                questions.add(o);
            }
            JsonObject page = new JsonObject();
            page.add("questions", questions);
            page.addProperty("page_count", (found.size() + size - 1) / size);
            return Reply.ok(page);
        });
        server.on(67, (data, db) -> {
            JsonObject q = db.find("questions", "id", text(data, "id"));
            if (q == null || !text(q, "user_id").equals(text(data, "user_id"))) {
                return Reply.code(3, "服务预约不存在");
            }
            return Reply.ok(detail(db, q, db.find("workorders", "question_id", text(q, "id"))));
        });

        server.on(85, (data, db) -> {
            JsonArray items = new JsonArray();
            for (JsonObject item : db.all("rating_items", "category_id", text(data, "category_id"))) {
                items.add(comment(item, 5, ""));
            }
            return items.size() == 0 ? Reply.code(1, "没有评价条目") : Reply.ok(items);
        });
        server.on(87, (data, db) -> {
            JsonObject order = db.find("workorders", "id", text(data, "workorder_id"));
            if (order == null) {
                return Reply.code(3, "工单不存在");
            }
            if (order.get("status").getAsInt() != 4) {
                return Reply.code(4, "工单未完成");
            }
            JsonObject item = db.find("rating_items", "id", text(data, "item_id"));
            JsonObject q = db.find("questions", "id", text(order, "question_id"));
            if (item == null || !text(item, "category_id").equals(String.valueOf(categoryId(db, q)))) {
                return Reply.code(2, "评价条目不存在");
            }
            JsonObject rating = null;
            for (JsonObject r : db.all("ratings", "workorder_id", text(order, "id"))) {
                if (text(r, "item_id").equals(text(item, "id"))) rating = r;
            }
            if (rating == null) {
                rating = new JsonObject();
                rating.addProperty("workorder_id", text(order, "id"));
                rating.add("item_id", item.get("id"));
                db.list("ratings").add(rating);
            }
            rating.addProperty("level", data.get("level").getAsInt());
            rating.addProperty("remark", text(data, "remark"));
            return new Reply(0, "评价成功", new JsonObject());
        });
        server.on(88, (data, db) -> {
            if (db.find("workorders", "id", text(data, "workorder_id")) == null) {
                return Reply.code(3, "工单不存在");
            }
            JsonArray comments = new JsonArray();
            // in the order of the rating items, whatever order the ratings came in
            List<JsonObject> ratings = db.all("ratings", "workorder_id", text(data, "workorder_id"));
            ratings.sort(Comparator.comparingInt(r -> r.get("item_id").getAsInt()));
            for (JsonObject r : ratings) {
                comments.add(comment(db.find("rating_items", "id", text(r, "item_id")), r.get("level").getAsInt(), text(r, "remark")));
            }
            return Reply.ok(comments);
        });
    }

    /** Which of the customer's lists (66) a booking status belongs to: 0 bookings, 1 tracking, 2 history. */
    private static int list(int status) {
        return status == 0 ? 0 : status <= 3 ? 1 : 2;
    }

    /** The DetailModel of a booking and its work order (null when it has none). */
    static JsonObject detail(Db db, JsonObject q, JsonObject order) {
        JsonArray logs = order == null ? new JsonArray() : order.getAsJsonArray("logs").deepCopy();
        JsonObject question = new JsonObject();
        question.addProperty("id", text(q, "id"));
        question.add("title", q.get("title"));
        question.add("product_id", q.get("product_id"));
        question.addProperty("product_name", productName(db, q));
        question.addProperty("product_category_id", categoryId(db, q));
        question.add("contactor_name", q.get("contactor_name"));
        question.add("contactor_phone", q.get("contactor_phone"));
        question.add("address", q.get("address"));
        question.add("detail", q.get("detail"));
        question.add("status", q.get("status"));
        question.add("created_date", q.get("created_date"));
        question.add("keywords", q.get("keywords").deepCopy());
        question.add("images", q.get("images").deepCopy());
        question.add("position", q.get("position").deepCopy());
        question.add("logs", logs);
        JsonObject detail = new JsonObject();
        detail.add("question", question);
        if (order == null) {
            detail.add("workorder", JsonNull.INSTANCE);
            return detail;
        }
        JsonObject engineer = AccountCommands.person(db, order.get("assigned_to_user_id").getAsInt());
        JsonObject workorder = new JsonObject();
        workorder.addProperty("id", text(order, "id"));
        workorder.add("title", q.get("title"));
        workorder.add("detail", q.get("detail"));
        workorder.addProperty("assigned_to", engineer == null ? "" : text(engineer, "name"));
        workorder.addProperty("assigned_to_mobile", engineer == null ? "" : text(engineer, "mobile"));
        workorder.add("engineers", order.get("engineers").deepCopy());
        workorder.add("estimate", order.get("estimate"));
        workorder.add("esti_started_date", order.get("esti_started_date"));
        workorder.add("logs", logs.deepCopy());
        detail.add("workorder", workorder);
        return detail;
    }

    static String productName(Db db, JsonObject q) {
        JsonObject p = db.find("products", "id", text(q, "product_id"));
        return p == null ? "" : text(p, "name");
    }

    private static int categoryId(Db db, JsonObject q) {
        JsonObject p = db.find("products", "id", text(q, "product_id"));
        return p == null ? -1 : p.get("category_id").getAsInt();
    }

    /** A CommentModel: a rating item with its level and remark. */
    private static JsonObject comment(JsonObject item, int level, String remark) {
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        o.add("name", item.get("name"));
        o.add("remarked", item.get("remarked"));
        o.addProperty("level", level);
        o.addProperty("remark", remark);
        return o;
    }

    /** A value of the object as text; "" when it is missing or null. */
    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A position {coordinate, map, address} with every key present. */
    static JsonObject position(JsonElement e) {
        JsonObject in = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        JsonObject p = new JsonObject();
        p.addProperty("address", text(in, "address"));
        p.addProperty("map", text(in, "map"));
        p.addProperty("coordinate", text(in, "coordinate"));
        return p;
    }

    /** The strings of a JSON array; empty when there is none. */
    private static JsonArray strings(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) {
            for (JsonElement s : e.getAsJsonArray()) out.add(s.getAsString());
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The replacement backend's account commands: the registration chain (0 serial number, 1 captcha,
 * 2 SMS code, 13 is the mobile free, 7 set the password), log in (3), the person's profile (86, 8)
 * and the person's roles in the current team (104).
 */
final class AccountCommands {
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final Random RANDOM = new SecureRandom();

    private AccountCommands() {
    }

    static void register(ReplacementServer server) {
        System.setProperty("java.awt.headless", "true");
        server.on(0, (data, db) -> {
            JsonObject serial = new JsonObject();
            serial.addProperty("serial_no", UUID.randomUUID().toString().replace("-", ""));
            db.list("serials").add(serial);
            JsonObject reply = new JsonObject();
            reply.add("serial_no", serial.get("serial_no"));
            return Reply.ok(reply);
        });
        server.on(1, (data, db) -> {
            JsonObject serial = db.find("serials", "serial_no", TeamCommands.text(data, "serial_no"));
            if (serial == null) {
                return Reply.code(1, "授权码无效");
            }
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
            serial.addProperty("captcha", code.toString());
            String path = server.store("/captcha/" + TeamCommands.text(serial, "serial_no") + ".png", "image/png", captcha(code.toString()));
            JsonObject reply = new JsonObject();
            reply.addProperty("image", path.substring(1));
            reply.addProperty("code", code.toString());
            return Reply.ok(reply);
        });
        server.on(2, (data, db) -> {
            JsonObject serial = db.find("serials", "serial_no", TeamCommands.text(data, "serial_no"));
            String mobile = TeamCommands.text(data, "mobile_number");
            if (serial == null || !serial.has("captcha")
                    || !TeamCommands.text(serial, "captcha").equalsIgnoreCase(TeamCommands.text(data, "code"))) {
                return Reply.code(1, "图片验证码错误");
            }
            if (mobile.isEmpty()) {
                return Reply.code(2, "手机号为空");
            }
            String sms = String.format("%06d", RANDOM.nextInt(1000000));
            serial.addProperty("mobile", mobile);
            serial.addProperty("sms_code", sms);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", sms);
            return Reply.ok(reply);
        });
        server.on(13, (data, db) -> {
            String mobile = TeamCommands.text(data, "username");
            if (mobile.isEmpty()) {
                return Reply.code(2, "手机号为空");
            }
            return user(db, mobile) == null ? Reply.code(0, "手机号可以注册") : Reply.code(1, "手机号已被注册");
        });
        server.on(7, (data, db) -> {
            JsonObject serial = db.find("serials", "serial_no", TeamCommands.text(data, "serial_no"));
            String password = TeamCommands.text(data, "password");
            if (serial == null || !serial.has("sms_code")
                    || !TeamCommands.text(serial, "sms_code").equals(TeamCommands.text(data, "sms_code"))) {
                return Reply.code(1, "手机验证码错误");
            }
            if (password.isEmpty()) {
                return Reply.code(2, "密码为空");
            }
            String mobile = TeamCommands.text(serial, "mobile");
            JsonObject user = user(db, mobile);
            if (user == null) {
                user = newUser(db, mobile);
            }
            user.addProperty("password", password);
            db.list("serials").remove(serial);
            return Reply.code(0, "密码设置成功");
        });
        server.on(3, (data, db) -> {
            JsonObject user = db.find("users", "username", data.get("username").getAsString());
            if (user == null || !user.get("password").getAsString().equalsIgnoreCase(data.get("password").getAsString())) {
                return Reply.code(1, "用户名或密码错误");
            }
            JsonObject reply = new JsonObject();
            reply.add("user_id", user.get("user_id"));
            reply.add("person_id", user.get("person_id"));
            return Reply.ok(reply);
        });
        server.on(86, (data, db) -> {
            JsonObject person = person(db, data.get("user_id").getAsInt());
            return person == null ? Reply.code(1, "用户不存在") : Reply.ok(person.deepCopy());
        });
        server.on(8, (data, db) -> {
            JsonObject person = person(db, data.get("user_id").getAsInt());
            if (person == null) {
                return Reply.code(1, "用户不存在");
            }
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (!e.getKey().equals("user_id") && !e.getKey().equals("id")) person.add(e.getKey(), e.getValue());
            }
            return Reply.code(0, "修改成功");
        });
        server.on(104, (data, db) -> {
            String userId = TeamCommands.text(data, "user_id");
            JsonObject user = db.find("users", "user_id", userId);
            String personId = data.has("member_id") ? TeamCommands.text(data, "member_id") : user == null ? "" : TeamCommands.text(user, "person_id");
            JsonObject member = TeamCommands.member(db, TeamCommands.currentTeam(db, userId), "person_id", personId);
            JsonArray names = new JsonArray();
            if (member != null) {
                for (JsonObject role : TeamCommands.roles(db, member)) {
                    JsonObject name = new JsonObject();
                    name.add("name", role.get("name"));
                    names.add(name);
                }
            }
            return names.size() == 0 ? new Reply(-1, "没有角色信息", names) : Reply.ok(names);
        });
    }

    /** The person record of a user, or null. */
    static JsonObject person(Db db, int userId) {
        JsonObject user = db.find("users", "user_id", userId);
        return user == null ? null : db.find("persons", "id", user.get("person_id").getAsInt());
    }

    /** The user whose mobile number or user name is the given number, or null. */
    private static JsonObject user(Db db, String mobile) {
        JsonObject user = db.find("users", "mobile", mobile);
        return user != null ? user : db.find("users", "username", mobile);
    }

    /** A new account for a verified number: the number is the user name, and there is no team yet. */
    private static JsonObject newUser(Db db, String mobile) {
        int userId = 0;
        for (JsonElement e : db.list("users")) userId = Math.max(userId, e.getAsJsonObject().get("user_id").getAsInt());
        userId++;
        int personId = db.nextId("persons");
        JsonObject person = new JsonObject();
        person.addProperty("id", personId);
        person.addProperty("name", mobile);
        for (String key : new String[]{"image", "gender", "qq", "email"}) person.addProperty(key, "");
        person.addProperty("mobile", mobile);
        person.addProperty("idcard_no", "");
        person.addProperty("country", "中国");
        for (String key : new String[]{"province", "city", "county", "birthday", "products", "unit"}) person.addProperty(key, "");
        db.list("persons").add(person);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("person_id", personId);
        user.addProperty("username", mobile);
        user.addProperty("password", "");
        user.addProperty("mobile", mobile);
        user.addProperty("company_id", "");
        db.list("users").add(user);
        return user;
    }

    /** The captcha picture: the code drawn on a light background with a few noise lines. */
    private static byte[] captcha(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xEEF3FA));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0xA0B4D0));
        for (int i = 0; i < 5; i++) {
            g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(44), RANDOM.nextInt(120), RANDOM.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.setColor(new Color(0x1F4E9A));
        for (int i = 0; i < code.length(); i++) {
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + RANDOM.nextInt(6) - 3);
        }
        g.dispose();
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

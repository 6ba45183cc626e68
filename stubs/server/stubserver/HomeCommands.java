package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UserFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The replacement backend's home commands: the features of the user's roles (106), the user's
 * notifications (110) and the newest release (111), whose file the FTP server on 127.0.0.1:21
 * serves (user "ftpuser", read-only) from a temporary folder.
 */
final class HomeCommands {
    private static final int FTP_PORT = 21;

    private HomeCommands() {
    }

    static void register(ReplacementServer server) throws IOException {
        Path folder = Files.createTempDirectory("release");
        folder.toFile().deleteOnExit();
        startFtp(server, folder);
        server.on(106, (data, db) -> {
            String userId = TeamCommands.text(data, "user_id");
            JsonObject member = TeamCommands.member(db, TeamCommands.currentTeam(db, userId), "user_id", userId);
            if (member == null) {
                return new Reply(1, "你还没有加入团队", new JsonArray());
            }
            TreeSet<Integer> ids = new TreeSet<>();
            for (JsonObject role : TeamCommands.roles(db, member)) {
                for (JsonElement id : role.getAsJsonArray("feature_ids")) ids.add(id.getAsInt());
            }
            JsonArray features = new JsonArray();
            for (int id : ids) {
                JsonObject feature = db.find("features", "id", id);
                if (feature != null) features.add(feature.deepCopy());
            }
            return Reply.ok(features);
        });
        server.on(110, (data, db) -> {
            List<JsonObject> all = new ArrayList<>(db.all("notifications", "user_id", TeamCommands.text(data, "user_id")));
            all.sort((a, b) -> TeamCommands.text(b, "create_date").compareTo(TeamCommands.text(a, "create_date")));
            int size = data.has("page_size") ? data.get("page_size").getAsInt() : 100;
            int index = data.has("page_index") ? data.get("page_index").getAsInt() : 1;
            JsonArray notifications = new JsonArray();
            for (int i = Math.max(0, (index - 1) * size); i < all.size() && i < index * size; i++) {
                JsonObject n = new JsonObject();
                n.add("title", all.get(i).get("title"));
                n.add("create_date", all.get(i).get("create_date"));
                n.add("detail", all.get(i).get("detail"));
                notifications.add(n);
            }
            JsonObject reply = new JsonObject();
            reply.add("notifications", notifications);
            return Reply.ok(reply);
        });
        server.on(111, (data, db) -> {
            JsonObject newest = null;
            for (JsonElement e : db.list("releases")) {
                JsonObject r = e.getAsJsonObject();
                if (newest == null || TeamCommands.text(r, "create_date").compareTo(TeamCommands.text(newest, "create_date")) >= 0) newest = r;
            }
            if (newest == null) {
                return new Reply(0, "没有新版本", JsonNull.INSTANCE);   // no release: the reply carries no data
            }
            Path file = folder.resolve(new File(TeamCommands.text(newest, "name")).getName());
            Files.write(file, ("release " + TeamCommands.text(newest, "version") + "\n").getBytes(StandardCharsets.UTF_8));
            file.toFile().deleteOnExit();
            return Reply.ok(newest.deepCopy());
        });
    }

    /** Starts the read-only FTP server on the folder; without port 21 it warns and goes on. */
    private static void startFtp(ReplacementServer server, Path folder) {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(FTP_PORT);
        factory.addListener("default", listener.createListener());
        UserFactory user = new UserFactory();
        user.setName("ftpuser");
        // The password MainActivity passes to util.FTP, as written there.
        user.setPassword("FTP_PASSWORD_PLACEHOLDER");
        user.setHomeDirectory(folder.toString());
        FtpServer ftp = factory.createServer();
        try {
            factory.getUserManager().save(user.createUser());
            ftp.start();
            server.onStop(ftp::stop);
        } catch (FtpException | RuntimeException e) {
            System.err.println("warning: the FTP server could not start on 127.0.0.1:" + FTP_PORT + " (" + e + "); updates can't be downloaded");
        }
        server.onStop(() -> {
            File[] files = folder.toFile().listFiles();
            if (files != null) for (File f : files) f.delete();
            folder.toFile().delete();
        });
    }
}

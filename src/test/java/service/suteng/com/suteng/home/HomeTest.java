/*
 * Exercises MainActivity under Robolectric: its tabs, the feature grid built from the user's
 * roles, the team prompt, the message list and the release check. Tests edit the server data
 * through server.db before or during a run, build the screen through home, and then wait on
 * adapters, dialogs or the OkHttp dispatcher. shown, tab, grid and tapFeature turn the fragment
 * manager and the adapters into values to assert. answered blocks until no request is running or
 * queued and then idles the main looper, for checks that need every reply fully handled.
 */
package service.suteng.com.suteng.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.Fragment.ApplicationFragment;
import service.suteng.com.suteng.Fragment.BaseFragment;
import service.suteng.com.suteng.Fragment.ContactsFragment;
import service.suteng.com.suteng.Fragment.MessageFragment;
import service.suteng.com.suteng.Fragment.PersonalCenterFragment;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ServiceHistoryActivity;
import service.suteng.com.suteng.application.clientrequest.ServiceTrackingActivity;
import service.suteng.com.suteng.application.clientrequest.ServicesBookingActivity;
import service.suteng.com.suteng.application.engineer.EngineerActivity;
import service.suteng.com.suteng.application.sign.SignActivity;
import service.suteng.com.suteng.message.MessageActivity;
import service.suteng.com.suteng.mine.PersonalAddTeamActivity;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.model.FeatureModels;
import service.suteng.com.suteng.util.model.SystemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: its four tabs, the feature grid of the user's roles (cmd 106), the messages
 * (cmd 110) and the update check (cmd 111, the file over FTP).
 */
public class HomeTest extends AppTest {

    /** The user has let the app keep files (else the home screen asks first). */
    @Before
    public void grantStorage() {
        // Granted before every test; one test writes the downloaded release to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity home(String userName) {
        // logIn returns the Intent the home screen is built with, so the log-in happens before the
        // activity reads it.
        return Robolectric.buildActivity(MainActivity.class, logIn(userName)).setup().get();
    }

    /**
     * Builds a JSON array of integer ids, the form role and feature lists take in server.db.
     */
    private static JsonArray ids(int... ids) {
        JsonArray array = new JsonArray();
        for (int id : ids) array.add(id);
        return array;
    }

    /** The one fragment of the home screen that is not hidden. */
    private static Fragment shown(MainActivity main) {
        // Idling the main looper first lets pending fragment transactions commit, so the hidden
        // flags read below are current.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails as soon as a second visible fragment is found. The result is the only
                // shown fragment, or null when none is shown.
                assertNull(shown);
                shown = f;
            }
        }
        return shown;
    }

    private static Fragment tab(MainActivity main, int id) {
        ((RadioButton) main.findViewById(id)).performClick();
        // The tapped radio button's fragment should now be the only visible one.
        return shown(main);
    }

    /** The features of the grid, module by module: "module: name name". */
    private static List<String> grid(ListView systems) {
        ListAdapter modules = systems.getAdapter();
        List<String> rows = new ArrayList<>();
        // Starts past the header views so that each row is one module. getView with a null convert
        // view inflates a fresh row to read.
        for (int i = systems.getHeaderViewsCount(); i < modules.getCount(); i++) {
            View row = modules.getView(i, null, systems);
            GridView features = (GridView) row.findViewById(R.id.gv_features);
            // A module with two features becomes, for example, "M: a b".
            StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.textView)).getText() + ":");
            for (int j = 0; j < features.getCount(); j++) {
                View cell = features.getAdapter().getView(j, null, features);
                text.append(' ').append(((TextView) cell.findViewById(R.id.tv_name)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** Taps the feature of that name in the grid and answers the screen it opens. */
    private static String tapFeature(MainActivity main, ListView systems, String name) {
        ListAdapter modules = systems.getAdapter();
        for (int i = systems.getHeaderViewsCount(); i < modules.getCount(); i++) {
            GridView features = (GridView) modules.getView(i, null, systems).findViewById(R.id.gv_features);
            for (int j = 0; j < features.getCount(); j++) {
                View cell = features.getAdapter().getView(j, null, features);
                if (((TextView) cell.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                    // Clicking the cell runs the grid's item listener. The started Intent is then
                    // taken off the shadow and its class returned.
                    features.performItemClick(cell, j, j);
                    return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
                }
            }
        }
        // Reached only when no module's grid holds a feature of that name.
        throw new AssertionError("no feature " + name);
    }

    @Test
    public void theTabsSwitchTheirPagesAndSettingOpensMine() {
        MainActivity main = home("zhangsan");
        assertTrue(shown(main) instanceof ApplicationFragment);
        assertTrue(tab(main, R.id.index_message) instanceof MessageFragment);
        assertTrue(tab(main, R.id.index_contacts) instanceof ContactsFragment);
        assertTrue(tab(main, R.id.index_mine) instanceof PersonalCenterFragment);
        assertTrue(tab(main, R.id.index_application) instanceof ApplicationFragment);

        // An Intent carrying setting = 1 must open the home screen on the mine page with its radio
        // button checked.
        Intent fromSettings = new Intent(main, MainActivity.class).putExtra("setting", 1);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, fromSettings).setup().get();
        assertTrue(shown(again) instanceof PersonalCenterFragment);
        assertTrue(((RadioButton) again.findViewById(R.id.index_mine)).isChecked());
    }

    @Test
    public void theGridShowsTheFeaturesOfTheRolesAndOpensThem() {
        // zhangsan's customer role gets the engineers' feature too
        server.db.find("roles", "id", 1).add("feature_ids", ids(1, 2, 3, 4, 5));
        MainActivity main = home("zhangsan");
        ListView systems = (ListView) main.findViewById(R.id.lv_systems);
        waitUntil(() -> systems.getAdapter() != null);
        assertEquals(List.of("客户服务: 服务预约 服务跟踪 服务历史", "工单管理: 工单处理", "考勤管理: 签到"), grid(systems));
        // The first non-header item is the customer module's SystemModel. FindByName searches only
        // that module's features, so another module's feature gives null.
        FeatureModels customer = ((SystemModel) systems.getAdapter().getItem(systems.getHeaderViewsCount())).featureModels;
        assertEquals("服务跟踪", customer.FindByName("服务跟踪").Name);
        assertNull(customer.FindByName("签到"));   // another module's feature
        assertEquals(ServicesBookingActivity.class.getName(), tapFeature(main, systems, "服务预约"));
        assertEquals(ServiceTrackingActivity.class.getName(), tapFeature(main, systems, "服务跟踪"));
        assertEquals(ServiceHistoryActivity.class.getName(), tapFeature(main, systems, "服务历史"));
        assertEquals(EngineerActivity.class.getName(), tapFeature(main, systems, "工单处理"));
        assertEquals(SignActivity.class.getName(), tapFeature(main, systems, "签到"));

        // the roles change; a pull asks again
        server.db.find("members", "user_id", 1).add("role_ids", ids(2));
        // Keeps the old adapter so the wait below ends only once the pull's reply has replaced it.
        ListAdapter before = systems.getAdapter();
        pull((SwipeRefreshLayout) main.findViewById(R.id.swipe_container));
        waitUntil(() -> systems.getAdapter() != before);
        assertEquals(List.of("工单管理: 工单处理", "考勤管理: 签到"), grid(systems));
        // The refresh indicator must be switched off once the new grid is shown.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void aUserInNoTeamIsAskedToJoinOne() {
        MainActivity main = home("zhaoliu");
        // A user with no team gets a dialog in place of the grid.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你还没有加入团队", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must open the add-team screen.
        assertEquals(PersonalAddTeamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // once in team "2" as an engineer, the team broadcast brings the grid
        JsonObject member = new JsonObject();
        // Adds a member row for user 4 in company 2 with role 5, and sets the same company on the
        // user, so the next request finds a team.
        member.addProperty("company_id", "2");
        member.addProperty("user_id", 4);
        member.addProperty("person_id", 104);
        member.add("role_ids", ids(5));
        server.db.list("members").add(member);
        server.db.find("users", "user_id", 4).addProperty("company_id", "2");
        // The Team broadcast makes the page fetch its grid again without the screen being rebuilt.
        main.sendBroadcast(new Intent(BaseFragment.Team));
        ListView systems = (ListView) main.findViewById(R.id.lv_systems);
        waitUntil(() -> systems.getAdapter() != null);
        assertEquals(List.of("工单管理: 工单处理", "考勤管理: 签到"), grid(systems));
    }

    @Test
    public void leavingTheHomeScreenBeforeItsRepliesComeIsNoCrash() {
        Intent intent = logIn("zhaoliu");
        // Holding the lock on server.db keeps the server from reading its data while the activity
        // runs through pause, stop and destroy. Its replies therefore reach a screen that is
        // already gone.
        synchronized (server.db) { // the server answers once the user has left
            Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
        }
        // Lets those late replies be handled; the check is that none of them shows a dialog or
        // crashes.
        answered();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theMessagesListAndOpenTheirDetail() {
        MainActivity main = home("zhangsan");
        ListView list = (ListView) tab(main, R.id.index_message).getView().findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        // One header row plus three messages.
        assertEquals(1 + 3, list.getAdapter().getCount());
        // Position 1 is the first message, because position 0 is the header.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("欢迎加入团队", ((TextView) first.findViewById(R.id.tv_mg_title)).getText().toString());
        assertEquals("2024-05-12 08:15:00", ((TextView) first.findViewById(R.id.tv_mg_date)).getText().toString());
        View last = list.getAdapter().getView(3, null, list);
        assertEquals("系统升级通知", ((TextView) last.findViewById(R.id.tv_mg_title)).getText().toString());

        // the header row opens nothing
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Tapping the last message must start the message detail, which is built from that Intent.
        list.performItemClick(last, 3, 3);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), detail.getComponent().getClassName());
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, detail).setup().get();
        // trim drops the whitespace the rendered HTML body brings around the text.
        assertEquals("本周六 22:00 至 24:00 系统升级，期间暂停服务。",
                ((TextView) message.findViewById(R.id.tv_message_html)).getText().toString().trim());
    }

    @Test
    public void aPullOfTheMessagesWithoutNetworkStopsAndSaysSo() throws IOException {
        View page = tab(home("zhangsan"), R.id.index_message).getView();
        waitUntil(() -> ((ListView) page.findViewById(R.id.listView)).getAdapter() != null);
        // The first load's requests are drained first, so the failing pull below is the only
        // request in flight.
        answered();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.refresh);
        int closed;
        // Binds a free port and closes it at once, which leaves a port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(closed)); // the network is down
        // Evicting pooled connections forces the pull to open a new connection, one that goes
        // through the changed proxy port.
        OkHttpUtils.getOkHttpClient().connectionPool().evictAll();
        try {
            pull(refresh);
            answered();
        } finally {
            // Restored in finally, so later tests reach the server again even if the pull throws.
            System.setProperty("http.proxyPort", port);
        }
        // After a failed pull, the indicator must stop and the shared error text must be the
        // latest toast.
        assertFalse(refresh.isRefreshing());
        assertEquals(Global.error, ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until every request in flight is answered and its reply handled. */
    private static void answered() {
        // Queued calls are counted as well as running ones because they have not started yet.
        // Idling afterwards runs the reply callbacks posted to the main thread.
        Dispatcher requests = OkHttpUtils.getOkHttpClient().dispatcher();
        waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerReleaseIsOfferedAndFetchedOverFtp() throws Exception {
        // Raises the second release's version so the check finds a release newer than the app.
        server.db.list("releases").get(1).getAsJsonObject().addProperty("version", "1.0.2.0");
        // Marks external storage as mounted so the download can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app's fixed download folder, on this machine: what the download makes is removed after
        File folder = new File("/mnt/sdcard/download");
        // Picks what to remove afterwards. If the parent folder is missing, the parent goes; if
        // only the download folder is missing, that folder goes; if both exist, nothing does.
        File made = folder.getParentFile().exists() ? folder.exists() ? null : folder : folder.getParentFile();
        File apk = new File(folder, "app-release.apk");
        try {
            MainActivity main = home("zhangsan");
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("请升级APP至版本1.0.2.0", shadowOf(dialog).getTitle().toString());
            assertEquals("2024-05-01", shadowOf(dialog).getMessage().toString());
            // Accepting the offer starts the FTP download, which ends by starting the install
            // Intent.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            Intent[] install = new Intent[1];
            // The Intent is stored when first polled, because getNextStartedActivity consumes it.
            waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("/sdcard/download/app-release.apk", install[0].getData().getPath());
            // The file must hold exactly what the FTP server served for that release.
            assertEquals("release 1.0.2.0\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Removes the downloaded file and, only when this test created them, the folders,
            // deepest first.
            apk.delete();
            if (made != null) {
                folder.delete();
                made.delete();
            }
        }
    }

    @Test
    public void theSameVersionOffersNothing() {
        // Clearing the log means the wait below ends on this run's entry under the version tag.
        ShadowLog.clear();
        home("zhangsan");
        // That log entry marks that the version reply was handled; only after it does the absence
        // of a dialog show anything.
        waitUntil(() -> !ShadowLog.getLogsForTag("版本").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUpdateReplyWithoutDataOffersNothing() {
        // Empties the release list so the update reply carries no data.
        JsonArray releases = server.db.list("releases");
        while (releases.size() > 0) releases.remove(0);
        home("zhangsan");
        Dispatcher requests = OkHttpUtils.getOkHttpClient().dispatcher();
        // Waits as answered does, so the dialog check runs only after every reply has been
        // handled.
        waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Tests team switching, joining by number or scanned card, invitations and role privacy against
 * the AppTest server, whose db the tests edit in place to model changes made elsewhere.
 * User-action helpers walk from screen to screen. Reader helpers turn lists into plain values.
 * Navigation helpers follow getNextStartedActivity, build the named activity from its Intent, and
 * pass results back with receiveResult. Most steps call settle after a click so the next read sees
 * the server's answer. Because started Intents are consumed in the order screens started them, a
 * test must open the screens in that order.
 */
package service.suteng.com.suteng.team;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.activity.my.CompanyActivity;
import service.suteng.com.suteng.activity.my.SetTeamHideActivity;
import service.suteng.com.suteng.activity.my.TeamHideActivity;
import service.suteng.com.suteng.dialog.MainTopRightDialog;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.mine.PersonalAddTeamActivity;
import service.suteng.com.suteng.mine.PersonalInvitedTeamActivity;
import service.suteng.com.suteng.mine.PersonalSwitchingTeamActivity;
import service.suteng.com.suteng.mine.PersonalTeamCardActivity;
import service.suteng.com.suteng.tongxunlu.ContactActivity;
import service.suteng.com.suteng.util.model.FeatureModel;
import service.suteng.com.suteng.util.model.InvitedModel;
import service.suteng.com.suteng.util.model.PhoneModel;
import service.suteng.com.suteng.util.model.SystemModel;
import service.suteng.com.suteng.util.model.TeamModel;
import service.suteng.com.suteng.util.model.TeamRoleModel;
import service.suteng.com.suteng.view.SlipButton;
import service.suteng.com.suteng.zxing.activity.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Teams. zhangsan is in 上海维修服务中心 ("1", current; 客户 and 团队管理员) and 北京技术支持中心 ("2";
 * 工程师); zhaoliu (user 4) has no team and is invited to "2" and then "1".
 */
public class TeamTest extends AppTest {
    /**
     * The first user's two teams in the order the switching list shows them, team "1" first.
     */
    private static final List<String> BOTH = Arrays.asList("上海维修服务中心", "北京技术支持中心");

    @Before
    public void grantCamera() {
        // The scanner screen opens the camera, so the permission is granted before any test runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void switchingTheTeamShowsTheNewTeamOnEveryTab() {
        ActivityController<MainActivity> main = open("zhangsan");
        MainActivity m = main.get();
        // Before the switch, the contacts tab lists team "1"'s five people.
        tab(m, R.id.index_contacts);
        assertEquals(Arrays.asList("阿明", "陈晨", "李四", "王五", "张三"), contacts(m));
        PersonalSwitchingTeamActivity switching = switching(main);
        ListView teams = (ListView) switching.findViewById(R.id.listview);
        assertEquals(BOTH, teamNames(teams));
        assertEquals(Collections.singletonList("上海维修服务中心"), marked(teams));
        // The company entry shows because the user holds an administrator role in team "1".
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_company).getVisibility());

        // Position 0 is the strip above the teams, so positions 1 and 2 are the two teams; tapping
        // 2 picks team "2".
        tap(teams, 2);
        settle();
        // A switch the server accepts closes the team list.
        assertTrue(switching.isFinishing());
        // switching() paused the main screen; resuming it makes the tabs reload for the new
        // current team.
        main.resume();
        settle();
        assertEquals("北京技术支持中心", text(m, R.id.team_name));
        assertEquals(View.GONE, m.findViewById(R.id.ll_company).getVisibility()); // an engineer there
        // Flattening the features across modules gives exactly these two for team "2".
        assertEquals(Arrays.asList("工单处理", "签到"), features(m));
        assertEquals(Arrays.asList("王五", "张三"), contacts(m));
    }

    @Test
    public void aSwitchTheServerRefusesKeepsTheCurrentTeam() {
        PersonalSwitchingTeamActivity switching = switching(open("zhangsan"));
        ListView teams = (ListView) switching.findViewById(R.id.listview);
        tap(teams, 0); // the blank strip above the teams
        settle();
        // The strip is not a team, so tapping it leaves the list open.
        assertFalse(switching.isFinishing());

        // meanwhile team "2" has let zhangsan go
        for (JsonObject member : server.db.all("members", "company_id", "2")) {
            if (member.get("user_id").getAsInt() == 1) server.db.list("members").remove(member);
        }
        tap(teams, 2);
        waitUntil(() -> "设置团队失败,当前团队不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((SwipeRefreshLayout.OnRefreshListener) switching).onRefresh();
        settle();
        // After the refused switch and a reload, team "1" is still the only marked team.
        assertEquals(Collections.singletonList("上海维修服务中心"), marked(teams));
        assertFalse(switching.isFinishing());
    }

    @Test
    public void joiningATeamByItsNumber() {
        MainActivity m = open("zhaoliu").get();
        // A user with no team is asked on opening the main screen; the positive button leads to
        // the join screen.
        AlertDialog noTeam = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你还没有加入团队", shadowOf(noTeam).getMessage());
        noTeam.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        PersonalAddTeamActivity add = next(m, PersonalAddTeamActivity.class);
        add.findViewById(R.id.search).performClick();
        // With the number field empty, the prompt is in the progress box as soon as the click
        // returns, with no request involved.
        assertEquals("请输入团队编号", hud());

        ((EditText) add.findViewById(R.id.et_search)).setText("2");
        add.findViewById(R.id.search).performClick();
        // The first request for team "2" is sent and reported as awaiting review.
        waitUntil(() -> "等待审核".equals(hud()));
        assertFalse(add.isFinishing());
        idleFor(2);
        // The screen stays open while the message shows and closes after idling.
        assertTrue(add.isFinishing());

        // once more, before team "2" has answered
        add = Robolectric.buildActivity(PersonalAddTeamActivity.class, add.getIntent()).setup().get();
        ((EditText) add.findViewById(R.id.et_search)).setText("2");
        add.findViewById(R.id.search).performClick();
        // The earlier request is still pending, so asking again reports that review is under way.
        waitUntil(() -> "正在审核".equals(hud()));

        // and once team "2" has let zhaoliu in
        JsonObject member = new JsonObject();
        member.addProperty("company_id", "2");
        member.addProperty("user_id", 4);
        // A db members row links user 4 to team "2", so the next search finds the user already a
        // member.
        server.db.list("members").add(member);
        add.findViewById(R.id.search).performClick();
        waitUntil(() -> "已是团队成员".equals(hud()));
    }

    @Test
    public void closingTheJoinScreenBeforeTheAnswerComes() {
        logIn("zhaoliu");
        ActivityController<PersonalAddTeamActivity> add = Robolectric.buildActivity(PersonalAddTeamActivity.class).setup();
        ((EditText) add.get().findViewById(R.id.et_search)).setText("2");
        add.get().findViewById(R.id.search).performClick();
        // The screen is destroyed while its request is in flight; settle then lets the call
        // finish, and exactly one join row for team "2" shows it reached the server once.
        add.pause().stop().destroy();
        settle();
        assertEquals(1, server.db.all("joins", "company_id", "2").size());
    }

    @Test
    public void scanningTheTeamCardOnAnotherAccountAsksToJoin() {
        // The code is read from a team "1" member's card first, under that login, and then shown
        // to the scanner opened by the user with no team.
        Bitmap code = teamOneCard("zhangsan");
        MainActivity m = open("zhaoliu").get();
        tab(m, R.id.index_mine);
        m.findViewById(R.id.ll_team_card).performClick();
        PersonalTeamCardActivity card = next(m, PersonalTeamCardActivity.class);
        // The user has no team, so this card hides its QR code.
        assertEquals(View.GONE, card.findViewById(R.id.ll_qrcode).getVisibility());

        card.findViewById(R.id.base_right_image).performClick();
        scan(card, code);
        join("张三邀请你加入", card);
        // Accepting after the scan leaves one join request for team "1".
        assertEquals(1, server.db.all("joins", "company_id", "1").size());
    }

    @Test
    public void scanningFromTheTeamMenuAsksToJoin() {
        Bitmap code = teamOneCard("zhangsan");
        PersonalSwitchingTeamActivity switching = switching(open("zhaoliu"));
        MainTopRightDialog menu = menu(switching);
        menu.findViewById(R.id.scan).performClick();
        // The scanner was started by the menu, so its result goes to the menu first, and the
        // menu's result then goes to the team list.
        scan(menu, code);
        backWithResult(menu, switching);
        join("张三邀请你加入", switching);
    }

    @Test
    public void acceptingAnInvitationAddsTheTeamAndRejectingOneDoesNot() {
        PersonalSwitchingTeamActivity switching = switching(open("zhaoliu"));
        ListView teams = (ListView) switching.findViewById(R.id.listview);
        // The user belongs to no team before answering.
        assertEquals(Collections.emptyList(), teamNames(teams));

        // Two invitations are listed, team "2" first; accepting row 0 adds team "2" to the user's
        // teams.
        assertEquals(Arrays.asList("北京技术支持中心", "上海维修服务中心"), answer(switching, 0, "同意"));
        assertEquals(Collections.singletonList("北京技术支持中心"), teamNames(teams));
        // Only the remaining invitation is listed; rejecting it leaves the team list unchanged.
        assertEquals(Collections.singletonList("上海维修服务中心"), answer(switching, 0, "拒绝"));
        assertEquals(Collections.singletonList("北京技术支持中心"), teamNames(teams));
        // With row -1 the invitations are only read, and none are left.
        assertEquals(Collections.emptyList(), answer(switching, -1, null));
    }

    @Test
    public void hidingARolesNumbersFromAnotherRole() {
        MainActivity m = open("zhangsan").get();
        // Before the change, this contact's phone number is shown to the viewing user.
        assertTrue(phoneShown(m, "李四"));
        SetTeamHideActivity hide = hideSettings(m, "工程师");
        assertEquals("“工程师”角色的隐私可以共享给以下哪些角色", text(hide, R.id.tv));
        ListView roles = (ListView) hide.findViewById(R.id.listView);
        // The roles list has three rows, and all three start with sharing on.
        assertEquals(Arrays.asList(true, true, true), switches(roles));

        ((SlipButton) roles.getAdapter().getView(0, null, roles).findViewById(R.id.btn)).performClick(); // 客户 off
        hide.findViewById(R.id.base_right_button).performClick();
        // The submit reports success, and after idling the screen closes.
        waitUntil(() -> "已提交".equals(hud()));
        idleFor(2);
        assertTrue(hide.isFinishing());

        // Reopening the settings reads the saved state back from the server with the first role
        // off.
        assertEquals(Arrays.asList(false, true, true), switches((ListView) hideSettings(m, "工程师").findViewById(R.id.listView)));
        // With sharing off, the contact's number is now masked.
        assertFalse(phoneShown(m, "李四"));
    }

    @Test
    public void aSubmitTheServerRefusesIsShownAsAFailure() {
        SetTeamHideActivity hide = hideSettings(open("zhangsan").get(), "工程师");
        // meanwhile another administrator has removed the role
        server.db.list("roles").remove(server.db.find("roles", "id", 2));
        hide.findViewById(R.id.base_right_button).performClick();
        waitUntil(() -> "提交失败".equals(hud()));
        ImageView icon = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.z_progress_hud_image);
        // The progress box shows the failure icon, checked by the drawable resource it was created
        // from.
        assertEquals(R.drawable.z_progress_hud_failure, shadowOf(icon.getDrawable()).getCreatedFromResId());
        idleFor(2);
        // A refused submit leaves the settings screen open.
        assertFalse(hide.isFinishing());
    }

    // ---- what a user does on the screens

    /** Logs in; the main screen with its first tab loaded. */
    private static ActivityController<MainActivity> open(String user) {
        // logIn returns the Intent the main screen starts with; settle waits for its first tab's
        // requests to finish.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn(user)).setup();
        settle();
        return main;
    }

    private static void tab(MainActivity m, int id) {
        ((RadioButton) m.findViewById(id)).performClick();
        settle();
    }

    /** 我的 → the team button: the user's teams. */
    private static PersonalSwitchingTeamActivity switching(ActivityController<MainActivity> main) {
        tab(main.get(), R.id.index_mine);
        main.get().findViewById(R.id.bt_team).performClick();
        // Pausing the main screen reproduces its being covered by the team list; callers resume it
        // when they come back.
        main.pause();
        PersonalSwitchingTeamActivity switching = next(main.get(), PersonalSwitchingTeamActivity.class);
        settle();
        return switching;
    }

    /** The "+" of the team list: its menu. */
    private static MainTopRightDialog menu(PersonalSwitchingTeamActivity switching) {
        switching.findViewById(R.id.base_right_image).performClick();
        // next takes an Activity, so this menu is built and set up like a screen from the Intent
        // the "+" button started.
        return next(switching, MainTopRightDialog.class);
    }

    /**
     * Opens the invitations from the team menu and answers the one at the row (-1: none) with the
     * choice; the names the list showed.
     */
    private static List<String> answer(PersonalSwitchingTeamActivity switching, int row, String choice) {
        MainTopRightDialog menu = menu(switching);
        menu.findViewById(R.id.please).performClick();
        PersonalInvitedTeamActivity invited = next(menu, PersonalInvitedTeamActivity.class);
        settle();
        ListView list = (ListView) invited.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        // With no invitations the list may have no adapter, so the loop checks for one before
        // counting rows.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            names.add(((InvitedModel) list.getItemAtPosition(i)).CompanyName);
        }
        if (row >= 0) {
            tap(list, row);
            AlertDialog answers = ShadowAlertDialog.getLatestAlertDialog();
            // Finds the choice among the dialog's item labels and clicks that index; a label not
            // in the list gives index -1.
            shadowOf(answers).clickOnItem(Arrays.asList(shadowOf(answers).getItems()).indexOf(choice));
            settle();
            // The results are passed back from invitations to menu to team list, in the order
            // those screens started one another, so the team list can reload.
            backWithResult(invited, menu);
            backWithResult(menu, switching);
            settle();
        }
        return names;
    }

    /** The card of a user of team "1" shows the team; its QR code. */
    private static Bitmap teamOneCard(String user) {
        MainActivity m = open(user).get();
        tab(m, R.id.index_mine);
        m.findViewById(R.id.ll_team_card).performClick();
        PersonalTeamCardActivity card = next(m, PersonalTeamCardActivity.class);
        assertEquals("上海维修服务中心", text(card, R.id.tv_companyName));
        assertEquals("1", text(card, R.id.tv_companyId));
        ImageView logo = (ImageView) card.findViewById(R.id.iv_companyIcon);
        // The logo loads asynchronously, so the wait ends once its bitmap is set with the expected
        // pixel at (2, 2).
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(2, 2) == 0xFF2E7D32);
        // The QR bitmap that this card shows is returned for another user's scanner to read.
        return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
    }

    /**
     * Holds the code before the camera of the scanner that `from` has opened, and hands the
     * scanner's result back to `from`.
     */
    private static void scan(Activity from, Bitmap code) {
        CaptureActivity capture = next(from, CaptureActivity.class);
        // The scanner's camera is held in a private field named "camera"; its preview size fixes
        // the frame dimensions.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Feeds the built frame to the preview callback as if the camera had delivered it, then
        // passes the scanner's result back.
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        backWithResult(capture, from);
    }

    /** A preview frame (NV21) of a white sheet with the code in the middle. */
    private static byte[] frame(Bitmap code, int width, int height) {
        // An NV21 frame is width*height luma bytes followed by half as many interleaved chroma
        // bytes; at 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Luma 255 makes the sheet white, and chroma 128 gives it no colour.
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        // Centres the code: a 640-pixel-wide frame and a 400-pixel code give left = 120.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                int c = code.getPixel(x, y);
                // Luma is a weighted sum of red, green and blue in thousandths: white (255, 255,
                // 255) gives 255 and black gives 0.
                int luminance = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                nv21[(top + y) * width + left + x] = (byte) luminance;
            }
        }
        return nv21;
    }

    /** Accepts the invitation the scan asks about; the screen shows the request is sent, then closes. */
    private static void join(String question, Activity screen) {
        // The latest alert asks whether to join; the test checks its question, then accepts.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "等待审核".equals(hud()));
        assertFalse(screen.isFinishing());
        idleFor(2);
        // The screen closes after idling, once the pending-review message has shown.
        assertTrue(screen.isFinishing());
    }

    /** 我的 → 团队管理 → 团队隐私设置 → the role: its hiding settings, loaded. */
    private static SetTeamHideActivity hideSettings(MainActivity m, String role) {
        tab(m, R.id.index_mine);
        // Only a user with an administrator role sees the company entry, so the check guards the
        // path.
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_company).getVisibility());
        m.findViewById(R.id.ll_company).performClick();
        CompanyActivity company = next(m, CompanyActivity.class);
        company.findViewById(R.id.ll_team_hide).performClick();
        TeamHideActivity roles = next(company, TeamHideActivity.class);
        settle();
        ListView list = (ListView) roles.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // Taps the row whose role name matches; a name matching no row taps nothing, and the
            // next step's check then fails.
            if (role.equals(((TeamRoleModel) list.getItemAtPosition(i)).getName())) tap(list, i);
        }
        SetTeamHideActivity hide = next(roles, SetTeamHideActivity.class);
        settle();
        return hide;
    }

    /** The switches of the roles, top down. */
    private static List<Boolean> switches(ListView roles) {
        List<Boolean> on = new ArrayList<>();
        for (int i = 0; i < roles.getCount(); i++) {
            // Reads each role's state from its model rather than from the switch views.
            on.add(((TeamRoleModel) roles.getItemAtPosition(i)).isCheckState());
        }
        return on;
    }

    /** Contacts → the person: whether the details show the phone number. */
    private static boolean phoneShown(MainActivity m, String name) {
        tab(m, R.id.index_contacts);
        ListView people = (ListView) m.findViewById(R.id.country_lvcountry);
        // Skips the header views and adds the person's index in the contacts; a name not in the
        // list gives -1.
        tap(people, people.getHeaderViewsCount() + contacts(m).indexOf(name));
        ContactActivity contact = next(m, ContactActivity.class);
        settle();
        ListView rows = (ListView) contact.findViewById(R.id.contact_listView);
        // Builds the first detail row, the phone row, and treats masking by
        // PasswordTransformationMethod as hidden.
        TextView phone = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_value);
        return !(phone.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    // ---- reading the screens

    private static List<String> teamNames(ListView teams) {
        List<String> names = new ArrayList<>();
        // Starts after the header views, so the strip above the teams is not counted.
        for (int i = teams.getHeaderViewsCount(); i < teams.getCount(); i++) {
            names.add(((TeamModel) teams.getItemAtPosition(i)).Name);
        }
        return names;
    }

    /** The teams whose row shows the mark of the current team. */
    private static List<String> marked(ListView teams) {
        List<String> names = new ArrayList<>();
        for (int i = teams.getHeaderViewsCount(); i < teams.getCount(); i++) {
            // The mark is only on the row view, so each row is built with getView to read the
            // visibility of iv_select.
            View row = teams.getAdapter().getView(i, null, teams);
            if (row.findViewById(R.id.iv_select).getVisibility() == View.VISIBLE) {
                names.add(((TeamModel) teams.getItemAtPosition(i)).Name);
            }
        }
        return names;
    }

    private static List<String> contacts(MainActivity m) {
        ListView people = (ListView) m.findViewById(R.id.country_lvcountry);
        List<String> names = new ArrayList<>();
        // Starts after the header views, so only people are read.
        for (int i = people.getHeaderViewsCount(); i < people.getCount(); i++) {
            names.add(((PhoneModel) people.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** The names of the features of the application tab. */
    private static List<String> features(MainActivity m) {
        ListView systems = (ListView) m.findViewById(R.id.lv_systems);
        List<String> names = new ArrayList<>();
        for (int i = systems.getHeaderViewsCount(); i < systems.getCount(); i++) {
            // Walks every module's features in list order, so the result spans modules.
            for (FeatureModel feature : ((SystemModel) systems.getItemAtPosition(i)).featureModels) {
                names.add(feature.Name);
            }
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the progress box, if it is showing. */
    private static String hud() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a showing ZProgressHUD, so waitUntil can poll
        // for a message.
        if (!(d instanceof ZProgressHUD) || !d.isShowing()) return null;
        return ((TextView) d.findViewById(R.id.z_progress_hud_message)).getText().toString();
    }

    // ---- moving between screens

    /** The screen that `from` started last, opened from its Intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the latest started Intent, checks it names the expected class, and builds that
        // screen through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result of the finished screen to the screen that started it for a result. */
    private static void backWithResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        // The child's own Intent is passed as the request, so the parent gets the result of the
        // start it made for a result.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps a row of a list. */
    private static void tap(ListView list, int position) {
        // Builds the row view and passes it with the adapter's id, as a real tap would report
        // both.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Lets every request under way come back and be handled. */
    private static void settle() {
        Dispatcher calls = OkHttpUtils.getOkHttpClient().dispatcher();
        // Waits until OkHttp has no running or queued call and the main looper is idle, so
        // callbacks posted by finished calls have also run.
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}

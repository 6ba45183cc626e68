/*
 * Drives the sign-in screens under Robolectric against the AppTest server, placing the device
 * through three baidu.location system properties before a screen is built. The helpers open
 * SignActivity and wait for its record list to load. They follow the Intent a screen started into
 * the activity it names, so a test walks the path a user takes: sign button, then place search or
 * sign-point settings, then back. Tests that need a position call at before building any screen,
 * and the @After step clears the properties so no test inherits a position from another.
 */
package service.suteng.com.suteng.sign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.sign.PoiDetailActivity;
import service.suteng.com.suteng.application.sign.PoiSearchActivity;
import service.suteng.com.suteng.application.sign.SignActivity;
import service.suteng.com.suteng.application.sign.SignChangeActivity;
import service.suteng.com.suteng.application.sign.SignManageActivity;
import service.suteng.com.suteng.application.sign.SignSetActivity;
import service.suteng.com.suteng.application.sign.SignSettingActivity;
import service.suteng.com.suteng.util.model.FeatureModel;
import service.suteng.com.suteng.util.model.SignItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Staff sign-in. Team "1" has two sign points: 总部 (121.4740,31.2306, 100 m) and 静安服务点
 * (121.4593,31.2291, 200 m), 1.4 km apart; zhaoliu has no team, so no sign point.
 */
public class SignTest extends AppTest {

    @Before
    public void grantLocation() {
        // Grants location and storage on the shadow application up front, so the screens find
        // these permissions already held when they check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void clearPosition() {
        // Removing all three properties after each test matters because
        // beforeThePlaceIsKnownSigningAndSearchingWait relies on no position being set at all.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.address");
    }

    /**
     * Latitude comes first here, while the class comment and the "coordinate" extra write
     * longitude first; at("31.2356", "121.4768", …) later shows up as "121.4768,31.2356".
     */
    private static void at(String latitude, String longitude, String address) {
        System.setProperty("baidu.location.latitude", latitude);
        System.setProperty("baidu.location.longitude", longitude);
        System.setProperty("baidu.location.address", address);
    }

    /** The sign screen started by intent, once today's records are shown. */
    private static ActivityController<SignActivity> openSign(Intent intent) {
        // setup() takes the activity through create, start and resume, but the record list fills
        // later, so the helper waits for the list's adapter before returning; callers can then
        // read records without racing the load.
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class, intent).setup();
        ListView records = (ListView) controller.get().findViewById(R.id.listview);
        waitUntil(() -> records.getAdapter() != null);
        return controller;
    }

    /** The sign screen of the user, logged in. */
    private static ActivityController<SignActivity> openSign(String userName) {
        logIn(userName);
        // Builds the same explicit Intent that any other screen would use to open the sign screen,
        // after logging the user in.
        return openSign(new Intent(RuntimeEnvironment.getApplication(), SignActivity.class));
    }

    /** Today's records on the sign screen: "category address remark". */
    private static List<String> records(SignActivity sign) {
        // Each record becomes Category, Address and Remark joined by spaces and trimmed. For
        // example, "2", "上海市黄浦区西藏中路" and "拜访客户" give "2 上海市黄浦区西藏中路 拜访客户", while an empty remark
        // leaves "1 静安服务点" with no trailing space.
        ListAdapter adapter = ((ListView) sign.findViewById(R.id.listview)).getAdapter();
        List<String> records = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SignItemModel record = (SignItemModel) adapter.getItem(i);
            records.add((record.Category + " " + record.Address + " " + record.Remark).trim());
        }
        return records;
    }

    private static void waitForRecords(SignActivity sign, int count) {
        // Waits for exactly count records, not at least count, so an extra record keeps the
        // condition false.
        waitUntil(() -> records(sign).size() == count);
    }

    /** The activity that the screen started (and asserts its class). */
    private static Intent started(Activity activity, Class<?> cls) {
        // getNextStartedActivity removes the Intent it returns from the shadow's queue, so the
        // polled value is kept in a one-element array; a lambda can only capture effectively final
        // locals, and calling again would return the next Intent or null.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The Intent carries only a component name, so the check compares class names rather than
        // classes.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Reaches the sign screen through the main screen's feature grid rather than by a direct
     * Intent, so the test also covers the route from the application tab.
     */
    @Test
    public void signsInAtTheNearestPointWithinItsRange() {
        // 36 m from 静安服务点, the second point in the list; 1.4 km from 总部
        at("31.2293", "121.4596", "上海市静安区南京西路1000号");
        // logIn's return value is the Intent handed to buildActivity, so the main screen starts
        // already logged in as this user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("zhangsan")).setup().get();
        ListView systems = (ListView) main.findViewById(R.id.lv_systems);
        waitUntil(() -> systems.getAdapter() != null);
        // The modules list has header views, so its adapter is a HeaderViewListAdapter; unwrapping
        // it lets the loop index modules from 0 without counting headers.
        ListAdapter modules = ((HeaderViewListAdapter) systems.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < modules.getCount(); i++) {
            // getView builds each module row off-screen so its GridView of features can be
            // reached; a feature named "签到" is clicked in whichever module holds it.
            View row = modules.getView(i, null, systems);
            GridView features = (GridView) row.findViewById(R.id.gv_features);
            for (int j = 0; j < features.getAdapter().getCount(); j++) {
                if (((FeatureModel) features.getAdapter().getItem(j)).Name.equals("签到")) {
                    features.performItemClick(null, j, j);
                }
            }
        }
        // The feature click started SignActivity; the helper builds it from that Intent and waits
        // for today's records before the checks run.
        SignActivity sign = openSign(started(main, SignActivity.class)).get();
        // The team name loads asynchronously; waiting for it confirms the current team's data, and
        // with it the sign points, has arrived.
        waitUntil(() -> ((TextView) sign.findViewById(R.id.tv_team_name)).getText().toString().equals("上海维修服务中心"));
        assertEquals(0, records(sign).size());

        // The position is 36 m from the second point, inside its 200 m range. The sign is recorded
        // directly as category "1" with that point's name as address, and no other screen is
        // started.
        sign.findViewById(R.id.bt_sign).performClick();
        waitForRecords(sign, 1);
        assertEquals("1 静安服务点", records(sign).get(0));
        assertNull(shadowOf(sign).getNextStartedActivity());
    }

    @Test
    public void outOfRangeSignsInAtANearbyPlace() {
        // 上海城市规划展示馆: 193 m from 总部, the nearest point, out of its 100 m (静安服务点's 200 m would
        // let it in); 人民广场地铁站 is 165 m away
        at("31.2314", "121.4758", "上海市黄浦区人民大道100号");
        // Keeps the controller so the Intent coming back from the detail screen can be delivered
        // to this same sign screen later.
        ActivityController<SignActivity> signController = openSign("lisi");
        SignActivity sign = signController.get();
        // 193 m from the nearest point exceeds its 100 m range, so instead of recording, the sign
        // button starts the place search.
        sign.findViewById(R.id.bt_sign).performClick();

        PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class,
                started(sign, PoiSearchActivity.class)).setup().get();
        EditText keyword = (EditText) search.findViewById(R.id.editText);
        // The search runs on the editor's search action, as a keyboard's search key would trigger
        // it, with the keyword field set as focus first.
        shadowOf(search).setCurrentFocus(keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView places = (ListView) search.findViewById(R.id.listView);
        waitUntil(() -> places.getAdapter() != null);
        // Two places come back near the position; row 1 is the metro station, 165 m away, which
        // the test then picks.
        assertEquals(2, places.getAdapter().getCount());
        assertEquals("人民广场地铁站", ((PoiInfo) places.getAdapter().getItem(1)).name);
        places.performItemClick(null, 1, 1);

        PoiDetailActivity detail = Robolectric.buildActivity(PoiDetailActivity.class,
                started(search, PoiDetailActivity.class)).setup().get();
        assertEquals("人民广场地铁站", ((TextView) detail.findViewById(R.id.mpoiNameT)).getText().toString());
        ((EditText) detail.findViewById(R.id.remark)).setText("拜访客户");
        detail.findViewById(R.id.bt_sure).performClick();

        // newIntent hands the returning Intent to the existing sign screen rather than building a
        // second one, so the record list that is waited on belongs to the screen the test holds.
        signController.newIntent(started(detail, SignActivity.class));
        waitForRecords(sign, 1);
        // An out-of-range sign is recorded as category "2" with the chosen place's address, not
        // the device's own, followed by the remark typed on the detail screen.
        assertEquals("2 上海市黄浦区西藏中路 拜访客户", records(sign).get(0));
    }

    @Test
    public void aNewSignPointIsListedAndSignedInWithin() {
        // 南京路步行街: 620 m from 总部, out of every range until a point is set here
        at("31.2356", "121.4768", "上海市黄浦区南京东路");
        ActivityController<SignActivity> signController = openSign("zhangsan");
        SignActivity sign = signController.get();
        // The right-hand button of the sign screen opens the sign-point settings and must be
        // visible to this user.
        TextView settings = (TextView) sign.findViewById(R.id.base_right_button);
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();

        SignSetActivity set = Robolectric.buildActivity(SignSetActivity.class,
                started(sign, SignSetActivity.class)).setup().get();
        set.findViewById(R.id.ll_manage).performClick();

        ActivityController<SignManageActivity> manageController = Robolectric.buildActivity(SignManageActivity.class,
                started(set, SignManageActivity.class)).setup();
        SignManageActivity manage = manageController.get();
        ListView points = (ListView) manage.findViewById(R.id.listView);
        waitUntil(() -> points.getAdapter() != null);
        // Two sign points exist for the team before one is added.
        assertEquals(2, points.getAdapter().getCount());
        manage.findViewById(R.id.base_right_image).performClick();

        SignSettingActivity setting = Robolectric.buildActivity(SignSettingActivity.class,
                started(manage, SignSettingActivity.class)).setup().get();
        // Pausing and stopping the manage screen once the new screen is up reproduces its being
        // covered; the later restart, start and resume then make it reload its list.
        manageController.pause().stop();
        assertEquals("上海市黄浦区南京东路", ((TextView) setting.findViewById(R.id.tv_sign_address)).getText().toString());
        setting.findViewById(R.id.bt_sign_next).performClick();

        Intent edit = started(setting, SignChangeActivity.class);
        // The coordinate extra is longitude then latitude, taken from at("31.2356", "121.4768",
        // …).
        assertEquals("121.4768,31.2356", edit.getStringExtra("coordinate"));
        SignChangeActivity change = Robolectric.buildActivity(SignChangeActivity.class, edit).setup().get();
        assertEquals("上海市黄浦区南京东路", ((TextView) change.findViewById(R.id.tv_loca)).getText().toString());
        ((EditText) change.findViewById(R.id.et_sign_name)).setText("南京东路服务点");
        change.findViewById(R.id.base_right_button).performClick();
        // The point is saved on the server, and this toast is the signal the save finished.
        waitUntil(() -> "设置签到点成功".equals(ShadowToast.getTextOfLatestToast()));

        manageController.restart().start().resume();
        // After the manage screen is brought back to the foreground, the list goes from 2 to 3
        // points; the new one is appended last, at index 2.
        waitUntil(() -> points.getAdapter().getCount() == 3);
        // Items of the points list are plain strings: the point name followed by its range, here
        // 500 m.
        assertEquals("南京东路服务点（误差500米）", points.getAdapter().getItem(2));

        // The sign screen opened at the start is still used. The 620 m position is now inside the
        // new point's range, so the sign is category "1" with that point's name.
        sign.findViewById(R.id.bt_sign).performClick();
        waitForRecords(sign, 1);
        assertEquals("1 南京东路服务点", records(sign).get(0));
    }

    @Test
    public void beforeThePlaceIsKnownSigningAndSearchingWait() {
        // No at call here, so no latitude, longitude or address property is set for this test.
        SignActivity sign = openSign("lisi").get(); // no position set: no fix
        sign.findViewById(R.id.bt_sign).performClick();
        // The toast is read right after the click without waiting, so the wait message is shown
        // synchronously while no position is known.
        assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
        idleFor(2);
        // Even after idling, signing did not go on to start the place search.
        assertNull(shadowOf(sign).getNextStartedActivity());

        // The search screen is built with no Intent; without a position its search also stops at
        // the wait message.
        PoiSearchActivity search = Robolectric.buildActivity(PoiSearchActivity.class).setup().get();
        idleFor(2);
        EditText keyword = (EditText) search.findViewById(R.id.editText);
        shadowOf(search).setCurrentFocus(keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutASignPointTheScreenSaysSo() {
        // The position sits on a team "1" point, but this user has no team, so no point applies.
        at("31.2306", "121.4740", "上海市黄浦区人民大道200号");
        SignActivity sign = openSign("zhaoliu").get();
        sign.findViewById(R.id.bt_sign).performClick();
        // Whether a sign point exists is decided by a server answer, so the toast is awaited
        // rather than read at once.
        waitUntil(() -> "未设置签到点".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sign).getNextStartedActivity());
        assertEquals(0, records(sign).size());
    }
}

/*
 * Drives the contacts tab of the home screen against the stub server and checks how people are
 * sorted, searched, reloaded and opened. Each test first seeds or changes the server's database,
 * then calls contacts, which builds MainActivity, switches to the tab and uses settle to wait
 * until every OkHttp call has returned and the main looper has run what the replies posted. rows
 * reads the views the adapter renders rather than its data, so letter headings and department
 * names are checked as the user sees them. open depends on main having been set by contacts: it
 * taps a row, checks which screen the tap started, and builds that details screen from the same
 * intent.
 */
package service.suteng.com.suteng.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.Fragment.BaseFragment;
import service.suteng.com.suteng.Fragment.ContactsFragment;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.tongxunlu.ContactActivity;
import service.suteng.com.suteng.view.ClearEditText;
import service.suteng.com.suteng.view.SideBar;
import stubserver.Handler;
import stubserver.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts tab (departments cmd 15, people cmd 23) and a person's details (position cmd 19,
 * whether the phone is shown cmd 142). Team "1": 张三 and 阿明 in 客户服务部, 李四, 王五 and 陈晨 in
 * 技术部; by code point 张 < 李 < 王 < 阿 < 陈, by pinyin a < chen < li < wang < zhang.
 */
public class ContactsTest extends AppTest {
    /**
     * Set by each call to contacts and read by fragment and open; tab holds the fragment's root
     * view, where the search box, side bar and refresh layout are looked up.
     */
    private MainActivity main;
    private View tab;

    /** The user has let the app keep files (else the home screen asks first). */
    @Before
    public void grantStorage() {
        // Runs before every test, so each MainActivity built later already sees the permission as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The contacts tab of the user's home screen, once its people are listed. */
    private ListView contacts(String userName) {
        // logIn gives the intent MainActivity is started with; setup takes the activity through
        // create, start and resume so its views exist before the radio button is clicked.
        main = Robolectric.buildActivity(MainActivity.class, logIn(userName)).setup().get();
        ((RadioButton) main.findViewById(R.id.index_contacts)).performClick();
        // Switching tabs makes the fragment ask the server for departments and people; the view is
        // read only after both replies are handled.
        settle();
        tab = fragment().getView();
        ListView list = (ListView) tab.findViewById(R.id.country_lvcountry);
        // A null adapter means the people never arrived; failing here keeps later asserts from
        // reading an empty list.
        assertTrue(list.getAdapter() != null);
        return list;
    }

    private ContactsFragment fragment() {
        // The tab is found by its class among the support fragments, not by a tag; if the click
        // added no ContactsFragment, the AssertionError names the missing tab.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsFragment) return (ContactsFragment) f;
        }
        throw new AssertionError("no contacts tab");
    }

    /** Lets every request in flight come back and be handled. */
    private static void settle() {
        Dispatcher requests = OkHttpUtils.getOkHttpClient().dispatcher();
        // A handled reply can start another request, so after the looper idles the counts are
        // checked again; the loop ends only when an idle pass starts no new call.
        do {
            waitUntil(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.runningCallsCount() + requests.queuedCallsCount() > 0);
    }

    /** The rows as the list shows them: "letter name department", the letter only over a letter's first. */
    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // The ListView's adapter includes its header views, so positions below
        // getHeaderViewsCount() are headers and are skipped.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // Each row is inflated with no convert view, so nothing left over from an earlier row
            // can leak into the text read here.
            View row = adapter.getView(i, null, list);
            TextView letter = (TextView) row.findViewById(R.id.tv_catalog);
            // The letter is added only when visible: "L 李四 技术部" opens the L group, while "周七 技术部"
            // follows 张三 under Z with no letter of its own.
            rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_depart)).getText());
        }
        return rows;
    }

    /**
     * Adds a person and that person's membership in a team's department to the stub database; the
     * mobile is "1390000" plus the id, e.g. 1390000107 for id 107, the position is always 2 and
     * the roles are empty. A tab that is already shown picks this up only after a reload.
     */
    private static void addPerson(int id, String team, String name, int department) {
        JsonObject person = new JsonObject();
        person.addProperty("id", id);
        person.addProperty("name", name);
        person.addProperty("image", "");
        person.addProperty("mobile", "1390000" + id);
        person.addProperty("email", "");
        server.db.list("persons").add(person);
        JsonObject member = new JsonObject();
        member.addProperty("company_id", team);
        member.addProperty("person_id", id);
        member.add("role_ids", new JsonArray());
        member.addProperty("department_id", department);
        member.addProperty("position_id", 2);
        server.db.list("members").add(member);
    }

    /** Opens the details of the person on that row of the list. */
    private ContactActivity open(ListView list, int row) {
        // Adds the header count so that row 0 means the first person rather than the header.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The intent the click started is taken from the shadow, and its target is checked before
        // anything is built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), intent.getComponent().getClassName());
        ContactActivity details = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // The details screen asks for the position and whether the phone may be shown; its fields
        // are read only after both replies.
        settle();
        return details;
    }

    @Test
    public void peopleAreListedByPinyinUnderTheirLetters() {
        // Seeded before the tab first loads, so the first fetch already includes this person.
        addPerson(107, "1", "周七", 2); // zhou after zhang, though 周 < 张 by code point
        ListView list = contacts("zhangsan");
        assertEquals(List.of("A 阿明 客户服务部", "C 陈晨 技术部", "L 李四 技术部", "W 王五 技术部",
                "Z 张三 客户服务部", "周七 技术部"), rows(list));

        // the side bar jumps to the first person of the letter
        SideBar bar = (SideBar) tab.findViewById(R.id.sidrbar);
        // The 27 slots share the bar's height evenly, and touching the middle of slot 11 keeps
        // clear of slot borders: for a height of 540 this gives y = 230, between 220 and 240.
        float y = bar.getHeight() * (11 + 0.5f) / 27; // "L", the 12th of A-Z and #
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("L", ((TextView) tab.findViewById(R.id.dialog)).getText().toString());
        // With A, C and L as the first three groups, 李四 is the third person, so the selection
        // lands on header count + 2.
        assertEquals(list.getHeaderViewsCount() + 2, list.getSelectedItemPosition());
        // Ends the gesture the ACTION_DOWN began, with the same time and point.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));

        // the header row opens nothing
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Position 0 is the header row; a null intent means the click started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theSearchFiltersByNameOrPinyin() {
        ListView list = contacts("zhangsan");
        ClearEditText search = (ClearEditText) tab.findViewById(R.id.filter_edit);
        // 王 matches by the written name, "ch" by the start of chen, and "zhou" matches nobody
        // because 周七 is not seeded in this test.
        search.setText("王");
        assertEquals(List.of("W 王五 技术部"), rows(list));
        search.setText("ch");
        assertEquals(List.of("C 陈晨 技术部"), rows(list));
        search.setText("zhou");
        assertEquals(List.of(), rows(list));
        search.setText("");
        // Clearing the search brings back all five people of team "1".
        assertEquals(5, rows(list).size());
    }

    @Test
    public void aPullAndATeamSwitchReloadThePeople() {
        ListView list = contacts("zhangsan");
        // Seeded after the first load, so 周七 can appear only through the pull below.
        addPerson(107, "1", "周七", 2);
        pull((SwipeRefreshLayout) tab.findViewById(R.id.refresh));
        settle();
        // Index 5 is the sixth row, after the five seeded people, because zhou sorts after zhang.
        assertEquals("周七 技术部", rows(list).get(5));
        // The spinner must stop once the reload's reply has been handled.
        assertFalse(((SwipeRefreshLayout) tab.findViewById(R.id.refresh)).isRefreshing());

        // switched to team "2" elsewhere: its people, under its departments
        server.db.find("users", "user_id", 1).addProperty("company_id", "2");
        main.sendBroadcast(new Intent(BaseFragment.Team));
        settle();
        // Team "2" lists only 王五 and 张三, each under 技术支持部 rather than team "1"'s departments.
        assertEquals(List.of("W 王五 技术支持部", "Z 张三 技术支持部"), rows(list));
    }

    @Test
    public void noPeopleFromTheServerListNone() {
        // The server's private command map is read so that the normal handler for command 23 can
        // be put back in the finally block, even when the assertion fails, leaving later tests
        // with the usual people list.
        Map<Integer, Handler> commands = ReflectionHelpers.getField(server, "commands");
        Handler people = commands.get(23);
        JsonObject none = new JsonObject();
        // persons comes back as JSON null rather than an empty array, which must still give an
        // empty list.
        none.add("persons", JsonNull.INSTANCE);
        server.on(23, (data, db) -> Reply.ok(none));
        try {
            assertEquals(List.of(), rows(contacts("zhangsan")));
        } finally {
            server.on(23, people);
        }
    }

    @Test
    public void theDetailsShowThePersonAndTheSharedPhoneCanBeCalled() {
        server.db.find("persons", "id", 102).addProperty("image", "/team/1.png"); // a green square the server holds
        ListView list = contacts("zhangsan");
        // Row 2 is 李四, after 阿明 and 陈晨.
        ContactActivity details = open(list, 2);
        assertEquals("李四", ((TextView) details.findViewById(R.id.contact_name)).getText().toString());
        ImageView photo = (ImageView) details.findViewById(R.id.cv_head);
        // The photo loads asynchronously; checking a pixel's colour shows the server's image was
        // drawn, not a placeholder.
        waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(2, 2) == 0xFF2E7D32);
        ListView items = (ListView) details.findViewById(R.id.contact_listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            TextView value = (TextView) row.findViewById(R.id.tv_value);
            // With no hide rule stored, no value of any row may be masked.
            assertFalse(value.getTransformationMethod() instanceof PasswordTransformationMethod);
            shown.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " " + value.getText());
        }
        assertEquals(List.of("手机号 13800000002", "邮箱 lisi@example.com", "部门 技术部", "职位 工程师"), shown);

        // This list has no header, so index 0 is the phone row.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("13800000002", shadowOf(dialog).getMessage().toString());
        // Confirming posts the dial; idling the main looper lets it run before the started
        // activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without placing
        // the call.
        assertEquals("tel:13800000002", call.getDataString());
    }

    @Test
    public void aPhoneHiddenFromTheViewersRoleStaysMaskedAndUncallable() {
        // engineers (role 2) hide their phones from customers (role 1): zhangsan is one
        JsonObject hide = new JsonObject();
        // Stores one hide rule between role 2 and role 1, with the field names the stub database
        // uses.
        hide.addProperty("role_id_Share", 2);
        hide.addProperty("role_id_Shared", 1);
        server.db.list("hides").add(hide);
        ListView list = contacts("zhangsan");
        ContactActivity details = open(list, 2);
        ListView items = (ListView) details.findViewById(R.id.contact_listView);
        TextView phone = (TextView) items.getAdapter().getView(0, null, items).findViewById(R.id.tv_value);
        // Under the rule the phone value is drawn as password dots instead of digits.
        assertTrue(phone.getTransformationMethod() instanceof PasswordTransformationMethod);
        items.performItemClick(phone, 0, 0);
        // Tapping the masked phone row opens no dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

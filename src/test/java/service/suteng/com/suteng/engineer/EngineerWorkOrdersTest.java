/*
 * Covers an engineer's three work-order pages and the screens reached from an order: the detail,
 * the accept screen with its helper picker, and the original booking behind each detail. Two
 * values outlive a single test: Global.pageSize, saved when the test instance is made and restored
 * after each test, and TimeUtils's last tap time, which forgetLastTap clears before a phone tap is
 * checked. Page loads on scrolling and pulling are driven by calling the refresh layout directly,
 * and screen results are passed back with answer. The customer's side is checked by logging in as
 * zhangsan and reading the tracking list.
 */
package service.suteng.com.suteng.engineer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientResquestProcessingDetailsActivity;
import service.suteng.com.suteng.application.clientrequest.ServiceTrackingActivity;
import service.suteng.com.suteng.application.engineer.EngineerActivity;
import service.suteng.com.suteng.application.engineer.EngineerCompletedDetailsActivity;
import service.suteng.com.suteng.application.engineer.EngineerCompletedDetailsToRequestActivity;
import service.suteng.com.suteng.application.engineer.EngineerOrderSwitchEngineerActivity;
import service.suteng.com.suteng.application.engineer.EngineerProcessingDetailsActivity;
import service.suteng.com.suteng.application.engineer.EngineerProcessingDetailsToRequestActivity;
import service.suteng.com.suteng.application.engineer.EngineerUntreatedDetailOrderActivity;
import service.suteng.com.suteng.application.engineer.EngineerUntreatedDetailsActivity;
import service.suteng.com.suteng.application.engineer.EngineerUntreatedDetailsToRequestActivity;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.model.PageQuestionModel;
import service.suteng.com.suteng.util.model.SelectModel;
import service.suteng.com.suteng.util.refresh.RefreshLayout;
import service.suteng.com.suteng.util.timebutton.TimeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An engineer's work orders: the three pages, an order's detail, accepting it with helpers. */
public class EngineerWorkOrdersTest extends EngineerScreens {
    /**
     * JUnit makes a new instance for each test, so this holds Global.pageSize as it was before the
     * test ran.
     */
    private final int pageSize = Global.pageSize;

    @After
    public void restorePageSize() {
        // Without this, the page size of 2 set by the paging test would stay for the tests that
        // run after it.
        Global.pageSize = pageSize;
    }

    @Test
    public void acceptingAnOrderWithTwoHelpersMovesItToProcessing() throws Exception {
        EngineerActivity orders = openWorkOrders("lisi");
        ListView untreated = page(orders, 0);
        // Untreated orders are listed newest first.
        assertEquals(Arrays.asList("2007", "2006", "2005"), ids(untreated));

        tapOrder(untreated, "2007");
        Intent toDetail = shadowOf(orders).getNextStartedActivity();
        EngineerUntreatedDetailsActivity detail = open(EngineerUntreatedDetailsActivity.class, toDetail);
        // The detail loads asynchronously, so the test waits for its title before reading the
        // other fields.
        waitUntil(() -> "交换机端口故障".equals(text(detail, R.id.tv_title)));
        assertEquals("2007", text(detail, R.id.tv_order_number));
        assertEquals("交换机 S-24", text(detail, R.id.tv_product_name));
        assertEquals("张三", text(detail, R.id.tv_content_name));
        // Clears the time of the last accepted tap so that the phone tap below is not dropped.
        forgetLastTap();
        detail.findViewById(R.id.tv_content_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the customer's phone asks first, showing 张三's number in a dialog.
        assertEquals("13800000001", shadowOf(call).getMessage().toString());
        call.dismiss();

        detail.findViewById(R.id.sure_order).performClick();
        Intent toAccept = shadowOf(detail).getNextStartedActivity();
        EngineerUntreatedDetailOrderActivity accept = open(EngineerUntreatedDetailOrderActivity.class, toAccept);
        ((EditText) accept.findViewById(R.id.tv_overtime)).setText("3");
        pickHelpers(accept, "王五", "陈晨");
        // The chosen helpers are joined with "-" in the order they were picked.
        assertEquals("王五-陈晨", text(accept, R.id.tv_engineer));
        accept.findViewById(R.id.sure_order).performClick();
        waitUntil(accept::isFinishing);
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());

        // Results go back in reverse order: the accept screen's to the detail, which then
        // finishes, and the detail's to the list, which drops 2007 and turns the pager to page 1.
        answer(detail, toAccept, accept);
        assertTrue(detail.isFinishing());
        answer(orders, toDetail, detail);
        assertEquals(Arrays.asList("2006", "2005"), ids(untreated));
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        // The processing page reloads on its own, so the test waits until 2007 appears there.
        ListView processing = page(orders, 1);
        waitUntil(() -> ids(processing).contains("2007"));

        // the customer follows the booking with its engineer, helpers and estimate
        logIn("zhangsan");
        // The customer's tracking screen, built after logging in as zhangsan.
        ServiceTrackingActivity tracking = Robolectric.buildActivity(ServiceTrackingActivity.class).setup().get();
        ListView bookings = (ListView) tracking.findViewById(R.id.listView);
        waitUntil(() -> bookings.getAdapter() != null);
        for (int i = 0; i < bookings.getCount(); i++) {
            Object row = bookings.getItemAtPosition(i);
            // Rows without an item (header or footer) give null; booking 1007 is the one behind
            // order 2007.
            if (row != null && "1007".equals(((PageQuestionModel.QuestionsBean) row).getId())) {
                bookings.performItemClick(null, i, i);
            }
        }
        ClientResquestProcessingDetailsActivity booking = open(ClientResquestProcessingDetailsActivity.class,
                shadowOf(tracking).getNextStartedActivity());
        // The engineer's name shows once the booking's detail has loaded; the helpers and estimate
        // are read after that.
        waitUntil(() -> "李四".equals(text(booking, R.id.tv_solve_engineer)));
        assertEquals("王五-陈晨", text(booking, R.id.tv_help_engineer));
        assertEquals("3小时", text(booking, R.id.tv_time));
    }

    @Test
    public void pagesLoadOnScrollingAndPullingAndAnOrderAcceptedFromPageTwoLeaves() throws Exception {
        // With two orders per page, the three untreated orders span two pages: 2007 and 2006
        // first, then 2005.
        Global.pageSize = 2;
        EngineerActivity orders = openWorkOrders("lisi");
        ListView untreated = page(orders, 0);
        // The list's parent is the app's RefreshLayout, which handles both the scroll-end load and
        // the pull.
        RefreshLayout refresh = (RefreshLayout) untreated.getParent();
        assertEquals(Arrays.asList("2007", "2006"), ids(untreated));
        untreated.performItemClick(null, 0, 0); // the header row
        assertNull(shadowOf(orders).getNextStartedActivity());
        int[] changes = {0};
        // Counts notifyDataSetChanged calls on the adapter from here on.
        untreated.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Position 1 is the first order under the header; rendering it must not change the data.
        untreated.getAdapter().getView(1, null, untreated);
        assertEquals(0, changes[0]); // showing a row leaves the list as it is

        // An idle scroll state is what makes the next page load, taking the list from two orders
        // to three.
        refresh.onScrollStateChanged(untreated, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> ids(untreated).size() == 3);
        // Pulling reloads only the first page, so the list goes back to two orders.
        pullDown(refresh);
        waitUntil(() -> ids(untreated).size() == 2);
        refresh.onScrollStateChanged(untreated, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> ids(untreated).size() == 3);
        assertEquals(Arrays.asList("2007", "2006", "2005"), ids(untreated));
        orders.findViewById(R.id.rb_processing).performClick();
        ListView processing = page(orders, 1);
        ((RefreshLayout) processing.getParent()).onScrollStateChanged(processing, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> ids(processing).size() == 3);

        // 2005 came from the second page; accepting it must remove it from untreated and reload
        // both lists.
        tapOrder(untreated, "2005");
        Intent toDetail = shadowOf(orders).getNextStartedActivity();
        EngineerUntreatedDetailsActivity detail = open(EngineerUntreatedDetailsActivity.class, toDetail);
        detail.findViewById(R.id.sure_order).performClick();
        Intent toAccept = shadowOf(detail).getNextStartedActivity();
        EngineerUntreatedDetailOrderActivity accept = open(EngineerUntreatedDetailOrderActivity.class, toAccept);
        ((EditText) accept.findViewById(R.id.tv_overtime)).setText("1");
        accept.findViewById(R.id.sure_order).performClick();
        waitUntil(accept::isFinishing);
        answer(detail, toAccept, accept);
        answer(orders, toDetail, detail);
        assertEquals(Arrays.asList("2007", "2006"), ids(untreated));
        // Processing now has 2010, 2009, 2008 and 2005; newest first, a first page of two holds
        // 2010 and 2009, so the newly accepted 2005 is not among them.
        waitUntil(() -> ids(processing).size() == 2); // reloaded from its first page
        assertEquals(Arrays.asList("2010", "2009"), ids(processing));
    }

    @Test
    public void theAcceptScreenAsksForTheEstimateAndKeepsAOneCharacterHelper() {
        // Person 106, 陈晨, is renamed to the one-character 晨 before the screens load.
        server.db.find("persons", "id", 106).addProperty("name", "晨");
        logIn("lisi");
        EngineerUntreatedDetailOrderActivity accept = open(EngineerUntreatedDetailOrderActivity.class, "2006");
        // With no estimate entered, confirming only shows a toast and the screen stays open.
        accept.findViewById(R.id.sure_order).performClick();
        assertEquals("请输入预计完成时间", ShadowToast.getTextOfLatestToast());
        assertFalse(accept.isFinishing());

        pickHelpers(accept, "晨");
        assertEquals("晨", text(accept, R.id.tv_engineer));
        accept.findViewById(R.id.ll_engineer).performClick();
        ListView again = people(open(EngineerOrderSwitchEngineerActivity.class, shadowOf(accept).getNextStartedActivity()));
        // row is an adapter position while getChildAt counts visible children, so the first
        // visible position is subtracted.
        int row = row(again, "晨");
        // Reopening the picker shows the earlier choice still ticked.
        assertTrue(((CheckBox) again.getChildAt(row - again.getFirstVisiblePosition()).findViewById(R.id.checkBox)).isChecked());

        ((EditText) accept.findViewById(R.id.tv_overtime)).setText("2");
        accept.findViewById(R.id.sure_order).performClick();
        waitUntil(accept::isFinishing);
        EngineerProcessingDetailsActivity processing = open(EngineerProcessingDetailsActivity.class, "2006");
        // Opening the processing detail shows the estimate as "2小时" once loaded, and the helper 晨.
        waitUntil(() -> "2小时".equals(text(processing, R.id.tv_time)));
        assertEquals("晨", text(processing, R.id.tv_help_engineer));
    }

    @Test
    public void anOrderThatIsNotThereIsSaidSo() {
        logIn("lisi");
        // No order 9999 exists; the detail only shows a toast saying so.
        open(EngineerUntreatedDetailsActivity.class, "9999");
        waitUntil(() -> "工单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachDetailOpensTheOriginalBookingWithItsPhotosPlaceAndLog() {
        logIn("lisi");
        EngineerUntreatedDetailsActivity untreated = open(EngineerUntreatedDetailsActivity.class, "2005");
        waitUntil(() -> "2005".equals(text(untreated, R.id.tv_order_number)));
        untreated.findViewById(R.id.base_right_button).performClick();
        EngineerUntreatedDetailsToRequestActivity first = open(EngineerUntreatedDetailsToRequestActivity.class,
                shadowOf(untreated).getNextStartedActivity());
        // The untreated order's booking has two photos and no log entries.
        assertBooking(first, "1005", "打印模糊", "上海市黄浦区人民大道200号", 2, 0);
        assertEquals("李四", text(first, R.id.tv_solve_engineer));

        EngineerProcessingDetailsActivity processing = open(EngineerProcessingDetailsActivity.class, "2009");
        waitUntil(() -> "2009".equals(text(processing, R.id.tv_order_number)));
        processing.findViewById(R.id.base_right_button).performClick();
        EngineerProcessingDetailsToRequestActivity second = open(EngineerProcessingDetailsToRequestActivity.class,
                shadowOf(processing).getNextStartedActivity());
        // The processing order's booking has no photos and two log entries.
        assertBooking(second, "1009", "电脑蓝屏", "上海市静安区南京西路1000号", 0, 2);

        EngineerCompletedDetailsActivity completed = open(EngineerCompletedDetailsActivity.class, "2013");
        waitUntil(() -> "2013".equals(text(completed, R.id.tv_order_number)));
        completed.findViewById(R.id.base_right_button).performClick();
        EngineerCompletedDetailsToRequestActivity third = open(EngineerCompletedDetailsToRequestActivity.class,
                shadowOf(completed).getNextStartedActivity());
        // The completed order's booking has one photo, four log entries and 王五 as helper.
        assertBooking(third, "1013", "电脑中毒", "上海市静安区南京西路1000号", 1, 4);
        assertEquals("王五", text(third, R.id.tv_help_engineer));
    }

    @Test
    public void aDetailThatDidNotLoadLeavesItsTapsAlone() throws Exception {
        logIn("lisi");
        for (Class<? extends Activity> screen : Arrays.asList(EngineerUntreatedDetailsActivity.class,
                EngineerProcessingDetailsActivity.class, EngineerCompletedDetailsActivity.class)) {
            // The toast count is taken first so that the wait ends only after this screen's failed
            // load has been handled.
            int toasts = ShadowToast.shownToastCount();
            Activity detail = open(screen, "9999");
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            tapAll(detail);
        }
        // This screen is opened directly with only an id extra, so it has no booking data to act
        // on.
        tapAll(open(EngineerUntreatedDetailsToRequestActivity.class, "9999")); // opened with no question
    }

    private static void tapAll(Activity screen) throws Exception {
        // Without this, the phone tap could be dropped as too soon after an earlier one, and the
        // null dialog check below would prove nothing.
        forgetLastTap();
        screen.findViewById(R.id.tv_content_phone).performClick();
        screen.findViewById(R.id.request_untreated_details_map).performClick();
        screen.findViewById(R.id.base_right_button).performClick();
        // None of the three taps opened a dialog or started a screen.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theOriginalBookingShowsSixOfSevenPhotosAndEachLogEntrysOwnMap() {
        JsonArray seven = new JsonArray();
        // Seven copies of the same picture, more than the image slots the screens are checked for.
        for (int i = 0; i < 7; i++) seven.add("/upload/seed-1.png");
        server.db.find("questions", "id", "1005").add("images", seven);
        server.db.find("questions", "id", "1013").add("images", seven);
        // The second log entry of order 2013 gets an empty map, while the first keeps its own.
        JsonObject second = server.db.find("workorders", "id", "2013").getAsJsonArray("logs").get(1).getAsJsonObject();
        second.getAsJsonObject("position").addProperty("map", "");
        logIn("lisi");

        EngineerUntreatedDetailsActivity untreated = open(EngineerUntreatedDetailsActivity.class, "2005");
        waitUntil(() -> "2005".equals(text(untreated, R.id.tv_order_number)));
        untreated.findViewById(R.id.base_right_button).performClick();
        Activity first = open(EngineerUntreatedDetailsToRequestActivity.class, shadowOf(untreated).getNextStartedActivity());
        EngineerCompletedDetailsActivity completed = open(EngineerCompletedDetailsActivity.class, "2013");
        waitUntil(() -> "2013".equals(text(completed, R.id.tv_order_number)));
        completed.findViewById(R.id.base_right_button).performClick();
        Activity third = open(EngineerCompletedDetailsToRequestActivity.class, shadowOf(completed).getNextStartedActivity());
        for (Activity screen : Arrays.asList(untreated, first, completed, third)) {
            // Each of the four screens must fill its sixth image slot, which loads asynchronously.
            waitUntil(() -> ((ImageView) screen.findViewById(R.id.iv_image6)).getDrawable() instanceof BitmapDrawable);
        }

        // a row with a map handed over to the entry without one
        AdapterView<?> log = (AdapterView<?>) third.findViewById(R.id.listview);
        ListAdapter entries = (ListAdapter) log.getAdapter();
        // Row 0, which has a map, is rendered first and its view is reused for row 1; a null
        // drawable shows the reused row does not keep entry 0's map.
        View row = entries.getView(1, entries.getView(0, null, log), log);
        assertNull(((ImageView) row.findViewById(R.id.request_processing_details_task_image)).getDrawable());
    }

    private static void assertBooking(Activity screen, String id, String title, String place, int photos, int logs) {
        // Each booking screen labels its number as a booking number.
        assertEquals("预约编号", text(screen, R.id.textView10));
        assertEquals(id, text(screen, R.id.tv_order_number));
        assertEquals(title, text(screen, R.id.tv_title));
        assertEquals(place, text(screen, R.id.tv_loca_address));
        assertEquals(logs, ((AdapterView<?>) screen.findViewById(R.id.listview)).getCount());
        // Only the first three slots are checked: with photos = 2, slots 1 and 2 must load a
        // bitmap and slot 3 must stay empty.
        int[] images = {R.id.iv_image1, R.id.iv_image2, R.id.iv_image3};
        for (int i = 0; i < images.length; i++) {
            ImageView image = (ImageView) screen.findViewById(images[i]);
            if (i < photos) {
                waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
            } else {
                assertNull(image.getDrawable());
            }
        }
    }

    /**
     * The phone tap is dropped within 500 ms of the last accepted tap, kept in a static that
     * outlives a test while the clock starts again with each test; this test's tap is its first.
     */
    private static void forgetLastTap() throws Exception {
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        Field last = TimeUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    /**
     * Pulls the list down with a finger. The spinner then turns until its animation ends, which
     * Robolectric does not draw, so the screen's refresh listener is called as that end would.
     */
    private static void pullDown(RefreshLayout refresh) throws Exception {
        // All events share one time, so the gesture is measured by distance alone.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Moves from y = 40 to y = 440 in steps of 40, eleven moves that drag the finger 420 px
        // below the touch-down point.
        for (int y = 40; y <= 440; y += 40) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 440, 0));
        // Releasing after the drag leaves the layout refreshing, which is required before the
        // listener is called.
        assertTrue(refresh.isRefreshing());
        // The listener is a private field of SwipeRefreshLayout, read by reflection and called
        // directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** Chooses the helpers on the picker that the 协助工程师 row opens, and brings the choice back. */
    private static void pickHelpers(EngineerUntreatedDetailOrderActivity accept, String... names) {
        accept.findViewById(R.id.ll_engineer).performClick();
        Intent toPicker = shadowOf(accept).getNextStartedActivity();
        EngineerOrderSwitchEngineerActivity picker = open(EngineerOrderSwitchEngineerActivity.class, toPicker);
        ListView people = people(picker);
        for (String name : names) {
            int i = row(people, name);
            // The click is given the row's visible child view, found by subtracting the first
            // visible position from the adapter position.
            people.performItemClick(people.getChildAt(i - people.getFirstVisiblePosition()), i, i);
        }
        picker.findViewById(R.id.sure_order).performClick();
        // Confirming finishes the picker straight away; its result is then passed to the accept
        // screen.
        assertTrue(picker.isFinishing());
        answer(accept, toPicker, picker);
    }

    private static ListView people(EngineerOrderSwitchEngineerActivity picker) {
        ListView people = (ListView) picker.findViewById(R.id.listview);
        // getChildAt is used on this list afterwards, so the test waits until rows have been laid
        // out.
        waitUntil(() -> people.getChildCount() > 0);
        return people;
    }

    private static int row(ListView people, String name) {
        for (int i = 0; i < people.getCount(); i++) {
            // Finds a person by exact name among the picker's items and fails if none matches.
            if (name.equals(((SelectModel.PersonsBean) people.getItemAtPosition(i)).getName())) return i;
        }
        throw new AssertionError("no " + name);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void answer(Activity caller, Intent request, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        // Calls the caller's onActivityResult with the finished screen's result code and data, as
        // the framework would have.
        shadowOf(caller).receiveResult(request, done.getResultCode(), done.getResultIntent());
    }
}

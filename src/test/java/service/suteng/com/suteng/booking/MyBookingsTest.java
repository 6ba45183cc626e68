/*
 * Covers the customer's own bookings in two list screens, ServicesBookingActivity for unassigned
 * ones and ServiceTrackingActivity for ones being worked on, plus their detail, edit, log, dial
 * and map screens. The list helper logs zhangsan in, builds the given screen and waits until its
 * adapter holds the header plus the expected rows, with real data in the last one. id reads a
 * row's booking id, with row 0 being the header. Tests step from screen to screen with
 * BookingScreens.next and check both the views and the server's questions table. The base class
 * resets Global.pageSize and the location properties after each test.
 */
package service.suteng.com.suteng.booking;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientDetailActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestProcessingDetailsActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestProcessingDetailsToRequestActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestUntreatedDetailsActivity;
import service.suteng.com.suteng.application.clientrequest.ServiceTrackingActivity;
import service.suteng.com.suteng.application.clientrequest.ServicesBookingActivity;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.model.PageQuestionModel;
import service.suteng.com.suteng.util.refresh.RefreshLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's unassigned bookings (list, detail, edit) and the ones being worked on. */
public class MyBookingsTest extends BookingScreens {

    /** The logged-in customer's list screen, with this many rows under its header. */
    private static <T extends ServiceTrackingActivity> T list(Class<T> cls, int rows) {
        // Logging in first means the screen's first request loads zhangsan's bookings.
        logIn("zhangsan");
        T list = Robolectric.buildActivity(cls).setup().get();
        waitForRows(list, rows);
        return list;
    }

    private static ListView rows(ServiceTrackingActivity list) {
        return (ListView) list.findViewById(R.id.listView);
    }

    /**
     * Both checks are needed: when waiting for two rows, one loaded row plus the loading footer
     * also gives a count of 1 + 2, but position 2 is then the footer and returns null.
     */
    private static void waitForRows(ServiceTrackingActivity list, int rows) {
        // a page being loaded shows a footer row, without data
        waitUntil(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == 1 + rows
                && rows(list).getItemAtPosition(rows) != null);
    }

    /**
     * Position 0 is the header, so booking rows are counted from 1.
     */
    private static String id(ServiceTrackingActivity list, int row) {
        return ((PageQuestionModel.QuestionsBean) rows(list).getItemAtPosition(row)).getId();
    }

    @Test
    public void theBookingListPagesAsItScrollsAndReloadsFromTheFirstPage() {
        // A page size of 2 makes the first page hold two of zhangsan's three bookings, newest
        // first; restoreSettings in the base class sets it back to 10.
        Global.pageSize = 2;
        ServicesBookingActivity list = list(ServicesBookingActivity.class, 2);
        assertEquals("1003", id(list, 1));
        // Tapping the header row at position 0 must open nothing.
        tap(rows(list), 0);
        assertNull(shadowOf(list).getNextStartedActivity());

        ((RefreshLayout) list.findViewById(R.id.swipe_container)).onScrollStateChanged(rows(list), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForRows(list, 3);
        assertEquals("1001", id(list, 3));

        // The BroService broadcast reloads from the first page, so the list drops back to two
        // rows, with 1003 again at row 1.
        list.sendBroadcast(new Intent(ServicesBookingActivity.BroService));
        waitForRows(list, 2);
        assertEquals("1003", id(list, 1));
    }

    @Test
    public void aBookingIsEditedAndReadBack() {
        // Row 3 is the oldest booking, 1001, which starts with the title 打印机卡纸, the tags 卡纸 and
        // 噪音大, and one photo beside the add cell.
        ServicesBookingActivity list = list(ServicesBookingActivity.class, 3);
        assertEquals("1001", id(list, 3));
        tap(rows(list), 3);
        ActivityController<ClientResquestUntreatedDetailsActivity> form = next(list, ClientResquestUntreatedDetailsActivity.class);
        ClientResquestUntreatedDetailsActivity detail = form.get();
        waitUntil(() -> "打印机卡纸".equals(text(detail, R.id.tv_title)));
        assertEquals("卡纸,噪音大", tagTexts(detail));
        assertEquals(1 + 1, ((GridView) detail.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

        // The right button switches the detail into edit mode and becomes the submit button,
        // labelled 提交.
        detail.findViewById(R.id.base_right_button).performClick();
        assertEquals("提交", text(detail, R.id.base_right_button));
        type(detail, R.id.tv_title, "打印机频繁卡纸");
        type(detail, R.id.tv_content_phone, "13900000009");
        type(detail, R.id.tv_content_address, "上海市-上海市-静安区");
        // Category rows 0 and 0, then product 1, give LJ-3500, which is stored as product_id 302.
        chooseProduct(form, R.id.ll_product_name, 0, 0, 1);
        assertEquals("激光打印机 LJ-3500", text(detail, R.id.tv_product_name));
        // Toggling tags 3 and 1 swaps 噪音大 for 打印模糊, while 卡纸 stays chosen.
        chooseProblem(form, R.id.ll_problem, "每十张卡一次", 3, 1);
        assertEquals("卡纸,打印模糊", tagTexts(detail));
        // A camera picture this time; it joins the existing photo, making two images.
        pickPhoto(form, true);
        detail.findViewById(R.id.base_right_button).performClick();
        waitUntil(() -> "更改成功！".equals(hud(detail)));
        idleFor(3);
        assertTrue(detail.isFinishing());

        JsonObject q = server.db.find("questions", "id", "1001");
        assertEquals(302, q.get("product_id").getAsInt());
        assertEquals("[\"卡纸\",\"打印模糊\"]", q.get("keywords").toString());
        assertEquals(2, q.getAsJsonArray("images").size());
        // The first image keeps its earlier stored path, so the camera picture is added after it.
        assertEquals("/upload/seed-1.png", q.getAsJsonArray("images").get(0).getAsString());

        // the list it comes back to opens the booking as stored
        ServicesBookingActivity again = next(detail, ServicesBookingActivity.class).get();
        waitForRows(again, 3);
        tap(rows(again), 3);
        ClientResquestUntreatedDetailsActivity stored = next(again, ClientResquestUntreatedDetailsActivity.class).get();
        waitUntil(() -> "打印机频繁卡纸".equals(text(stored, R.id.tv_title)));
        assertEquals("13900000009", text(stored, R.id.tv_content_phone));
        assertEquals("上海市-上海市-静安区", text(stored, R.id.tv_content_address));
        assertEquals("激光打印机 LJ-3500", text(stored, R.id.tv_product_name));
        assertEquals("卡纸,打印模糊", tagTexts(stored));
        assertEquals("每十张卡一次", text(stored, R.id.tv_problem));
        assertEquals(2 + 1, ((GridView) stored.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

        // another booking shows its own product, also when the customer comes back to it
        tap(rows(again), 2);
        ActivityController<ClientResquestUntreatedDetailsActivity> other = next(again, ClientResquestUntreatedDetailsActivity.class);
        waitUntil(() -> "电脑无法开机".equals(text(other.get(), R.id.tv_title)));
        // Pausing and resuming the second detail must keep its own product, 台式电脑 D-600, rather
        // than the one from the booking edited before.
        other.pause().resume();
        assertEquals("台式电脑 D-600", text(other.get(), R.id.tv_product_name));
    }

    @Test
    public void aMalformedPhoneInAnEditIsRefusedAndTheScreenStaysUsable() {
        ServicesBookingActivity list = list(ServicesBookingActivity.class, 3);
        // Row 2 holds booking 1002, whose stored phone is checked at the end.
        tap(rows(list), 2);
        ClientResquestUntreatedDetailsActivity detail = next(list, ClientResquestUntreatedDetailsActivity.class).get();
        waitUntil(() -> "电脑无法开机".equals(text(detail, R.id.tv_title)));
        // Before edit mode the product row is locked, and tapping it only shows a toast.
        detail.findViewById(R.id.ll_product_name).performClick();
        assertEquals("不能编辑", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.base_right_button).performClick();
        // A seven-digit phone fails the check on submit: a toast appears, no progress box shows,
        // and 1002 keeps its stored phone.
        type(detail, R.id.tv_content_phone, "1390000");
        detail.findViewById(R.id.base_right_button).performClick();
        assertEquals("电话不符合规则", ShadowToast.getTextOfLatestToast());
        assertNull(hud(detail));
        assertEquals("13800000001", server.db.find("questions", "id", "1002").get("contactor_phone").getAsString());
    }

    @Test
    public void aBookingThatIsGoneShowsNoMapOnTap() {
        locateHere();
        logIn("zhangsan");
        // 9999 matches no stored booking, so the screen only shows a toast and has no coordinates
        // to give the map button.
        ClientResquestUntreatedDetailsActivity detail = Robolectric.buildActivity(ClientResquestUntreatedDetailsActivity.class,
                new Intent().putExtra("id", "9999")).setup().get();
        waitUntil(() -> "服务预约不存在".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.request_untreated_details_map).performClick();
        assertEquals("当前没有地图信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookingBeingWorkedOnShowsItsEngineerHelpersEstimateAndLog() {
        // The tracking list holds eight bookings under its header; row 3 is 1009.
        ServiceTrackingActivity tracking = list(ServiceTrackingActivity.class, 8);
        assertEquals("1009", id(tracking, 3));
        tap(rows(tracking), 3);
        ClientResquestProcessingDetailsActivity details = next(tracking, ClientResquestProcessingDetailsActivity.class).get();
        waitUntil(() -> "李四".equals(text(details, R.id.tv_solve_engineer)));
        assertEquals("王五", text(details, R.id.tv_help_engineer));
        assertEquals("2小时", text(details, R.id.tv_time));
        assertEquals("2009", text(details, R.id.tv_order_number));
        assertEquals("蓝屏,运行缓慢", tagTexts(details));
        // The listview grid holds the two log entries of this booking.
        assertEquals(2, ((GridView) details.findViewById(R.id.listview)).getAdapter().getCount());

        details.findViewById(R.id.tv_engineer_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs the pending work after the call dialog's confirm, so the ACTION_DIAL
        // Intent with the engineer's tel: URI has been started before it is read.
        idleFor(0);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());

        details.findViewById(R.id.base_right_button).performClick();
        // The right button opens the original request screen; tapping log row 1 there opens that
        // entry with its action, remark, place and actor.
        ClientResquestProcessingDetailsToRequestActivity original = next(details, ClientResquestProcessingDetailsToRequestActivity.class).get();
        assertEquals("1009", text(original, R.id.tv_order_number));
        assertEquals("运行大型软件时蓝屏", text(original, R.id.tv_problem));
        tap((GridView) original.findViewById(R.id.listview), 1);
        ClientDetailActivity entry = next(original, ClientDetailActivity.class).get();
        assertEquals("签离", text(entry, R.id.tv_action));
        assertEquals("需要更换内存，明天再来", text(entry, R.id.tv_remark));
        assertEquals("上海市静安区南京西路1000号", text(entry, R.id.tv_loca_address));
        assertEquals("李四", text(entry, R.id.tv_actor));
        entry.findViewById(R.id.request_untreated_details_map).performClick();
        // The map button passes the entry's place as a coordinate extra, longitude first.
        assertEquals("121.4593,31.2291", shadowOf(entry).getNextStartedActivity().getStringExtra("coordinate"));
    }

    @Test
    public void aBookingWithoutEngineerLeadsToItsPlaceAndTheNavigation() throws Exception {
        // the device is on 南京东路, away from the booking's place at HERE
        System.setProperty("baidu.location.latitude", "31.2389");
        // Only latitude and longitude are set, without the address property, so the device sits on
        // 南京东路, away from the booking's place.
        System.setProperty("baidu.location.longitude", "121.4812");
        ServiceTrackingActivity tracking = list(ServiceTrackingActivity.class, 8);
        // Row 8, the last, is 1004, which has no engineer assigned, so its details screen opens
        // with a notice dialog.
        assertEquals("1004", id(tracking, 8));
        tap(rows(tracking), 8);
        ClientResquestProcessingDetailsActivity details = next(tracking, ClientResquestProcessingDetailsActivity.class).get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示：未指派工程师", shadowOf(none).getMessage().toString());
        // The notice's negative button leads on to the original request screen.
        none.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ClientResquestProcessingDetailsToRequestActivity original = next(details, ClientResquestProcessingDetailsToRequestActivity.class).get();
        assertEquals("喷墨打印机缺色", text(original, R.id.tv_title));

        original.findViewById(R.id.request_untreated_details_map).performClick();
        ClientResquestMapActivity map = next(original, ClientResquestMapActivity.class).get();
        // With no app registered for baidumap routes, the navigation button shows an install
        // prompt, which is dismissed here with its negative button.
        map.findViewById(R.id.base_right_button).performClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(install).getMessage().toString());
        install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Registering a Baidu Maps activity with an ACTION_VIEW filter for the baidumap scheme
        // makes the route Intent resolvable, so the second tap starts the route directly.
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName baiduMaps = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.RouteActivity");
        apps.addActivityIfNotPresent(baiduMaps);
        IntentFilter routes = new IntentFilter(Intent.ACTION_VIEW);
        routes.addCategory(Intent.CATEGORY_DEFAULT);
        routes.addDataScheme("baidumap");
        apps.addIntentFilterForActivity(baiduMaps, routes);
        map.findViewById(R.id.base_right_button).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // Unlike the stored coordinate, the route URI puts latitude first: origin 31.2389,121.4812
        // is the device, and destination 31.2304,121.4737 is the booking's place at HERE.
        assertTrue(route.getDataString(), route.getDataString().startsWith("baidumap://map/direction?origin=latlng:31.2389,121.4812"));
        assertTrue(route.getDataString(), route.getDataString().contains("destination=latlng:31.2304,121.4737"));
    }
}

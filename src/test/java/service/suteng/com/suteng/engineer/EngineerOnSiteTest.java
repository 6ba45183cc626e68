/*
 * Follows one processing order through an engineer's visit on site, then reads it back from the
 * completed page, the booking and the customer's history. A fixed position is set through system
 * properties before each test and cleared after, so every log entry is expected to carry the same
 * address and coordinate. Each screen is built from the intent the previous one started, and
 * results are passed back with answer, since the caller's onActivityResult runs only when
 * receiveResult is called. The signing steps run in order — arrive, leave, complete — and after
 * completing, the detail screen finishes and the order moves from the processing page to the
 * completed page.
 */
package service.suteng.com.suteng.engineer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.ServiceHistoryActivity;
import service.suteng.com.suteng.application.engineer.EngineerActivity;
import service.suteng.com.suteng.application.engineer.EngineerCompletedDetailsActivity;
import service.suteng.com.suteng.application.engineer.EngineerCompletedDetailsToRequestActivity;
import service.suteng.com.suteng.application.engineer.EngineerProcessingDetailsActivity;
import service.suteng.com.suteng.application.engineer.EngineerSignActivity;
import service.suteng.com.suteng.application.engineer.EngineerSignDetailActivity;
import service.suteng.com.suteng.util.model.DetailModel;
import service.suteng.com.suteng.util.model.PageQuestionModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An engineer on site: signing in, out and finishing an order; a completed order with its rating. */
public class EngineerOnSiteTest extends EngineerScreens {
    /**
     * The address every log entry, the sign-in detail and the map extras are expected to show.
     */
    private static final String PLACE = "上海市黄浦区南京东路300号";

    @Before
    public void standAt() {
        // The app is expected to report this latitude, longitude and address as the engineer's
        // position while signing.
        System.setProperty("baidu.location.latitude", "31.2389");
        System.setProperty("baidu.location.longitude", "121.4812");
        System.setProperty("baidu.location.address", PLACE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void forgetPlace() {
        // Cleared after each test so that no later test sees this position.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.address");
    }

    @Test
    public void signingInOutAndFinishingIsLoggedAndCompletesTheOrder() {
        // lisi is the engineer who holds the processing orders checked here.
        EngineerActivity orders = openWorkOrders("lisi");
        orders.findViewById(R.id.rb_processing).performClick();
        ListView processing = page(orders, 1);
        // The processing page lists orders newest first.
        assertEquals(Arrays.asList("2010", "2009", "2008"), ids(processing));
        tapOrder(processing, "2010");
        Intent toDetail = shadowOf(orders).getNextStartedActivity();
        EngineerProcessingDetailsActivity detail = open(EngineerProcessingDetailsActivity.class, toDetail);
        // The detail loads asynchronously; its title shows once the reply has been handled.
        waitUntil(() -> "网速慢".equals(text(detail, R.id.tv_title)));

        // Each sign adds one log entry; waiting for the count before the next sign keeps the steps
        // from overlapping the detail's reload.
        sign(detail, R.id.rb_reach, "已到现场", "已签到");
        waitUntil(() -> log(detail).getCount() == 1);
        sign(detail, R.id.rb_leave, "明天带新网线来", "已签离");
        waitUntil(() -> log(detail).getCount() == 2);
        sign(detail, R.id.rb_completed, "更换了网线", "已完成");
        // Completing finishes the detail; answering the list with its result drops 2010 from
        // processing and turns the pager to page 2.
        assertTrue(detail.isFinishing());
        answer(orders, toDetail, detail);
        assertEquals(Arrays.asList("2009", "2008"), ids(processing));
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        ListView completed = page(orders, 2);
        // The completed page reloads on its own, so the test waits for 2010 to appear there.
        waitUntil(() -> ids(completed).contains("2010"));

        tapOrder(completed, "2010");
        EngineerCompletedDetailsActivity done = open(EngineerCompletedDetailsActivity.class,
                shadowOf(orders).getNextStartedActivity());
        // The log now holds three entries: sign in, sign out and complete.
        AdapterView<?> log = log(done);
        waitUntil(() -> log.getCount() == 3);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < log.getCount(); i++) {
            DetailModel.WorkorderBean.LogsBean entry = (DetailModel.WorkorderBean.LogsBean) log.getItemAtPosition(i);
            entries.add(entry.getActor() + " " + entry.getAction() + " " + entry.getRemark() + " " + entry.getPosition().getAddress());
        }
        assertEquals(Arrays.asList("李四 签到 已到现场 " + PLACE, "李四 签离 明天带新网线来 " + PLACE,
                "李四 完成 更换了网线 " + PLACE), entries);

        // Position 1 is the second entry, the sign-out; the view argument may be null because only
        // the position is used.
        log.performItemClick(null, 1, 1);
        EngineerSignDetailActivity entry = open(EngineerSignDetailActivity.class, shadowOf(done).getNextStartedActivity());
        assertEquals("李四", text(entry, R.id.tv_actor));
        assertEquals("签离", text(entry, R.id.tv_action));
        assertEquals("明天带新网线来", text(entry, R.id.tv_remark));
        assertEquals(PLACE, text(entry, R.id.tv_loca_address));
        // The time depends on the clock, so only its presence is checked.
        assertFalse(text(entry, R.id.tv_time).isEmpty());
        entry.findViewById(R.id.request_untreated_details_map).performClick();
        Intent toMap = shadowOf(entry).getNextStartedActivity();
        assertEquals(ClientResquestMapActivity.class.getName(), toMap.getComponent().getClassName());
        // The coordinate extra puts longitude first and latitude second: "121.4812,31.2389".
        assertEquals("121.4812,31.2389", toMap.getStringExtra("coordinate"));
        assertEquals(PLACE, toMap.getStringExtra("address"));

        // the booking carries the same log, and the order no longer offers to sign
        done.findViewById(R.id.base_right_button).performClick();
        EngineerCompletedDetailsToRequestActivity booking = open(EngineerCompletedDetailsToRequestActivity.class,
                shadowOf(done).getNextStartedActivity());
        // The booking behind order 2010 is numbered 1010.
        assertEquals("1010", text(booking, R.id.tv_order_number));
        assertEquals(3, log(booking).getCount());
        // Reopened by id like a fresh screen; once the three entries have loaded, the sign button
        // is hidden because the order is complete.
        EngineerProcessingDetailsActivity again = open(EngineerProcessingDetailsActivity.class, "2010");
        waitUntil(() -> log(again).getCount() == 3);
        assertEquals(View.GONE, again.findViewById(R.id.engineer_processing_details_sign).getVisibility());

        // the customer finds the booking in the history
        logIn("zhangsan");
        // The customer's service history, built after logging in as zhangsan.
        ListView history = (ListView) Robolectric.buildActivity(ServiceHistoryActivity.class).setup().get()
                .findViewById(R.id.listView);
        waitUntil(() -> history.getAdapter() != null);
        List<String> bookings = new ArrayList<>();
        // Header and footer rows carry no booking, so only the positions between them are read.
        for (int i = history.getHeaderViewsCount(); i < history.getCount() - history.getFooterViewsCount(); i++) {
            bookings.add(((PageQuestionModel.QuestionsBean) history.getItemAtPosition(i)).getId());
        }
        assertTrue(bookings.contains("1010"));
    }

    @Test
    public void signingWithoutChoosingWhatIsAskedFor() {
        // Opens the sign screen directly with the order id, as the detail screen would.
        logIn("lisi");
        EngineerSignActivity sign = open(EngineerSignActivity.class, "2010");
        ((EditText) sign.findViewById(R.id.et_edit)).setText("已到现场");
        sign.findViewById(R.id.sign).performClick();
        // A remark alone is not enough: with no action chosen the screen shows a toast and stays
        // open.
        assertEquals("请选择操作行为", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void aCompletedOrderShowsTheCustomersRatingOnceGiven() {
        logIn("lisi");
        // Order 2013 already has a customer rating; 2012 has none.
        EngineerCompletedDetailsActivity rated = open(EngineerCompletedDetailsActivity.class, "2013");
        AdapterView<?> items = (AdapterView<?>) rated.findViewById(R.id.list_view);
        waitUntil(() -> items.getAdapter() != null && log(rated).getAdapter() != null);
        // The rated order's log has four entries.
        assertEquals(4, log(rated).getCount());
        assertEquals("总体评价", text(rated, R.id.tv_overview));
        assertEquals(5f, ((RatingBar) rated.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("维修及时，非常满意", text(rated, R.id.tv_input_assess));
        assertEquals(2, items.getCount());

        EngineerCompletedDetailsActivity unrated = open(EngineerCompletedDetailsActivity.class, "2012");
        // For the unrated order the overview block is hidden, which happens only after its detail
        // has loaded.
        waitUntil(() -> unrated.findViewById(R.id.rl_overciew).getVisibility() == View.GONE);
    }

    /** Signs on the sign screen that the detail opens and hands its result back. */
    private static void sign(EngineerProcessingDetailsActivity detail, int action, String remark, String said) {
        // Each call taps sign on the detail, fills the sign screen and hands its result back.
        detail.findViewById(R.id.engineer_processing_details_sign).performClick();
        Intent toSign = shadowOf(detail).getNextStartedActivity();
        EngineerSignActivity sign = open(EngineerSignActivity.class, toSign);
        sign.findViewById(action).performClick();
        ((EditText) sign.findViewById(R.id.et_edit)).setText(remark);
        sign.findViewById(R.id.sign).performClick();
        // The sign screen finishes only after the server has replied, and then the toast names the
        // action.
        waitUntil(sign::isFinishing);
        assertEquals(said, ShadowToast.getTextOfLatestToast());
        // The detail gets the sign screen's result, which makes it load its log again.
        answer(detail, toSign, sign);
    }

    /**
     * The completed, processing and booking screens all use the same view id for their log.
     */
    private static AdapterView<?> log(Activity screen) {
        return (AdapterView<?>) screen.findViewById(R.id.listview);
    }

    private static void answer(Activity caller, Intent request, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        // Calls the caller's onActivityResult with the finished screen's result code and data, as
        // the framework would have.
        shadowOf(caller).receiveResult(request, done.getResultCode(), done.getResultIntent());
    }
}

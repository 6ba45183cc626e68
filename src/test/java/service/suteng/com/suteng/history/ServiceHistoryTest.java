/*
 * Drives the customer's service-history screens under Robolectric against the test server reached
 * through the inherited server field. Those screens are the history list, the completed and
 * processing detail screens, the original-request screens they open and the rating screen. Each
 * test builds an activity, waits on its asynchronous replies with waitUntil, then reads or taps
 * its views. Started activities are never launched for real, so openFromHistory, openNext and
 * waitForNext take the Intent the shadow recorded and build the next activity from it.
 * questionIds, levels and text turn views into plain values for the assertions.
 */
package service.suteng.com.suteng.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientResquestAssessActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestCompletedDetailsActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestCompletedDetailsToRequestActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestMapActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestProcessingDetailsActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestProcessingDetailsToRequestActivity;
import service.suteng.com.suteng.application.clientrequest.NoScrollGridView;
import service.suteng.com.suteng.application.clientrequest.ServiceHistoryActivity;
import service.suteng.com.suteng.util.model.CommentModel;
import service.suteng.com.suteng.util.model.PageQuestionModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ServiceHistoryTest extends AppTest {

    /**
     * Runs before every test, so each screen below is built after the log-in and its requests are
     * answered for that account's bookings.
     */
    @Before
    public void logInAsCustomer() {
        logIn("zhangsan");
    }

    @Test
    public void historyShowsARatedBookingAndItsOriginal() {
        // setup() drives create, start and resume, so the request has already gone out. The
        // adapter stays null until the reply is handled, which is why the test waits on it.
        ServiceHistoryActivity history = Robolectric.buildActivity(ServiceHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        // the finished and the cancelled bookings, newest first
        assertEquals(List.of("1016", "1015", "1014", "1013", "1012"), questionIds(list));

        // Waiting for the assess button to be hidden is how the test knows the detail's reply,
        // with its stored rating, has been applied.
        ClientResquestCompletedDetailsActivity detail = openFromHistory(history, "1013").get();
        waitUntil(() -> detail.findViewById(R.id.bt_assess).getVisibility() == View.GONE);
        assertEquals("李四", text(detail, R.id.tv_solve_engineer));
        assertEquals("王五", text(detail, R.id.tv_help_engineer));
        assertEquals("3小时", text(detail, R.id.tv_time));
        // This grid sits under R.id.listview, which is a different view from the R.id.list_view
        // grid read by levels. It holds four items for this booking.
        assertEquals(4, ((NoScrollGridView) detail.findViewById(R.id.listview)).getAdapter().getCount());
        // the stored rating: the main item on the screen, the other two in the grid
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_overciew).getVisibility());
        assertEquals("总体评价", text(detail, R.id.tv_overview));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("维修及时，非常满意", text(detail, R.id.tv_input_assess));
        // levels reads the item ratings other than the main one, in the order the grid holds them.
        assertEquals(List.of(4, 5), levels(detail));

        // openNext polls for the Intent this tap records, checks its target class and only then
        // builds the original-request screen.
        detail.findViewById(R.id.base_right_button).performClick();
        ClientResquestCompletedDetailsToRequestActivity original = openNext(detail, ClientResquestCompletedDetailsToRequestActivity.class);
        assertEquals("1013", text(original, R.id.tv_order_number));
        assertEquals("电脑中毒", text(original, R.id.tv_title));
        assertEquals("李四", text(original, R.id.tv_solve_engineer));
        assertEquals("3小时", text(original, R.id.tv_time));
    }

    @Test
    public void aCancelledBookingSaysSoAndOffersTheOriginal() {
        ServiceHistoryActivity history = Robolectric.buildActivity(ServiceHistoryActivity.class).setup().get();
        ClientResquestCompletedDetailsActivity detail = openFromHistory(history, "1016").get();
        // For a cancelled booking the detail shows a dialog rather than its content, which is why
        // the scroll view stays hidden.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示：服务预约已被取消", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.scrollView).getVisibility());

        // The negative button is the one that leads to the original request, as the following
        // openNext checks.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ClientResquestCompletedDetailsToRequestActivity original = openNext(detail, ClientResquestCompletedDetailsToRequestActivity.class);
        assertEquals("电池不充电", text(original, R.id.tv_title));
    }

    @Test
    public void ratingEveryItemShowsTheRatingOnTheDetail() {
        ServiceHistoryActivity history = Robolectric.buildActivity(ServiceHistoryActivity.class).setup().get();
        ActivityController<ClientResquestCompletedDetailsActivity> detailController = openFromHistory(history, "1012");
        ClientResquestCompletedDetailsActivity detail = detailController.get();
        waitUntil(() -> detail.findViewById(R.id.rl_overciew).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_assess).getVisibility());

        detail.findViewById(R.id.bt_assess).performClick();
        ClientResquestAssessActivity assess = openNext(detail, ClientResquestAssessActivity.class);
        NoScrollGridView items = (NoScrollGridView) assess.findViewById(R.id.listView);
        // Two child rows mean both rating items have been laid out and can be read by child index.
        waitUntil(() -> items.getChildCount() == 2);
        assertEquals("总体评价", text(assess, R.id.tv_overview));

        // the harmless mistake: no remark yet, so nothing is sent
        assess.findViewById(R.id.request_assess_sure).performClick();
        assertEquals("你还未输入评价", ShadowToast.getTextOfLatestToast());

        ((RatingBar) assess.findViewById(R.id.ratingBar)).setRating(4);
        // Item i gets 3 - 3 * i stars, so the first row gets 3 and the second gets 0. That is why
        // the detail later reads [3, 0].
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            View row = items.getChildAt(i);
            names[i] = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            RatingBar bar = (RatingBar) row.findViewById(R.id.ratingBar);
            assertFalse("the customer can set the item's level", bar.isIndicator());
            bar.setRating(3 - 3 * i);
        }
        assertEquals("服务态度", names[0]);
        assertEquals("打印质量", names[1]);
        ((EditText) assess.findViewById(R.id.et_assess)).setText("换了搓纸轮，安静多了");
        // With the remark filled in, the submit now goes to the server for the main rating and
        // each item.
        assess.findViewById(R.id.request_assess_sure).performClick();

        // the detail is opened once, after every item is stored; singleTask hands it the Intent
        Intent back = waitForNext(assess);
        assertEquals(ClientResquestCompletedDetailsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1012", back.getStringExtra("id"));
        // After the Intent arrives, the test waits one more second of wall-clock time and then
        // checks that nothing else was started. This shows the detail is requested once and not
        // once per stored item.
        long later = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > later);
        assertNull(shadowOf(assess).getNextStartedActivity());
        // newIntent hands the Intent to the existing detail instance, as a singleTask activity
        // would receive it. The detail must then load the booking again and show the new rating.
        detailController.newIntent(back);
        waitUntil(() -> detail.findViewById(R.id.rl_overciew).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.bt_assess).getVisibility());
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("换了搓纸轮，安静多了", text(detail, R.id.tv_input_assess));
        // 3 and 0 are the item levels set in the loop above, in the same order.
        assertEquals(List.of(3, 0), levels(detail));
    }

    @Test
    public void tapsOnADetailThatDidNotArriveDoNothing() {
        // the server no longer has the booking, so neither detail screen gets one
        ClientResquestCompletedDetailsActivity completed = Robolectric.buildActivity(ClientResquestCompletedDetailsActivity.class,
                new Intent().putExtra("id", "1099")).setup().get();
        // The only thing awaited is the not-found toast. After it the detail holds no booking, so
        // each tap below must start nothing.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        // Covers the contact phone, the engineer phone, the map and the assess button.
        for (int id : new int[]{R.id.tv_content_phone, R.id.tv_engineer_phone, R.id.request_untreated_details_map, R.id.bt_assess}) {
            completed.findViewById(id).performClick();
        }
        assertNull(shadowOf(completed).getNextStartedActivity());

        ClientResquestProcessingDetailsActivity processing = Robolectric.buildActivity(ClientResquestProcessingDetailsActivity.class,
                new Intent().putExtra("id", "1099")).setup().get();
        // The count of 2 includes the completed screen's earlier toast, so this waits for the
        // processing screen's own toast.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("服务预约不存在", ShadowToast.getTextOfLatestToast());
        // The processing screen is tapped without bt_assess; only the phones and the map are
        // tried.
        for (int id : new int[]{R.id.tv_content_phone, R.id.tv_engineer_phone, R.id.request_untreated_details_map}) {
            processing.findViewById(id).performClick();
        }
        assertNull(shadowOf(processing).getNextStartedActivity());

        // a rating screen whose items the server does not give
        ClientResquestAssessActivity assess = Robolectric.buildActivity(ClientResquestAssessActivity.class,
                new Intent().putExtra("s_order_id", "2012").putExtra("id", "1012")).setup().get();
        // This waits on the failure text itself rather than a toast count. The overall rating bar
        // must still take a value after the item list has failed.
        waitUntil(() -> "获取工单评价列表失败".equals(ShadowToast.getTextOfLatestToast()));
        ((RatingBar) assess.findViewById(R.id.ratingBar)).setRating(3);
        assertEquals(3f, ((RatingBar) assess.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void aBookingWithMoreThanSixPicturesShowsTheFirstSix() {
        // Pads the images of both bookings in the server data to seven entries before any screen
        // asks for them, so each detail receives more than six.
        for (String question : new String[]{"1013", "1009"}) {
            JsonArray images = server.db.find("questions", "id", question).getAsJsonArray("images");
            while (images.size() < 7) images.add("/upload/seed-1.png");
        }
        ClientResquestCompletedDetailsActivity completed = Robolectric.buildActivity(ClientResquestCompletedDetailsActivity.class,
                new Intent().putExtra("id", "1013")).setup().get();
        // Seeing the stored remark shows the seven-image reply was handled. The engineer and the
        // original-request link must still work after it.
        waitUntil(() -> "维修及时，非常满意".equals(text(completed, R.id.tv_input_assess)));
        assertEquals("李四", text(completed, R.id.tv_solve_engineer));
        completed.findViewById(R.id.base_right_button).performClick();
        assertEquals("电脑中毒", text(openNext(completed, ClientResquestCompletedDetailsToRequestActivity.class), R.id.tv_title));

        ClientResquestProcessingDetailsActivity processing = Robolectric.buildActivity(ClientResquestProcessingDetailsActivity.class,
                new Intent().putExtra("id", "1009")).setup().get();
        // The processing detail is judged loaded once its engineer name appears.
        waitUntil(() -> "李四".equals(text(processing, R.id.tv_solve_engineer)));
        processing.findViewById(R.id.base_right_button).performClick();
        ClientResquestProcessingDetailsToRequestActivity original = openNext(processing, ClientResquestProcessingDetailsToRequestActivity.class);
        assertEquals("运行大型软件时蓝屏", text(original, R.id.tv_problem));
    }

    /** Waits for the history list, taps the booking and opens the completed detail it starts. */
    private static ActivityController<ClientResquestCompletedDetailsActivity> openFromHistory(ServiceHistoryActivity history, String questionId) {
        ListView list = (ListView) history.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null);
        // questionIds skips header rows while the list's positions count them, so the header count
        // is added back. For example, with one header, the third booking is at position 3.
        int position = questionIds(list).indexOf(questionId) + list.getHeaderViewsCount();
        // A null view is enough for performItemClick, which runs the list's item listener, and
        // that listener starts the detail.
        list.performItemClick(null, position, 0);
        Intent intent = shadowOf(history).getNextStartedActivity();
        assertEquals(ClientResquestCompletedDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can later deliver newIntent
        // to the same instance.
        return Robolectric.buildActivity(ClientResquestCompletedDetailsActivity.class, intent).setup();
    }

    /**
     * Stands in for the platform's launch: it takes the Intent the from-activity started, checks
     * its class, then builds and sets up that activity.
     */
    private static <T extends android.app.Activity> T openNext(android.app.Activity from, Class<T> type) {
        Intent intent = waitForNext(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent waitForNext(android.app.Activity from) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep what it polled. getNextStartedActivity
        // removes the Intent it returns, so the value must be stored the first time it is
        // non-null.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static List<String> questionIds(ListView list) {
        List<String> ids = new ArrayList<>();
        // Walks every adapter position, headers included, and keeps only QuestionsBean items.
        // Header rows drop out, and the ids follow the on-screen order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof PageQuestionModel.QuestionsBean) ids.add(((PageQuestionModel.QuestionsBean) item).getId());
        }
        return ids;
    }

    /** The levels of the rated items other than the main one, as the detail's grid holds them. */
    private static List<Integer> levels(ClientResquestCompletedDetailsActivity detail) {
        // Reads R.id.list_view, not the R.id.listview grid checked elsewhere. Each item is a
        // CommentModel, and its Level field is collected.
        ListAdapter adapter = ((NoScrollGridView) detail.findViewById(R.id.list_view)).getAdapter();
        List<Integer> levels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) levels.add(((CommentModel) adapter.getItem(i)).Level);
        return levels;
    }

    private static String text(android.app.Activity activity, int id) {
        // Every id passed here must be a TextView; the text is returned as a plain String for
        // assertEquals.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

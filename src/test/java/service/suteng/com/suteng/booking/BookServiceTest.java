/*
 * Drives service booking from the application tab's feature grid, through the create form, to the
 * stored record and back into the list and detail screens. openFeature searches every system row
 * for a feature by name. bookings logs zhangsan in and waits for the list's header plus three
 * bookings. The tests then pick products, toggle tags, add photos and read the progress box
 * through the BookingScreens helpers. Results are checked on screen and in the server's questions
 * table, including a form check that stops a submit before anything is stored.
 */
package service.suteng.com.suteng.booking;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientResquestAddProblemActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestUntreatedDetailsActivity;
import service.suteng.com.suteng.application.clientrequest.QuestionCreateActivity;
import service.suteng.com.suteng.application.clientrequest.ServicesBookingActivity;
import service.suteng.com.suteng.util.model.FeatureModel;
import service.suteng.com.suteng.util.model.PageQuestionModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a service with a product, problem tags and text, a photo and the place. */
public class BookServiceTest extends BookingScreens {

    /** Taps the feature of the application tab's grid. */
    private static void openFeature(MainActivity main, String name) {
        // Each row is rendered fresh through the adapter rather than read from the ListView's
        // children, so rows that were never laid out are searched too; a row without a gv_features
        // grid gives null and is skipped.
        ListView systems = (ListView) main.findViewById(R.id.lv_systems);
        waitUntil(() -> systems.getAdapter() != null && systems.getAdapter().getCount() > 1);
        for (int row = 0; row < systems.getAdapter().getCount(); row++) {
            View view = systems.getAdapter().getView(row, null, systems);
            GridView features = (GridView) view.findViewById(R.id.gv_features);
            for (int i = 0; features != null && i < features.getAdapter().getCount(); i++) {
                if (name.equals(((FeatureModel) features.getAdapter().getItem(i)).Name)) {
                    tap(features, i);
                    return;
                }
            }
        }
        // Reaching here means no row's grid held a feature with that Name, which fails the test
        // instead of silently tapping nothing.
        throw new AssertionError("no feature " + name);
    }

    /** The booking screen of the feature grid, its list filled. */
    private static ServicesBookingActivity bookings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("zhangsan")).setup().get();
        openFeature(main, "服务预约");
        ServicesBookingActivity list = next(main, ServicesBookingActivity.class).get();
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // One header row plus zhangsan's three existing bookings; waiting for the exact count
        // keeps the later row positions fixed.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 3);
        return list;
    }

    @Test
    public void aBookingWithTwoTagsTextAndAPhotoIsStoredAndListed() {
        // The fake location is set before the list and form are built, so the form's
        // located-address row can fill with HERE.
        locateHere();
        ServicesBookingActivity list = bookings();
        list.findViewById(R.id.base_right_image).performClick();
        ActivityController<QuestionCreateActivity> form = next(list, QuestionCreateActivity.class);
        QuestionCreateActivity create = form.get();
        // Name, phone and region are already filled in for zhangsan, while the located address
        // arrives later, hence the wait.
        waitUntil(() -> HERE.equals(text(create, R.id.tv_loca_address)));
        assertEquals("张三", text(create, R.id.name));
        assertEquals("13800000001", text(create, R.id.phone));
        assertEquals("上海市-上海市-黄浦区", text(create, R.id.address));

        // Rows 0 and 0 walk two category levels and the last 0 picks the first product, which is
        // stored as product_id 301.
        chooseProduct(form, R.id.choose_product, 0, 0, 0);
        assertEquals("激光打印机 LJ-2000", text(create, R.id.product_name));
        // Tags 0 and 1 are toggled on, and the form lists them in that order, joined with commas.
        chooseProblem(form, R.id.ll_problem, "打印时卡纸，字也模糊", 0, 1);
        assertEquals("卡纸,打印模糊", tagTexts(create));
        assertEquals("打印时卡纸，字也模糊", text(create, R.id.tv_problem));
        pickPhoto(form, false);
        // One picked photo plus the add cell that stays last in the grid.
        assertEquals(1 + 1, ((GridView) create.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
        type(create, R.id.title, "打印机又卡纸了");
        create.findViewById(R.id.add_problem).performClick();
        // The progress box text confirms the submit; three idle seconds then let the form close
        // itself.
        waitUntil(() -> "预约成功".equals(hud(create)));
        idleFor(3);
        assertTrue(create.isFinishing());

        JsonObject q = server.db.find("questions", "title", "打印机又卡纸了");
        // The new record is found by its title and must have id 1017; its keywords keep the order
        // in which the tags were chosen.
        assertEquals("1017", q.get("id").getAsString());
        assertEquals(301, q.get("product_id").getAsInt());
        assertEquals("[\"卡纸\",\"打印模糊\"]", q.get("keywords").toString());
        assertEquals("打印时卡纸，字也模糊", q.get("detail").getAsString());
        assertEquals("张三", q.get("contactor_name").getAsString());
        assertEquals("13800000001", q.get("contactor_phone").getAsString());
        assertEquals(HERE, q.getAsJsonObject("position").get("address").getAsString());
        // The coordinate is longitude then latitude, so locateHere's 31.2304 and 121.4737 are
        // stored as 121.4737,31.2304.
        assertEquals("121.4737,31.2304", q.getAsJsonObject("position").get("coordinate").getAsString());
        assertEquals(1, q.getAsJsonArray("images").size());
        assertNotNull(server.file(q.getAsJsonArray("images").get(0).getAsString()));
        // A fresh booking has status 0 and one uploaded image whose path the server resolves to a
        // file.
        assertEquals(0, q.get("status").getAsInt());

        // the create screen's broadcast reloads the list, newest first; its row opens the booking
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // The list grows to the header plus four rows, and position 1, the first below the header,
        // holds the new booking.
        waitUntil(() -> rows.getAdapter().getCount() == 1 + 4);
        assertEquals("打印机又卡纸了", ((PageQuestionModel.QuestionsBean) rows.getItemAtPosition(1)).getTitle());
        tap(rows, 1);
        ClientResquestUntreatedDetailsActivity detail = next(list, ClientResquestUntreatedDetailsActivity.class).get();
        waitUntil(() -> "打印机又卡纸了".equals(text(detail, R.id.tv_title)));
        // The detail shows id 1017 as its order number, and its grid shows the single photo plus
        // the add cell.
        assertEquals("1017", text(detail, R.id.tv_order_number));
        assertEquals("激光打印机 LJ-2000", text(detail, R.id.tv_product_name));
        assertEquals("卡纸,打印模糊", tagTexts(detail));
        assertEquals("打印时卡纸，字也模糊", text(detail, R.id.tv_problem));
        assertEquals("13800000001", text(detail, R.id.tv_content_phone));
        assertEquals(HERE, text(detail, R.id.tv_loca_address));
        assertEquals(1 + 1, ((GridView) detail.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    @Test
    public void aMalformedPhoneOrNoProductIsCaughtOnTheForm() {
        ServicesBookingActivity list = bookings();
        list.findViewById(R.id.base_right_image).performClick();
        QuestionCreateActivity create = next(list, QuestionCreateActivity.class).get();
        create.findViewById(R.id.ll_problem).performClick();
        assertEquals("请先选择产品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());

        type(create, R.id.title, "打印机又卡纸了");
        // Ten digits is one short of a mobile number, so the submit is refused on the form: no
        // progress box appears and the questions table keeps its 16 rows.
        type(create, R.id.phone, "1380000000");
        create.findViewById(R.id.add_problem).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(hud(create));
        assertEquals(16, server.db.list("questions").size());
    }

    @Test
    public void aRejectedProblemScreenKeepsTheTagsChosenBeforeAndAFirstBookingIsListed() {
        logIn("aming"); // no bookings yet: the list's place shows the picture
        // The list screen is built directly rather than reached from the feature grid; with no
        // bookings it shows the rl_service picture instead of rows.
        ServicesBookingActivity list = Robolectric.buildActivity(ServicesBookingActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.rl_service).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.base_right_image).performClick();
        ActivityController<QuestionCreateActivity> form = next(list, QuestionCreateActivity.class);
        // Category row 2 then product 0: this product sits a single category level down.
        chooseProduct(form, R.id.choose_product, 2, 0);
        chooseProblem(form, R.id.ll_problem, "", 0);
        assertEquals("无法上网", tagTexts(form.get()));

        // back on the problem screen: the tag unchecked, "至少选择一项", and the customer leaves
        form.get().findViewById(R.id.ll_problem).performClick();
        // The form is paused before the problem screen opens, as the helpers do, so its later
        // resume with the result follows the usual lifecycle.
        form.pause();
        ClientResquestAddProblemActivity problem = next(form.get(), ClientResquestAddProblemActivity.class).get();
        // The reopened problem screen shows three tags; tapping tag 0 unchecks the one chosen
        // before, and confirming with none chosen is refused.
        waitUntil(() -> tags(problem).getChildCount() == 3);
        tags(problem).getChildAt(0).performClick();
        problem.findViewById(R.id.Confirm).performClick();
        assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
        problem.onBackPressed();
        // Leaving with back still finishes the screen; the result it hands over must not clear the
        // tags, which the stored keywords confirm below.
        backWithResult(problem, form);

        type(form.get(), R.id.title, "路由器掉线");
        type(form.get(), R.id.address, "上海市-上海市-黄浦区");
        form.get().findViewById(R.id.add_problem).performClick();
        waitUntil(() -> "预约成功".equals(hud(form.get())));
        // The one tag chosen before survives the rejected visit, so record 1017 holds it alone.
        assertEquals("[\"无法上网\"]", server.db.find("questions", "id", "1017").get("keywords").toString());

        // the reloaded list shows the booking in place of the picture
        idleFor(3);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // The header plus the one booking; the swipe container takes the picture's place.
        waitUntil(() -> rows.getAdapter().getCount() == 1 + 1);
        assertEquals(View.VISIBLE, list.findViewById(R.id.swipe_container).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rl_service).getVisibility());
    }
}

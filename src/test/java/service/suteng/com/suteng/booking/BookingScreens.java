package service.suteng.com.suteng.booking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.clientrequest.ClientResquestAddProblemActivity;
import service.suteng.com.suteng.application.clientrequest.ClientResquestAddProductActivity;
import service.suteng.com.suteng.application.clientrequest.ProductCategoriesActivity;
import service.suteng.com.suteng.dialog.ZProgressHUD;
import service.suteng.com.suteng.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a customer does on the booking screens: the screens one opens, products, tags, photos. */
abstract class BookingScreens extends AppTest {
    static final String HERE = "上海市黄浦区人民大道200号";

    /** The device is at HERE. */
    static void locateHere() {
        System.setProperty("baidu.location.latitude", "31.2304");
        System.setProperty("baidu.location.longitude", "121.4737");
        System.setProperty("baidu.location.address", HERE);
    }

    /** The customer has let the app locate the device, use the camera and keep pictures. */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void restoreSettings() {
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
        System.clearProperty("baidu.location.address");
        Global.pageSize = 10;
    }

    /** The screen that `from` starts next (once its reply is in), opened from its Intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Hands the result of the finished screen to the screen that started it for a result. */
    static void backWithResult(Activity child, ActivityController<?> parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        parent.resume();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a row of the list once its reply has filled it. */
    static void tap(AdapterView<?> list, int position) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /**
     * Chooses a product through the category tree (rows tapped in turn, the last one a product) from the
     * form's product row; the form comes back to the front with the product.
     */
    static void chooseProduct(ActivityController<?> form, int productRow, int... rows) {
        form.get().findViewById(productRow).performClick();
        form.pause();
        ProductCategoriesActivity categories = next(form.get(), ProductCategoriesActivity.class).get();
        ListView list = (ListView) categories.findViewById(R.id.listview);
        for (int i = 0; i < rows.length - 1; i++) {
            tap(list, rows[i]);
        }
        ClientResquestAddProductActivity products = next(categories, ClientResquestAddProductActivity.class).get();
        tap((ListView) products.findViewById(R.id.listview), rows[rows.length - 1]);
        Intent back = shadowOf(products).getNextStartedActivity();
        assertEquals(form.get().getClass().getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        products.finish();
        categories.finish();
        form.newIntent(back).resume();
    }

    /** Toggles the problem tags at these indexes and types the text on the problem screen, then confirms. */
    static void chooseProblem(ActivityController<?> form, int problemRow, String text, int... tags) {
        form.get().findViewById(problemRow).performClick();
        form.pause();
        ClientResquestAddProblemActivity problem = next(form.get(), ClientResquestAddProblemActivity.class).get();
        waitUntil(() -> tags(problem).getChildCount() > 0);
        for (int tag : tags) {
            tags(problem).getChildAt(tag).performClick();
        }
        type(problem, R.id.content, text);
        problem.findViewById(R.id.Confirm).performClick();
        backWithResult(problem, form);
    }

    /** The tag flow of a screen. */
    static ViewGroup tags(Activity a) {
        return (ViewGroup) a.findViewById(R.id.fl_red2);
    }

    /** The texts of a screen's tags, joined with ",". */
    static String tagTexts(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tags(a).getChildCount(); i++) {
            s.append(i > 0 ? "," : "").append(((TextView) tags(a).getChildAt(i)).getText());
        }
        return s.toString();
    }

    /** Adds a picture from the gallery, or taken with the camera, to the form's photo grid (the add cell is the last one). */
    static void pickPhoto(ActivityController<?> form, boolean taken) {
        Activity a = form.get();
        GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
        tap(grid, grid.getAdapter().getCount() - 1);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(taken ? 0 : 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(taken ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, pick.getAction());
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        if (!taken) {
            Uri picture = Uri.parse("content://media/external/images/media/7");
            shadowOf(a.getContentResolver()).registerInputStream(picture,
                    new ByteArrayInputStream("a picture".getBytes(StandardCharsets.UTF_8)));
            result = new Intent().setData(picture);
        }
        form.pause();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
        form.resume();
    }

    /** The text of the screen's progress box, if it is showing. */
    static String hud(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext();
            while (owner != a && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            if (d instanceof ZProgressHUD && owner == a && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.z_progress_hud_message)).getText().toString();
            }
        }
        return null;
    }
}

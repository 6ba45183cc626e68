/*
 * Exercises the personal settings screen end to end. openSettings reaches it from the "mine" tab,
 * and the tests fill fields and feed results from the child pickers (city list, date wheels,
 * gallery or camera) back into the screen. They then submit and check both the progress box text
 * and the records in the test server's db. Child activities are built separately, and their
 * results are delivered with receiveResult between controller.pause and resume, so the screen sees
 * the usual lifecycle around onActivityResult. The last test checks that rejected input leaves the
 * stored record unchanged.
 */
package service.suteng.com.suteng.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.Fragment.PersonalCenterFragment;
import service.suteng.com.suteng.mine.PersonalSettingActivity;
import service.suteng.com.suteng.mine.PersonalSettingAgeActivity;
import service.suteng.com.suteng.mine.PersonalSettingCityChoiceActivity;
import service.suteng.com.suteng.util.wheelview.WheelView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static service.suteng.com.suteng.profile.ProfileScreens.hud;
import static service.suteng.com.suteng.profile.ProfileScreens.mineOf;
import static service.suteng.com.suteng.profile.ProfileScreens.openMine;
import static service.suteng.com.suteng.profile.ProfileScreens.started;
import static service.suteng.com.suteng.profile.ProfileScreens.text;

/**
 * Editing the profile on the personal settings screen. zhangsan has no ID card number yet, so the
 * screen opens in edit mode; his birthday is 1990-01-01.
 */
public class PersonalSettingTest extends AppTest {
    /**
     * A card number the app accepts; the other tests use a value differing only in its last
     * character as one it refuses.
     */
    private static final String ID_CARD = "440305199003071236";

    /** The settings screen opened from the "mine" tab of the user. */
    private static ActivityController<PersonalSettingActivity> openSettings(String userName) {
        // The settings screen is reached by clicking the personal row and capturing the intent it
        // starts, so any extras the tab sets are passed to the built activity.
        PersonalCenterFragment mine = openMine(userName);
        mine.getView().findViewById(R.id.rl_personal).performClick();
        Intent intent = started(mine.getActivity(), PersonalSettingActivity.class);
        return Robolectric.buildActivity(PersonalSettingActivity.class, intent).setup();
    }

    /**
     * Casts to EditText, so an id naming any other view type fails with ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Drags a wheel up by the given number of rows, pausing before lifting (no fling). */
    private static void drag(WheelView wheel, int rows) {
        // A row is taken as a fifth of the wheel height; for a 250 px wheel that is 50 px, so
        // rows=2 moves the finger 100 px up from the centre.
        int row = wheel.getHeight() / 5;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Four evenly spaced moves 20 ms apart; with rows=2 and row=50, the move at i=2 is at the
        // centre minus 50.
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, y - rows * row * i / 4f, 0));
        }
        // The last move repeats the final position after a long pause, so the velocity at lift-off
        // is near zero and the wheel settles by the drag distance instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    /**
     * Builds a small PNG in memory with one coloured pixel, so the bytes the server stores can be
     * compared byte for byte with it.
     */
    private static byte[] picture() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void theEditedProfileIsSavedAndReadBackAfterANewLogin() throws Exception {
        // The right button shows the submit label at once, before the role text arrives
        // asynchronously.
        ActivityController<PersonalSettingActivity> controller = openSettings("zhangsan");
        PersonalSettingActivity s = controller.get();
        assertEquals("提交", text(s, R.id.base_right_button));
        waitUntil(() -> "客户-团队管理员".equals(text(s, R.id.tv_role)));
        // The product row is visible for this user's roles; the engineer in the last test has it
        // hidden.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_product).getVisibility());

        type(s, R.id.tv_card, ID_CARD);
        type(s, R.id.tv_qq, "123456789");
        type(s, R.id.tv_mail, "zhang.san@example.org");
        type(s, R.id.et_unit, "深圳服务站");
        s.findViewById(R.id.ll_sex).performClick();
        // Item 1 of the sex dialog is the option read back as tv_sex after the new login.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // region: 广东省 / 深圳市 / 南山区
        s.findViewById(R.id.ll_address).performClick();
        Intent cityIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        PersonalSettingCityChoiceActivity city = Robolectric.buildActivity(PersonalSettingCityChoiceActivity.class, cityIntent).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.lv_city);
        // The same list is reused at each level; clicking positions 2, 1, 1 in turn picks the
        // province, city and county named in the comment above.
        for (int position : new int[]{2, 1, 1}) cities.performItemClick(null, position, position);
        // The result is handed over while the settings screen is paused and then resumed, matching
        // how a return from a child screen reaches onActivityResult.
        controller.pause();
        shadowOf(s).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        controller.resume();

        // birthday: the month wheel two rows on, from 1990-01-01
        s.findViewById(R.id.ll_data).performClick();
        Intent ageIntent = shadowOf(s).getNextStartedActivityForResult().intent;
        // The current birthday is passed to the picker as the "age" extra, which is what the
        // wheels start from.
        assertEquals("1990-01-01", ageIntent.getStringExtra("age"));
        PersonalSettingAgeActivity age = Robolectric.buildActivity(PersonalSettingAgeActivity.class, ageIntent).setup().get();
        drag((WheelView) age.findViewById(R.id.month), 2);
        // Two rows on the month wheel move January to March while day and year stay, giving
        // 1990-03-01.
        waitUntil(() -> "1990-03-01".equals(text(age, R.id.tv_content_name)));
        age.findViewById(R.id.age_wancheng).performClick();
        controller.pause();
        shadowOf(s).receiveResult(ageIntent, shadowOf(age).getResultCode(), shadowOf(age).getResultIntent());
        controller.resume();

        // avatar picked from the gallery
        s.findViewById(R.id.iv_icon).performClick();
        // Item 1 of the avatar dialog picks from the gallery, as the ACTION_PICK check confirms;
        // item 0 takes a photo (see the camera test).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/9");
        byte[] bytes = picture();
        // The content resolver shadow serves the PNG bytes for this media URI, so the screen can
        // read them when it handles the pick result.
        shadowOf(s.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
        controller.pause();
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        controller.resume();

        // Submitting switches the button back to the edit label immediately, while the success
        // text appears in the progress box only after the server replies.
        s.findViewById(R.id.base_right_button).performClick();
        assertEquals("编辑", text(s, R.id.base_right_button));
        waitUntil(() -> "修改成功".equals(hud(s)));
        // Two idle seconds let the screen move on after the success message and start MainActivity
        // with setting=1.
        idleFor(2);
        Intent back = started(s, MainActivity.class);
        assertEquals(1, back.getIntExtra("setting", 0));

        // the avatar is served where the app looks for it, and the "mine" tab shows it
        String image = MyApplication.getInstance().getPersonalModel().getImage();
        // The server keeps the upload under the image name with dots turned into slashes; the tab
        // loads the same path prefixed by the server's base URL.
        assertArrayEquals(bytes, server.file(image.replace(".", "/")));
        mineOf(Robolectric.buildActivity(MainActivity.class, back).setup().get());
        // The tab is expected to load the avatar through the image loader, so the test waits for a
        // bitmap cached under that URL.
        String shown = "http://203.0.113.10:8099" + image.replace(".", "/");
        waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(shown, ImageLoader.getInstance().getMemoryCache()).isEmpty());

        // a new login reads the saved profile (command 86)
        ActivityController<PersonalSettingActivity> again = openSettings("zhangsan");
        PersonalSettingActivity r = again.get();
        assertEquals("编辑", text(r, R.id.base_right_button));
        assertEquals(ID_CARD, text(r, R.id.tv_card));
        assertEquals("123456789", text(r, R.id.tv_qq));
        assertEquals("zhang.san@example.org", text(r, R.id.tv_mail));
        assertEquals("深圳服务站", text(r, R.id.et_unit));
        // Female, the option at index 1 chosen in the sex dialog earlier.
        assertEquals("女", text(r, R.id.tv_sex));
        assertEquals("广东省-深圳市-南山区", text(r, R.id.tv_address));
        assertEquals("1990-03-01", text(r, R.id.tv_date));
        assertEquals(image, MyApplication.getInstance().getPersonalModel().getImage());
    }

    @Test
    public void aStoredCardThatIsNotValidCanBeCorrectedAndAnAddressWithoutCountyIsKept() {
        // Changes the server's stored record directly before login, giving it a refused card
        // number and an address with province and city but no county.
        JsonObject lisi = server.db.find("persons", "id", 102);
        lisi.addProperty("idcard_no", "440305199003071237");
        lisi.addProperty("province", "广东省");
        lisi.addProperty("city", "深圳市");
        PersonalSettingActivity s = openSettings("lisi").get();
        // With a card number stored the screen opens read-only; pressing the right button switches
        // to edit mode and makes the card field focusable.
        assertEquals("编辑", text(s, R.id.base_right_button));
        s.findViewById(R.id.base_right_button).performClick();
        assertEquals("提交", text(s, R.id.base_right_button));
        assertTrue(s.findViewById(R.id.tv_card).isFocusable());

        type(s, R.id.tv_card, ID_CARD);
        s.findViewById(R.id.base_right_button).performClick();
        waitUntil(() -> "修改成功".equals(hud(s)));
        // The correction reaches the stored record, and the county-less address survives the save
        // both on the server and in the app's user model.
        assertEquals(ID_CARD, lisi.get("idcard_no").getAsString());
        assertEquals("广东省", lisi.get("province").getAsString());
        assertEquals("广东省", MyApplication.getInstance().getPersonalModel().getProvince());
        assertEquals("深圳市", MyApplication.getInstance().getPersonalModel().getCity());
    }

    @Test
    public void aTakenPhotoIsUploadedAsTheAvatar() {
        // Camera permission is granted beforehand, so the capture intent is expected as the next
        // activity started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<PersonalSettingActivity> controller = openSettings("zhangsan");
        PersonalSettingActivity s = controller.get();
        s.findViewById(R.id.iv_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent take = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The photo arrives as a Bitmap in the "data" extra, the form ACTION_IMAGE_CAPTURE returns
        // when no output URI is given.
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        controller.pause();
        shadowOf(s).receiveResult(take, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        controller.resume();
        s.findViewById(R.id.base_right_button).performClick();
        waitUntil(() -> "修改成功".equals(hud(s)));
        // Only checks that the server holds a file under the new image name; the gallery test is
        // the one that compares bytes.
        assertNotNull(server.file(MyApplication.getInstance().getPersonalModel().getImage()));
    }

    @Test
    public void aMalformedMailOrIdCardIsRefusedAndNothingIsSent() {
        PersonalSettingActivity s = openSettings("lisi").get();
        // This user's role is engineer, and for it the product row is hidden.
        waitUntil(() -> "工程师".equals(text(s, R.id.tv_role)));
        assertEquals(View.GONE, s.findViewById(R.id.ll_product).getVisibility());

        // Differs from ID_CARD only in its last character and is refused with a toast.
        type(s, R.id.tv_card, "440305199003071237");
        s.findViewById(R.id.base_right_button).performClick();
        assertEquals("身份证不正确", ShadowToast.getTextOfLatestToast());

        type(s, R.id.tv_card, ID_CARD);
        // A mail address without a top-level domain is reported in the progress box rather than a
        // toast, and the screen stays in edit mode.
        type(s, R.id.tv_mail, "lisi@example");
        s.findViewById(R.id.base_right_button).performClick();
        assertEquals("邮箱有误", hud(s));
        assertEquals("提交", text(s, R.id.base_right_button));
        // After three idle seconds the progress box is gone, and the stored record still has its
        // empty card number and original mail, so nothing was saved.
        idleFor(3);
        assertNull(hud(s));
        assertEquals("", server.db.find("persons", "id", 102).get("idcard_no").getAsString());
        assertEquals("lisi@example.com", server.db.find("persons", "id", 102).get("email").getAsString());
    }
}

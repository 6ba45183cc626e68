/*
 * Drives registration, forgotten-password reset and password change through the real screens
 * against the replacement server, whose data AppTest resets before each test. Each screen is built
 * from the Intent the previous one started, which next returns. The captcha text and SMS code are
 * read straight from the server's serials record. That record is found through the serial number
 * the app saved in shared preferences. Replies come back on the main looper, so the helpers pump
 * it through waitUntil and idleFor.
 */
package service.suteng.com.suteng.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.LoginActivity;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.RegisteredCodeActivity;
import service.suteng.com.suteng.RegisteredPersonalActivity;
import service.suteng.com.suteng.RegisteredPhotoActivity;
import service.suteng.com.suteng.mine.PersonalChangePassActivity;
import service.suteng.com.suteng.mine.PersonalSettingSafetyActivity;
import service.suteng.com.suteng.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register, reset a forgotten password and change the password, through the screens. */
public class AccountTest extends AppTest {
    private static final String NEW_NUMBER = "13900000009";
    private static final String ZHANGSAN_NUMBER = "13800000001";

    /**
     * First checks that tapping next with no captcha is refused with a toast. It then passes the
     * photo, SMS and password screens, which lead back to login. There the new account logs in and
     * the global login model holds the expected user id.
     */
    @Test
    public void aNewUserRegistersAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_switching).performClick();
        RegisteredPhotoActivity photo = Robolectric.buildActivity(RegisteredPhotoActivity.class, next(login)).setup().get();
        waitForCaptcha(photo);
        type(photo, R.id.et_phone, NEW_NUMBER);
        photo.findViewById(R.id.bt_next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        passPhotoScreen(photo, NEW_NUMBER);
        RegisteredCodeActivity code = Robolectric.buildActivity(RegisteredCodeActivity.class, next(photo)).setup().get();
        passCodeScreen(code);
        Intent personal = next(code);
        assertEquals(RegisteredPersonalActivity.class.getName(), personal.getComponent().getClassName());
        RegisteredPersonalActivity password = Robolectric.buildActivity(RegisteredPersonalActivity.class, personal).setup().get();
        setPassword(password, "abc_123");

        Intent back = next(password);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), logInAs(back, NEW_NUMBER, "abc_123").getComponent().getClassName());
        assertEquals(7, Global.loginModel.UserId);
    }

    /**
     * Resets the seeded user's password through the login screen's problem link. The old password
     * then fails with the server's error toast, and the new one reaches the main screen.
     */
    @Test
    public void aForgottenPasswordIsReplaced() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_problem).performClick();
        RegisteredPhotoActivity photo = Robolectric.buildActivity(RegisteredPhotoActivity.class, next(login)).setup().get();
        Intent back = next(changePassword(photo, "654321"));
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(again, R.id.login_name, "zhangsan");
        type(again, R.id.login_pass, "123456");
        again.findViewById(R.id.login).performClick();
        // The failure toast appears only once the login reply is handled on the main looper, hence
        // the wait.
        waitUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.login_pass, "654321");
        again.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /**
     * Changes the password starting from the mine tab and its safety item. Unlike the
     * forgotten-password path, this one ends on the main screen, and the new password then logs in
     * from a login screen built with an empty Intent.
     */
    @Test
    public void thePasswordIsChangedFromThePersonalCenter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("zhangsan")).setup().get();
        main.findViewById(R.id.index_mine).performClick();
        // Runs the main-looper work queued by the tab click before the safety item is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_safety).performClick();
        PersonalChangePassActivity change = Robolectric.buildActivity(PersonalChangePassActivity.class, next(main)).setup().get();
        change.findViewById(R.id.rl_pass).performClick();
        RegisteredPhotoActivity photo = Robolectric.buildActivity(RegisteredPhotoActivity.class, next(change)).setup().get();
        assertEquals(MainActivity.class.getName(), next(changePassword(photo, "abcdef")).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), logInAs(new Intent(), "zhangsan", "abcdef").getComponent().getClassName());
    }

    /**
     * A number that is already registered is refused with a toast, and no next screen is started.
     */
    @Test
    public void aUsedNumberCannotRegister() {
        RegisteredPhotoActivity photo = Robolectric.buildActivity(RegisteredPhotoActivity.class).setup().get();
        passPhotoScreen(photo, "13800000002");
        waitUntil(() -> "手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(photo).getNextStartedActivity());
    }

    /**
     * A wrong SMS code is refused. After the 60-second countdown, a second code is asked for and
     * accepted. A mismatched password confirmation is then refused, and no user row exists for the
     * number.
     */
    @Test
    public void aWrongSmsCodeIsRefusedAndANewCodeCanBeAskedFor() {
        RegisteredPhotoActivity photo = Robolectric.buildActivity(RegisteredPhotoActivity.class).setup().get();
        passPhotoScreen(photo, NEW_NUMBER);
        RegisteredCodeActivity code = Robolectric.buildActivity(RegisteredCodeActivity.class, next(photo)).setup().get();
        code.findViewById(R.id.bt_code).performClick();
        String first = sms(null);
        // Typing 111111 only when the real code is 000000 guarantees the typed code is wrong.
        type(code, R.id.et_code, first.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.bt_next).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(code).getNextStartedActivity());

        for (int second = 0; second < 60; second++) idleFor(1);   // the button counts down a second at a time
        code.findViewById(R.id.bt_code).performClick();
        // sms(first) waits for a code that differs from the first one, so the second request's
        // reply is the one used.
        type(code, R.id.et_code, sms(first));
        code.findViewById(R.id.bt_next).performClick();
        RegisteredPersonalActivity password = Robolectric.buildActivity(RegisteredPersonalActivity.class, next(code)).setup().get();
        type(password, R.id.tv_inpute, "abc_123");
        type(password, R.id.tv_sure_inpute, "abc_124");
        password.findViewById(R.id.bt_sure).performClick();
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(server.db.find("users", "username", NEW_NUMBER));
    }

    /** Runs the photo, code and new-password screens for zhangsan's number; returns the last screen. */
    private static PersonalSettingSafetyActivity changePassword(RegisteredPhotoActivity photo, String password) {
        // Unlike registration, the code screen here leads to PersonalSettingSafetyActivity, which
        // takes the new password through the same field ids.
        passPhotoScreen(photo, ZHANGSAN_NUMBER);
        RegisteredCodeActivity code = Robolectric.buildActivity(RegisteredCodeActivity.class, next(photo)).setup().get();
        passCodeScreen(code);
        PersonalSettingSafetyActivity safety = Robolectric.buildActivity(PersonalSettingSafetyActivity.class, next(code)).setup().get();
        setPassword(safety, password);
        return safety;
    }

    /** Types the number and the captcha the screen shows, and taps "next". */
    private static void passPhotoScreen(RegisteredPhotoActivity photo, String number) {
        waitForCaptcha(photo);
        type(photo, R.id.et_phone, number);
        type(photo, R.id.et_code, serial().get("captcha").getAsString().toLowerCase());
        photo.findViewById(R.id.bt_next).performClick();
    }

    /** Asks for the SMS code, types the one sent and taps "next". */
    private static void passCodeScreen(RegisteredCodeActivity code) {
        code.findViewById(R.id.bt_code).performClick();
        type(code, R.id.et_code, sms(null));
        code.findViewById(R.id.bt_next).performClick();
    }

    /**
     * Both password screens share these field ids, so one helper serves registration and reset
     * alike.
     */
    private static void setPassword(Activity screen, String password) {
        type(screen, R.id.tv_inpute, password);
        type(screen, R.id.tv_sure_inpute, password);
        screen.findViewById(R.id.bt_sure).performClick();
    }

    /** Waits until the captcha picture of command 1 is on the screen (the image loader hands it over after a short delay). */
    private static void waitForCaptcha(RegisteredPhotoActivity photo) {
        ImageView picture = (ImageView) photo.findViewById(R.id.iv_test_code);
        waitUntil(() -> {
            // Each check moves the main looper clock on by 250 ms so the loader's delayed delivery
            // runs; idle alone runs only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return picture.getDrawable() != null;
        });
    }

    /** The SMS code the server sent for the current serial number (other than the previous one), once the screen has its reply. */
    private static String sms(String previous) {
        // A code in the record is not enough on its own, because the screen may not have handled
        // the reply yet. So it also waits until OkHttp has no running calls, then idles the main
        // looper once.
        waitUntil(() -> serial().has("sms_code") && !serial().get("sms_code").getAsString().equals(previous));
        Dispatcher requests = OkHttpUtils.getOkHttpClient().dispatcher();
        waitUntil(() -> requests.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return serial().get("sms_code").getAsString();
    }

    /** The server's record of the serial number the screens keep. */
    private static JsonObject serial() {
        // The serial number is read again on each call, so it follows whatever the screens saved
        // last.
        String serialNo = RuntimeEnvironment.getApplication().getSharedPreferences("Activity", 0).getString("serial_no", "");
        return server.db.find("serials", "serial_no", serialNo);
    }

    /** Logs in on a login screen built from the Intent; returns the Intent it starts. */
    private static Intent logInAs(Intent intent, String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_name, name);
        type(login, R.id.login_pass, password);
        login.findViewById(R.id.login).performClick();
        return next(login);
    }

    /** The next screen a screen starts, once the reply that starts it is handled (the system's permission requests are passed over). */
    private static Intent next(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each Intent it returns, so ones without a component are
        // used up and the loop goes on to the next.
        waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null && started[0].getComponent() != null);
        return started[0];
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}

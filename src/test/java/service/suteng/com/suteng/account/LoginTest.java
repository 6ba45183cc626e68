/*
 * Checks the login screen against the server the tests talk to. A good login hands an Intent to
 * MainActivity, which opens on the application tab. A wrong password only shows a toast. The name,
 * but not the password, is back in the next login screen. A failing profile request after login
 * still dismisses the progress dialog. Each test builds its own activity through Robolectric and
 * waits on the toast or the activity state until the asynchronous replies have landed.
 */
package service.suteng.com.suteng.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.Fragment.ApplicationFragment;
import service.suteng.com.suteng.LoginActivity;
import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void loginOpensTheApplicationTab() {
        // The Intent that logIn returns must target MainActivity, and zhangsan's login must have
        // set Global.loginModel.UserId to 1.
        Intent next = logIn("zhangsan");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, Global.loginModel.UserId);

        // Opening MainActivity with that same Intent shows that it checks the application radio
        // button and puts ApplicationFragment in the content frame.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.index_application)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.index_content) instanceof ApplicationFragment);
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_pass)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        // Idling three seconds after the toast gives any delayed navigation a chance to run, so a
        // null next activity and an unfinished screen show that it really stayed.
        idleFor(3);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theNameIsRememberedButNotThePassword() {
        logIn("zhangsan");
        // Mode 0 is MODE_PRIVATE; the Activity preferences must hold no password key at all, not
        // even an empty value.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Activity", 0).contains("password"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.login_name)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.login_pass)).getText().toString());
    }

    @Test
    public void aFailedProfileRequestTakesTheSpinnerAway() {
        server.db.find("users", "username", "zhangsan").remove("person_id"); // the server then fails the profile request
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_pass)).setText("123456");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> Global.error.equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast, two idle seconds let the dismissal run before the latest dialog
        // is required to be hidden.
        idleFor(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

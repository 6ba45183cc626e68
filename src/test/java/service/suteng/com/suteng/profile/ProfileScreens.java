package service.suteng.com.suteng.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import service.suteng.com.suteng.MainActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.Fragment.PersonalCenterFragment;
import service.suteng.com.suteng.dialog.ZProgressHUD;

import static org.robolectric.Shadows.shadowOf;
import static service.suteng.com.suteng.AppTest.logIn;
import static service.suteng.com.suteng.AppTest.waitUntil;

/** Steps through the "mine" tab and its screens, shared by the profile tests. */
final class ProfileScreens {
    private ProfileScreens() {
    }

    /** Logs the user in and opens the "mine" tab of the main screen; returns the tab. */
    static PersonalCenterFragment openMine(String userName) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn(userName)).setup().get();
        main.findViewById(R.id.index_mine).performClick();
        return mineOf(main);
    }

    /** The "mine" tab of a main screen, once it is shown. */
    static PersonalCenterFragment mineOf(MainActivity main) {
        PersonalCenterFragment[] mine = new PersonalCenterFragment[1];
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonalCenterFragment && f.isVisible()) mine[0] = (PersonalCenterFragment) f;
            }
            return mine[0] != null;
        });
        return mine[0];
    }

    /** The next Intent started for the class, skipping others (such as permission requests). */
    static Intent started(Activity a, Class<?> cls) {
        return started(a, i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    /** The next Intent started that is the one looked for, skipping others. */
    static Intent started(Activity a, Predicate<Intent> which) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && which.test(i)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the screen's progress box, if it is showing. */
    static String hud(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ZProgressHUD && ownedBy(d, a) && d.isShowing()) {
                return ((TextView) d.findViewById(R.id.z_progress_hud_message)).getText().toString();
            }
        }
        return null;
    }

    /** Whether the dialog was made for the screen (its context wraps the screen). */
    private static boolean ownedBy(Dialog d, Activity a) {
        Context c = d.getContext();
        while (c != a && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c == a;
    }
}

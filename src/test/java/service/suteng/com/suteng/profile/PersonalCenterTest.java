/*
 * Drives the "mine" tab for two fixture users, one whose team and roles load and one with no team.
 * Each test logs in through openMine and then polls with waitUntil until the loaded data has
 * reached the views. Only then does it assert, so checks never race the asynchronous loading. The
 * first test also follows logout from the confirmation dialog through to a freshly built login
 * screen.
 */
package service.suteng.com.suteng.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.BuildConfig;
import service.suteng.com.suteng.Fragment.PersonalCenterFragment;
import service.suteng.com.suteng.LoginActivity;
import service.suteng.com.suteng.MyApplication;
import service.suteng.com.suteng.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static service.suteng.com.suteng.profile.ProfileScreens.openMine;
import static service.suteng.com.suteng.profile.ProfileScreens.started;
import static service.suteng.com.suteng.profile.ProfileScreens.text;

/**
 * The "mine" tab: zhangsan is 客户 and 团队管理员 of 上海维修服务中心; zhaoliu has no team.
 */
public class PersonalCenterTest extends AppTest {

    @Test
    public void showsTheUserTeamRolesAndVersionAndLogsOut() {
        PersonalCenterFragment mine = openMine("zhangsan");
        View v = mine.getView();
        // Waits for the team name and the visible company row together, so the assertions below
        // run only after the loaded team has been applied to the view.
        waitUntil(() -> "上海维修服务中心".equals(text(v, R.id.team_name))
                && v.findViewById(R.id.ll_company).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(v, R.id.name));
        assertEquals("id:101", text(v, R.id.tv_id));
        assertEquals("切换团队", text(v, R.id.bt_team));
        assertEquals(BuildConfig.VERSION_NAME, text(v, R.id.visition));

        // Exit raises a confirmation dialog, and the logout checks that follow depend on pressing
        // its positive button.
        v.findViewById(R.id.bt_exit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // started polls the activity's started intents, skipping unrelated ones, until one for
        // LoginActivity appears.
        Intent next = started(mine.getActivity(), LoginActivity.class);
        assertTrue(mine.getActivity().isFinishing());
        // Logout must empty the "Activity" preferences file and clear the in-memory user model,
        // and the login screen built from the captured intent must not prefill the name field.
        assertTrue(mine.getActivity().getSharedPreferences("Activity", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(MyApplication.getInstance().getPersonalModel().getName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("", ((EditText) login.findViewById(R.id.login_name)).getText().toString());
    }

    @Test
    public void aUserWithoutTeamHasNoRolesAndIsOfferedToJoin() {
        PersonalCenterFragment mine = openMine("zhaoliu");
        View v = mine.getView();
        // The no-role toast and the join-team label are awaited together, so the following checks
        // see the state after role loading has finished.
        waitUntil(() -> "没有角色信息".equals(ShadowToast.getTextOfLatestToast()) && "加入团队".equals(text(v, R.id.bt_team)));
        assertEquals("未知团队", text(v, R.id.team_name));
        assertEquals(View.GONE, v.findViewById(R.id.ll_company).getVisibility());
    }
}

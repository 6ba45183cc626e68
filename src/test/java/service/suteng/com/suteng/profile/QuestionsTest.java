/*
 * Walks from the "mine" tab to the questions list, opens one answer and checks the phone button.
 * The list's adapter is read directly for group and child contents. Clicks go through
 * performItemClick so the app's own listeners expand groups and start the detail screen, and
 * started captures the intents those listeners fire.
 */
package service.suteng.com.suteng.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import service.suteng.com.suteng.AppTest;
import service.suteng.com.suteng.Fragment.PersonalCenterFragment;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.mine.PersonalAnswerDetailActivity;
import service.suteng.com.suteng.mine.PersonalAnswerQuestionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static service.suteng.com.suteng.profile.ProfileScreens.openMine;
import static service.suteng.com.suteng.profile.ProfileScreens.started;
import static service.suteng.com.suteng.profile.ProfileScreens.text;

/** Questions and answers, from the "mine" tab. */
public class QuestionsTest extends AppTest {

    @Test
    public void aQuestionOpensItsAnswerAndThePhoneButtonOffersTheServiceNumber() {
        PersonalCenterFragment mine = openMine("lisi");
        mine.getView().findViewById(R.id.ll_answer).performClick();
        PersonalAnswerQuestionActivity questions = Robolectric.buildActivity(PersonalAnswerQuestionActivity.class,
                started(mine.getActivity(), PersonalAnswerQuestionActivity.class)).setup().get();

        ExpandableListView list = (ExpandableListView) questions.findViewById(R.id.expand_listview);
        // Five groups in all; group 3 is the one expanded below.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals("金蝶标准版", list.getExpandableListAdapter().getGroup(3));
        // With every group collapsed, flat list position 3 is the row of group 3.
        list.performItemClick(null, 3, 3);
        assertTrue(list.isGroupExpanded(3));
        // the group's second question, below the group row
        assertEquals("查询数量金额明细账时提示“发生未知错误，系统当前操作被取消，请与金蝶公司的技术支持机构联系”",
                list.getExpandableListAdapter().getChild(3, 1));
        // Once group 3 is expanded, its row stays at flat position 3 and its children follow at 4,
        // 5 and on, so position 5 is child 1, and 1 is passed as the id.
        list.performItemClick(null, 5, 1);
        Intent detail = started(questions, PersonalAnswerDetailActivity.class);
        PersonalAnswerDetailActivity answer = Robolectric.buildActivity(PersonalAnswerDetailActivity.class, detail).setup().get();
        assertEquals("请下载相关的补丁", text(answer, R.id.text));

        // The phone button asks for confirmation showing the service number. Confirming starts a
        // dial intent rather than a call, found by its action among the started intents.
        questions.findViewById(R.id.rb_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("55500000", shadowOf(call).getMessage().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = started(questions, i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals(Uri.parse("tel:55500000"), dial.getData());
    }
}

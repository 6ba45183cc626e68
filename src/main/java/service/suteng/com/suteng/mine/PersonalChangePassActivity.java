/*
 * Shows the password-change entry screen: init finds a single row and attaches a shared click
 * listener, and tapping that row opens RegisteredPhotoActivity with the safety_lable extra set to
 * 1.
 */
package service.suteng.com.suteng.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.RegisteredPhotoActivity;

public class PersonalChangePassActivity extends MyBaseActivity {

    private static final String TAG = "PersonalSwitchingTeam";
    RelativeLayout changePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the title is set; it needs rl_pass from the personal_change_pass layout
        // returned by getChildView.
        init();
        setMyTitle("密码修改");
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.personal_change_pass, null);
    }

    @Override
    protected void setRightButton() {

    }

    private void init() {
        changePass = (RelativeLayout) findViewById(R.id.rl_pass);
        changePass.setOnClickListener(lis);
    }

    /**
     * The listener dispatches on view id; any id other than rl_pass falls into the empty default
     * and nothing happens.
     */
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_pass:
                    Intent intent = new Intent(PersonalChangePassActivity.this, RegisteredPhotoActivity.class);
                    // The value 1 under safety_lable is the only one this screen sends to
                    // RegisteredPhotoActivity.
                    intent.putExtra("safety_lable",1);
                    startActivity(intent);
                    break;
                default:

            }
        }
    };


}

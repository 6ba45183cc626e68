/*
 * Team-management screen. It inflates the company layout under the shared title bar and opens
 * TeamHideActivity when the ll_team_hide row is tapped. Its title-bar right-button and right-image
 * hooks do nothing.
 */
package service.suteng.com.suteng.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;

/**
 * 团队管理（团队管理员）：进入团队隐私设置
 */
public class CompanyActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("团队管理");
        // The row exists only after super.onCreate has added getChildView()'s layout, so this
        // lookup must come after that call.
        findViewById(R.id.ll_team_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CompanyActivity.this, TeamHideActivity.class));
            }
        });
    }

    @Override
    protected void setRightImage() {
    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.company, null);
    }

    @Override
    protected void setRightButton() {
    }
}

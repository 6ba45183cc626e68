/*
 * Base for service screens that take swipe-to-refresh and load-more callbacks; onCreate calls
 * setStatus right after the parent's setup, so a subclass can change question_status, which starts
 * at 1, before its own code uses it.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.util.refresh.RefreshLayout;

public abstract class BaseServiceActivity extends MyBaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    protected int question_status = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
    }

    protected abstract void setStatus();
}

/*
 * Reuses the service tracking screen for finished requests: it sets its own title and status
 * image, sets question_status to 2, and returns the completed-request details screen from
 * intentActivity.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.os.Bundle;

import service.suteng.com.suteng.R;

public class ServiceHistoryActivity extends ServiceTrackingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("服务历史");
        service_pup.setImageResource(R.mipmap.service_no);
    }

    @Override
    protected Class<?> intentActivity() {
        return ClientResquestCompletedDetailsActivity.class;
    }

    @Override
    protected void setStatus() {
        question_status = 2;
    }
}

/*
 * Reuses the question list with status 0, its own title, image and detail screen, and an add
 * button that opens QuestionCreateActivity. A broadcast with action BroService reloads the first
 * page while this screen exists.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Global;

/**
 * 服务预约
 */
public class ServicesBookingActivity extends ServiceTrackingActivity {

    /**
     * Action name that other components broadcast to make an open booking list reload from page 1.
     */
    public static final String BroService =  "androidService" ;

    private IntentFilter intentFilter ;
    private ServiceBroadcas broadReceiver ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibleImage(R.drawable.add_selector);
        setMyTitle("服务预约");
        service_pup.setImageResource(R.mipmap.service_book);
        intentFilter = new IntentFilter();
        intentFilter.addAction( BroService);
        broadReceiver = new ServiceBroadcas();
        // Registered here and released in onDestroy, so reloads by broadcast happen only during
        // this activity's lifetime.
        registerReceiver(broadReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (broadReceiver != null){
            unregisterReceiver(broadReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void setStatus() {
        question_status = 0;
    }

    @Override
    protected void setRightImage() {
        // Global.ProductEntry is set before starting the create screen, which is launched with
        // request code 1.
        Global.ProductEntry = "request_add";
        Intent intent = new Intent(this,QuestionCreateActivity.class);
        startActivityForResult(intent,1);
    }

    @Override
    protected Class<?> intentActivity() {
        return ClientResquestUntreatedDetailsActivity.class;
    }


    private class ServiceBroadcas extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting count first makes getQuestions(0) fetch page 1 and replace the adapter
            // instead of appending.
            count = 1;
            getQuestions(0);
        }
    }


}

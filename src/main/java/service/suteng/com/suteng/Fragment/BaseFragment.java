/*
 * Base for fragments that reload their data when a broadcast with the action in Team is sent.
 * onCreate registers a receiver on the host activity and onDestroy unregisters it, so the receiver
 * lasts as long as the fragment. Each received broadcast calls the subclass's getData.
 */
package service.suteng.com.suteng.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public static final String Team = "android.team";
    private BroadReceiver broadReceiver;
    private IntentFilter intentFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Team);
        broadReceiver = new BroadReceiver();
        getActivity().registerReceiver(broadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (broadReceiver != null) {
            // This must use the same activity the receiver was registered on, because
            // unregistering a receiver that is not registered throws.
            getActivity().unregisterReceiver(broadReceiver);
        }
        super.onDestroy();
    }

    protected abstract void getData();

    public class BroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    }


}

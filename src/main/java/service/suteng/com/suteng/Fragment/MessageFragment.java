/*
 * Lists notifications. On view creation and on each pull-to-refresh, it posts a MessagePacket for
 * the user's first page of category-1 notifications, maps the response Data to a MessageModel with
 * Gson, and shows its notifications through a fresh MessageAdapter. Tapping a row opens
 * MessageActivity with that notification's detail, and taps on the header row are ignored.
 */
package service.suteng.com.suteng.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.MessageAdapter;
import service.suteng.com.suteng.message.MessageActivity;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.MessageModel;
import service.suteng.com.suteng.util.model.packets.SuperPacket;
import service.suteng.com.suteng.util.refresh.RefreshLayout;

public class MessageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
     RefreshLayout refresh;
     ListView listView;
     View head;
     MessageAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View v= inflater.inflate(R.layout.message_index, null);
        refresh=(RefreshLayout)v.findViewById(R.id.refresh);
        listView=(ListView)v.findViewById(R.id.listView);
        // The header is added without data, so getItemAtPosition yields null for it, which
        // onItemClick checks.
        head=View.inflate(getActivity(), R.layout.header,null);
        refresh.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
         refresh.setOnRefreshListener(this);
         listView.addHeaderView(head);
        getMessage();
         listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onRefresh() {
        getMessage();
    }

    private void getMessage(){
        MessagePacket packet =new MessagePacket();
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                // The toast needs a live activity, so nothing is done once the fragment is
                // detached.
                if (getActivity() == null) { // 已离开页面
                    return;
                }
                // Global.error is shown as the failure text and the spinner stops, leaving any
                // earlier list on screen.
                Toast.makeText(getActivity(), Global.error, Toast.LENGTH_SHORT).show();
                refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(Message response) {
                if (getActivity() == null) { // 已离开页面
                    return;
                }
                switch (response.ResCode){
                    case 0:
                        // On success the adapter is rebuilt from the notifications list; a
                        // non-zero ResCode leaves the current list unchanged.
                        MessageModel messageModel=getModle(response.Data,MessageModel.class);
                        adapter =new MessageAdapter(getActivity(),messageModel.getNotifications());
                        listView.setAdapter(adapter);
                        break;
                    default:
                        break;
                }
                // The spinner stops after every response, success or not, while the fragment is
                // attached.
                refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Generic Gson mapper that swallows every parse exception and returns null instead, so
     * malformed JSON reaches the caller as null.
     */
    public <T> T getModle(String jsonString, Class<T> cls) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
        }
        return t;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // A null reference casts without error, so the header tap reaches the null check below.
         MessageModel.NotificationsBean bean= (MessageModel.NotificationsBean) parent.getItemAtPosition(position);
        if (bean == null) { // 列表头
            return;
        }
        Intent intent=new Intent(getContext(),MessageActivity.class);
        // Only the detail string is passed, under key html.
        intent.putExtra("html",bean.getDetail());
        startActivity(intent);
    }

    private class MessagePacket extends SuperPacket {
        protected MessagePacket() {
            super(110);
        }

        @Override
        public String toJsonString() {
            JSONObject obj = new JSONObject();
            try {
                // Asks for page 1 with up to 100 items of category 1 for the logged-in user;
                // Global.loginModel must be set beforehand.
                obj.put("user_id", Global.loginModel.UserId);
                obj.put("page_size",100);
                obj.put("page_index", 1);
                obj.put("category",1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }
}

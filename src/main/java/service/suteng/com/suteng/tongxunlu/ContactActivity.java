/*
 * Shows one contact's details, passed in as a PhoneModel under the "photo" extra: name, avatar and
 * a four-row list of phone, email, department and position. Two requests then run independently.
 * One fetches the position list and fills the position row by id. The other, a visibility query,
 * decides whether the phone number is shown and whether tapping it starts a call. if_shared
 * carries that query's answer to the click handler.
 */
package service.suteng.com.suteng.tongxunlu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.contacts.ContactItemAdapter;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PhoneModel;
import service.suteng.com.suteng.util.model.packets.SeePacket;
import service.suteng.com.suteng.util.model.packets.SuperPacket;
import service.suteng.com.suteng.view.CircleImageView;

public class ContactActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    private CircleImageView cvHead;
    private TextView contactName;

    private ListView contactListView;
    private ContactItemAdapter adapter;
    private List<ContactModel> listContactModel = new ArrayList<>();

    PhoneModel phoneModel;


    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.activity_contact_item, null);
    }

    @Override
    protected void setRightButton() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMyTitle("通讯录");

        cvHead = (CircleImageView) findViewById(R.id.cv_head);
        contactName = (TextView) findViewById(R.id.contact_name);

        contactListView = (ListView) findViewById(R.id.contact_listView);

        // The extra must be present, because every later step reads phoneModel.
        phoneModel = (PhoneModel) getIntent().getSerializableExtra("photo");

        contactName.setText(phoneModel.getName());

        try {
            // Every dot in the stored path becomes a slash, so "a.b.png" turns into "a/b/png"; any
            // failure, such as a missing image, is printed and the view keeps its layout image.
            String path = phoneModel.getImage().replace(".", "/");
            ImageLoader.getInstance().displayImage("http://203.0.113.1:8099" + path, cvHead, DownLoadImage.cache(R.mipmap.android));

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            listContactModel.add(new ContactModel("手机号", phoneModel.getMobile()));
            listContactModel.add(new ContactModel("邮箱", phoneModel.getEmail()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing department shows a placeholder text instead of null.
        listContactModel.add(new ContactModel("部门", phoneModel.getDepartName() == null ? "未设置" : phoneModel.getDepartName()));
        // The position row starts empty at index 3; getJob writes the name into that index.
        listContactModel.add(new ContactModel("职位", ""));

        adapter = new ContactItemAdapter(this, listContactModel);
        contactListView.setAdapter(adapter);

        getJob();
        getSee();

        contactListView.setOnItemClickListener(this);
    }

    /**
     * Stays -1 until the visibility reply arrives; only 0 allows showing and dialing the number.
     */
    int if_shared = -1;

    // 查询 if_shared，为 0 时显示并允许拨打号码
    private void getSee() {
        SeePacket packet = new SeePacket(phoneModel.getPerson_id());
        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Message response) {
                // Errors, non-zero codes and parse failures all leave if_shared at -1, keeping the
                // number hidden.
                switch (response.ResCode) {
                    case 0:
                        try {
                            JSONObject json = new JSONObject(response.Data);
                            if_shared = json.getInt("if_shared");
                            if (if_shared == 0) {
                                adapter.setVisibly(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Fetches the position list, sending the logged-in user's id. It copies the name of the
     * position whose id equals the contact's position id into row 3 and refreshes the list.
     */
    private void getJob() {
        JobPacket packet = new JobPacket();
        Communication.getInstance("http://203.0.113.1:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Message response) {
                switch (response.ResCode) {
                    case 0:
                        List<PositionModel> list = getJsonArrayToClass(response.Data, PositionModel.class);
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // The first matching id wins; with no match the row stays empty.
                                if (phoneModel.getPosition_id() == list.get(i).getId()) {
                                    listContactModel.get(3).setValue(list.get(i).getName());
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the phone row reacts, and only after the query returned 0 and a number is present.
        if (position == 0) {
            if (if_shared == 0) {
                ContactModel contactModel = (ContactModel) parent.getItemAtPosition(0);
                if (contactModel.getValue() != null) {
                    dialogCall(contactModel.getValue());
                }
            }
        }
    }

    /**
     * Request body carrying only the logged-in user's id, passing 19 to SuperPacket's constructor;
     * a JSON error is printed and whatever object was built so far is returned.
     */
    private class JobPacket extends SuperPacket {
        public JobPacket() {
            super(19);
        }

        @Override
        public String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("user_id", Global.loginModel.UserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }
}

/*
 * Lets an engineer pick helper engineers for an order and hands the choice back to the calling
 * screen. onCreate seeds sb with the names passed in the "gcs" extra, then getEngineerItem fetches
 * the engineer list for the logged-in user. handleMessage parses the reply into sm and pre-checks
 * every person whose trimmed name appears among the "-"-separated seed names. Row taps flip each
 * person's checkbox flag. The confirm button rebuilds sb from those flags and returns it as the
 * "sb" extra with RESULT_OK.
 */
package service.suteng.com.suteng.application.engineer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.engineer.EngineerSwitchAdapter;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.SelectModel;
import service.suteng.com.suteng.util.model.packets.SelectEngineerPacket;

/**
 * 工程师选择工程师界面
 */
public class EngineerOrderSwitchEngineerActivity extends MyBaseActivity {
    ListView listview;
    Button sure;
    //数据
    String url = "http://203.0.113.10:8080/";
    /**
     * Parsed engineer list, shared by handleMessage, the row listener and the confirm button; it
     * stays null until a successful response arrives.
     */
    SelectModel sm;
    EngineerSwitchAdapter adapter;
    String id;
    //已选工程师名称，以"-"分隔
    private StringBuffer sb = new StringBuffer("");

    //单机事件
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_order:
                    Intent intent = new Intent(EngineerOrderSwitchEngineerActivity.this, EngineerUntreatedDetailOrderActivity.class);
                    // Discards the seed names so only the currently checked people are returned.
                    sb = new StringBuffer("");
                    if (sm != null && sm.getPersons().size() > 0) {
                        for (int i = 0; i < sm.getPersons().size(); i++) {
                            SelectModel.PersonsBean bean = sm.getPersons().get(i);
                            if (bean.isCheckbox()) {
                                sb.append(bean.getName().trim() + "-");
                            }
                        }
                        try {
                            // Drops the trailing "-" left by the loop, so "Wang-Li-" becomes
                            // "Wang-Li". If nothing is checked, sb is empty, substring(0, -1)
                            // throws and is caught, and no "sb" extra is added.
                            intent.putExtra("sb", sb.toString().substring(0, sb.length() - 1).length() > 0 ? sb.toString().substring(0, sb.length() - 1) : "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Returns RESULT_OK even when the list never loaded; in that case the intent
                    // carries no "sb" extra.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setMyTitle("选择工程师");
        // The seed names must be in sb before the request, because handleMessage reads them to
        // pre-check rows.
        sb.append(getIntent().getStringExtra("gcs"));
        getEngineerItem();
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.engineer_order_switch_engineer, null);
    }

    @Override
    protected void setRightButton() {

    }

    //初始化
    private void init() {
        sure = (Button) findViewById(R.id.sure_order);
        listview = (ListView) findViewById(R.id.listview);
        sure.setOnClickListener(lis);
    }

    //获取工程师item
    private void getEngineerItem() {
        SelectEngineerPacket sp = new SelectEngineerPacket();
        sp.UserId = Global.loginModel.UserId;
        sp.PageIndex = 1;
        // Asks for one page of up to 200 engineers; anyone beyond that is never listed.
        sp.PageSize = 200;
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(sp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(EngineerOrderSwitchEngineerActivity.this, Global.error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0) {
                    Toast.makeText(EngineerOrderSwitchEngineerActivity.this, "获取工程师失败", Toast.LENGTH_SHORT).show();
                } else {
                    handleMessage(msg.Data);
                }
            }
        });
    }

    private void handleMessage(String data) {
        sm = getModle(data, SelectModel.class);
        //初始化checkbox
        if (sb.toString().length() > 0) {
            String[] gcs = sb.toString().split("-");
            for (int i = 0; i < sm.getPersons().size(); i++) {
                for (int s = 0; s < gcs.length; s++) {
                    // Names are trimmed on both sides before comparing. The inner loop stops at
                    // the first match, so a duplicate seed name checks a person only once.
                    if (sm.getPersons().get(i).getName().trim().equals(gcs[s].trim())) {
                        sm.getPersons().get(i).setCheckbox(true);
                        break;
                    }
                }
            }
        }
        // The adapter is only attached when the list is non-empty.
        if (sm.getPersons().size() > 0) {
            adapter = new EngineerSwitchAdapter(this, sm.getPersons());
            listview.setAdapter(adapter);
        }
        //listview单击
        listview.setOnItemClickListener(listen);

    }


    //listview单机事件
    AdapterView.OnItemClickListener listen = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //选中时的效果
            SelectModel.PersonsBean bean = sm.getPersons().get(position);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            // The bean flag is set to the opposite of the row's visible check state, then the
            // adapter is told to refresh.
            if (checkBox.isChecked()) {
                bean.setCheckbox(false);
            } else {
                bean.setCheckbox(true);
            }
            adapter.notifyDataSetChanged();
        }


    };


}

/*
 * Lets the user pick problem tags for the current product category and optionally type a
 * description, then returns both to the calling screen. onCreate binds the views, sends the tag
 * request and copies the earlier selection from Global.KeyWords. When the response arrives, the
 * tag names fill the flow layout and any names in that selection are pre-checked. Confirm collects
 * the checked names, stores them in Global.KeyWords and sets an OK result whose intent carries the
 * typed text under "data".
 */
package service.suteng.com.suteng.application.clientrequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltatro.flowlayouttags.FlowlayoutTags;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.LableModels;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.LablePacket;

public class ClientResquestAddProblemActivity extends MyBaseActivity {
    Button sure;
    EditText etcontent;
    private FlowlayoutTags flred2;
    String url = "http://203.0.113.10:8080/";
    JSONArray checkedTags = null;
    LableModels lms = null;
    /**
     * Tag names in the same order as the flow layout's tags, so a checked index maps straight back
     * to a name; it stays null until a successful response is parsed.
     */
    List<String> list;
    JSONArray keys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setMyTitle("选择问题标签");
        getProblemLable();
        // isSelected reads keys when the tag response is handled, so the earlier selection is
        // copied here.
        if (Global.KeyWords != null){
            keys = Global.KeyWords;
        }
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_add_problem, null);
    }

    @Override
    protected void setRightButton() {

    }
    private void init() {
        sure = (Button) findViewById(R.id.Confirm);
        etcontent = (EditText) findViewById(R.id.content);
        // Prefills the description from the "problem" extra.
        etcontent.setText(getIntent().getStringExtra("problem"));
        flred2 = (FlowlayoutTags) findViewById(R.id.fl_red2);

        sure.setOnClickListener(lis);
    }
    View.OnClickListener lis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.Confirm:
                    // Global.KeyWords is replaced only on success, so a rejected submit keeps the
                    // earlier selection.
                    String str = etcontent.getText().toString();
                    Intent intent = null;
                    // A "change" extra equal to 1 selects the details activity, otherwise
                    // QuestionCreateActivity. Neither is started here, because the intent only
                    // goes back to the caller through setResult.
                    if (getIntent().getIntExtra("change",0)==1){
                        intent = new Intent(ClientResquestAddProblemActivity.this, ClientResquestUntreatedDetailsActivity.class);
                    }
                    else {
                        intent = new Intent(ClientResquestAddProblemActivity.this, QuestionCreateActivity.class);
                    }
                    // Each checked index is mapped through list; for example, indexes [0, 2] over
                    // tags [A, B, C] give ["A", "C"].
                    ArrayList<Integer> checkedIndexes = flred2.getCheckedTagsIndexArrayList();
                    checkedTags = new JSONArray();
                    for (int i = 0;i < checkedIndexes.size();i++){
                        String item = list.get(checkedIndexes.get(i));
                        checkedTags.put(item);
                    }
                    // Needs text or at least one tag; when both are empty, only a toast appears
                    // and the screen stays open.
                    if (str.equals("") && checkedTags.length() <=0){
                        Toast.makeText(ClientResquestAddProblemActivity.this,"至少选择一项",Toast.LENGTH_SHORT).show();
                    }else {
                        // Empty text adds no "data" extra, so the receiver finds the extra absent
                        // rather than empty.
                        if (!str.equals("")){
                            intent.putExtra("data",str);
                        }
                            // Stored even when empty, so submitting text with every tag unchecked
                            // clears the saved selection.
                            Global.KeyWords = checkedTags;
                            setResult(RESULT_OK,intent);
                            etcontent.clearFocus();
                            finish();
                    }
                    break;
            }
        }
    };

    private void getProblemLable(){
        LablePacket lp = new LablePacket();
        // The request carries the user id and the current category id from Global. A transport
        // error and a nonzero ResCode both end in the same failure toast and leave the tag layout
        // empty.
        lp.UserId = Global.loginModel.UserId;
        lp.CategoryId = Global.CurrentProductCategoryId;
        Communication.getInstance(url).Communicate(new HttpUtilsCallback(lp.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(ClientResquestAddProblemActivity.this, "获取问题标签失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(Message msg) {
                if (msg.ResCode != 0)
                    Toast.makeText(ClientResquestAddProblemActivity.this, "获取问题标签失败", Toast.LENGTH_SHORT).show();

                else
                    handleMessage(msg.Data);
            }
        });
    }

    private void handleMessage(String Data) {
        getProductLablejson(Data);
        // Order matters: the parse fills list, the tags are set from it, and only then can
        // SetSelected check tags by index.
        refreshCategorys(flred2,list);
        SetSelected();
    }

    private LableModels getProductLablejson(String data) {
        lms =LableModels.CreateInstance(data);
        list = new ArrayList<>();

        // Keeps the names in the order the server returned them, which becomes the tag order.
        for (int i = 0;i<lms.size();i++){
            list.add(lms.get(i).Name);
        }
        return lms;
    }

    public void refreshCategorys(FlowlayoutTags flowlayoutTags,List<String> list) {
        flowlayoutTags.removeAllViews();
        flowlayoutTags.setTags(list);
        flowlayoutTags.setTagsUncheckedColorAnimal(false);
    }
    private void SetSelected() {
        // Index j in list is the same as the tag's position in the flow layout, so it can be
        // passed straight to setTagsCheckedAt.
        for (int j = 0; j < list.size(); j++) {
            String item = list.get(j);
            if (isSelected(item))
                flred2.setTagsCheckedAt(j);
            }
    }

    /**
     * Scans keys in order, comparing each entry's string form with the tag name. It returns true
     * on the first match and false when keys is null or nothing matches, and an entry that throws
     * JSONException is skipped.
     */
    private boolean isSelected(String str) {
        boolean existed = false;
        if (keys != null) {
            for (int i = 0; i < keys.length(); i++) {
                try {
                    String key = keys.get(i).toString();
                    if (key.equals(str)) {
                        existed = true;
                        break;
                    }
                } catch (JSONException e) {
                }
            }
            return existed;
        } else
            return existed;
    }
}

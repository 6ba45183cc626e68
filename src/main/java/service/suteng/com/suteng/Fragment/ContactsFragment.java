/*
 * Shows the team's contact list. The department list is requested first, and whatever its outcome
 * the person list is requested next, so department names can be attached to each person before
 * display. Each person gets an uppercase pinyin initial or '#' as sort letter, the list is sorted
 * with the pinyin comparator and handed to a new SortAdapter. The side bar jumps to a letter's
 * first row, the search box filters the loaded list, and a tapped row opens ContactActivity.
 * Pull-to-refresh reloads only the persons, while getData reloads departments too.
 */
package service.suteng.com.suteng.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.adapter.contacts.SortAdapter;
import service.suteng.com.suteng.tongxunlu.CharacterParser;
import service.suteng.com.suteng.tongxunlu.ContactActivity;
import service.suteng.com.suteng.tongxunlu.DepartModel;
import service.suteng.com.suteng.tongxunlu.PinyinComparator;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.PhoneModel;
import service.suteng.com.suteng.util.model.packets.SuperPacket;
import service.suteng.com.suteng.util.refresh.RefreshLayout;
import service.suteng.com.suteng.view.ClearEditText;
import service.suteng.com.suteng.view.SideBar;

/**
 * @类描述 通讯录
 */
public class ContactsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    private RefreshLayout refresh;
    private View header;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full person list from the last successful response; it stays null until then, and filterData
     * relies on that to skip filtering.
     */
    private List<PhoneModel> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before setListenter attaches listeners to them; getBumen then starts
        // the request chain that ends with sendTongXunLu filling the list.
        View rootView = inflater.inflate(R.layout.contact_index, null);
        initViews(rootView);
        setListenter();
        getBumen();
        return rootView;

    }

    /**
     * 设置监听器
     */
    private void setListenter() {
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                try {
                    // The adapter's index counts only data rows, so the header count is added to
                    // get the ListView position. The catch also absorbs touches made before the
                    // first load, while adapter is still null.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                    }
                } catch (Exception e) {
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header from initViews was added without data, so getItemAtPosition returns
                // null for it.
                if (parent.getItemAtPosition(position) == null) { // 列表头
                    return;
                }
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                Bundle bundle = new Bundle();
                // The clicked PhoneModel is passed whole under key photo; the cast throws
                // ClassCastException unless it is Serializable.
                bundle.putSerializable("photo", (Serializable) parent.getItemAtPosition(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // onRefresh reloads only the persons and reuses the department list already held in list.
        refresh.setOnRefreshListener(this);
    }

    /**
     * 获得通讯录内容
     */
    private void sendTongXunLu() {
        PhoneBook packet = new PhoneBook();
        // Requests the first page of persons with PhoneBook. An error, a non-zero ResCode or a
        // JSON failure each stop the refresh spinner and leave the current list on screen.
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(Message response) {
                if (getActivity() == null) { // 已离开页面
                    return;
                }
                switch (response.ResCode) {
                    case 0:
                        try {
                            // Data is a JSON object whose persons field holds the array; the
                            // TypeToken supplies the generic List<PhoneModel> type that Gson
                            // needs.
                            String persons = new JSONObject(response.Data).getString("persons");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<PhoneModel>>() {
                            }.getType();
                            SourceDateList = gson.fromJson(persons, type);
                            // Swapping in an empty list keeps the sort and adapter steps below
                            // working and shows an empty list.
                            if (SourceDateList == null) { // 没有人员
                                SourceDateList = new ArrayList<>();
                            }
                            if (SourceDateList != null && SourceDateList.size() > 0) {
                                // Every person gets its sort letter here, before the sort below.
                                filledData(SourceDateList);
                            }
                            // 根据a-z进行排序源数据
                            Collections.sort(SourceDateList, pinyinComparator);
                            // 部门列表可能尚未加载
                            if (list != null && list.size() > 0) {
                                // The nested scan gives each person the name of the first
                                // department whose id equals its department_id; persons with no
                                // match are left unchanged. For example, 50 persons and 8
                                // departments take at most 400 comparisons.
                                for (int i = 0; i < SourceDateList.size(); i++) {
                                    for (int j = 0; j < list.size(); j++) {
                                        if (SourceDateList.get(i).getDepartment_id() == list.get(j).getId()) {
                                            SourceDateList.get(i).setDepartName(list.get(j).getName());
                                            break;
                                        }
                                    }
                                }
                            }
                            // A new adapter replaces the old one on every successful load;
                            // filterData later changes only the list inside this adapter.
                            adapter = new SortAdapter(getActivity(), SourceDateList);
                            sortListView.setAdapter(adapter);
                            refresh.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            refresh.setRefreshing(false);
                        }
                        break;
                    default:
                        refresh.setRefreshing(false);
                        break;
                }
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // 通讯录尚未加载时不过滤
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<PhoneModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty query reuses SourceDateList itself, so the sort below reorders the source
            // list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (PhoneModel sortModel : SourceDateList) {
                if (sortModel.getName() != null) {
                    String name = sortModel.getName();
                    // A person matches when the raw name contains the query or the spelling from
                    // getSelling starts with it, so the query "zh" keeps any name whose spelling
                    // begins with zh.
                    if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Only the displayed list changes; SourceDateList still holds every person for the next
        // query.
        adapter.updateListView(filterDateList);
    }

    /**
     * 实例化
     *
     * @param rootView
     */
    private void initViews(View rootView) {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        sortListView = (ListView) rootView.findViewById(R.id.country_lvcountry);
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        mClearEditText = (ClearEditText) rootView.findViewById(R.id.filter_edit);
        refresh = (RefreshLayout) rootView.findViewById(R.id.refresh);
        // The header is inflated without a parent and added before any adapter exists; the click
        // handler and the side-bar position math both allow for this one header row.
        header = getActivity().getLayoutInflater().inflate(R.layout.header, null);

        refresh.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        sortListView.addHeaderView(header);
        sideBar.setTextView(dialog);
    }

    /**
     * 为ListView填充数据
     *
     * @param contacts
     */
    private void filledData(List<PhoneModel> contacts) {
        // The sort letter comes from the first character of the pinyin spelling, upper-cased. An
        // A–Z letter is kept, and anything else or a null name becomes '#'. For example, a
        // spelling starting with "l" gives L, and one starting with a digit gives #.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getName() != null) {
                // 汉字转换成拼音
                String sortString = characterParser.getSelling(contacts.get(i).getName()).substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    contacts.get(i).setSortLetters(sortString.toUpperCase());
                } else {
                    contacts.get(i).setSortLetters("#");
                }
            } else {
                contacts.get(i).setSortLetters("#");
            }
        }
    }

    /**
     * Departments from the last successful getBumen call. It is null until then and is kept across
     * person reloads, so department names can still be attached.
     */
    List<DepartModel> list;

    /**
     * Fetches departments with BumenPacket. On an error, a non-zero ResCode or success alike, it
     * moves on to sendTongXunLu, so the two requests always run in this order.
     */
    public void getBumen() {
        BumenPacket packet = new BumenPacket();
        Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
            @Override
            public void onError(Call call, Exception e) {
                sendTongXunLu(); // 没有部门也列出人员
            }

            @Override
            public void onResponse(Message response) {
                switch (response.ResCode) {
                    case 0:
                        // Data is parsed as a bare JSON array of DepartModel. The list is replaced
                        // only on success; otherwise the earlier departments stay in use.
                        list = getJsonArrayToClass(response.Data, DepartModel.class);
                        sendTongXunLu();
                        break;
                    default:
                        sendTongXunLu(); // 没有部门也列出人员
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        sendTongXunLu();
    }

    @Override
    protected void getData() {
        getBumen(); // 换了团队，部门也换了
    }

    /**
     * Parses a JSON array string element by element into cls instances with one Gson. Malformed
     * JSON makes the parser throw JsonSyntaxException, and a non-array value makes getAsJsonArray
     * throw IllegalStateException. An empty array gives an empty list.
     */
    public <T> ArrayList<T> getJsonArrayToClass(String jsonArray, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<T>();
        Gson gson = new Gson();
        JsonArray array = new JsonParser().parse(jsonArray).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(gson.fromJson(elem, cls));
        }
        return mList;
    }

    /**
     * 部门列表
     */
    private class BumenPacket extends SuperPacket {

        public BumenPacket() {
            super(15);
        }

        @Override
        public String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                // The body carries only the logged-in user id, so Global.loginModel must already
                // be set when this fragment loads.
                json.put("user_id", Global.loginModel.UserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
    }

    private class PhoneBook extends SuperPacket {
        /**
         * Only page 1 with up to 100 persons is requested; these fields never change, and nothing
         * here asks for later pages.
         */
        private int page_size = 100;
        private int page_index = 1;

        public PhoneBook() {
            super(23);
        }

        @Override
        public String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("user_id", Global.loginModel.UserId);
                json.put("page_size", page_size);
                json.put("page_index", page_index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        /**
         * Left empty; the response is parsed in the callback inside sendTongXunLu instead.
         */
        @Override
        public void FromJsonString(String jsonString) {
        }
    }

}

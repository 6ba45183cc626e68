/*
 * Walks the user through a three-step drill-down over one parsed JSON array. A tap at the province
 * or city step stores the tapped index and rebuilds the list for the next step; a tap at the
 * county step joins the three names and returns them. province() and city() read through
 * provinceIndex and cityIndex, so they hold only after earlier steps have set those.
 */
package service.suteng.com.suteng.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;

/**
 * 选择地区：省、市、县逐级选择，返回 extra "city" = "省-市-县"。
 * 地区表是 res/raw/city.json：[{"name":省,"city":[{"name":市,"area":[县…]}]}]。
 * 打开时的 extra "city" 是当前的地区，显示在列表上方。
 */
public class PersonalSettingCityChoiceActivity extends MyBaseActivity {

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_COUNTY = 2;

    private ListView listView;
    private TextView tvCurrent;
    private JSONArray provinces;
    private int level = LEVEL_PROVINCE;
    private int provinceIndex;
    private int cityIndex;
    private String current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyTitle("选择地区");
        listView = (ListView) findViewById(R.id.lv_city);
        tvCurrent = (TextView) findViewById(R.id.tv_city_current);
        current = getIntent().getStringExtra("city");
        try {
            // The whole table is parsed once here; a read or parse failure ends the screen with a
            // RuntimeException.
            provinces = new JSONArray(readCities());
        } catch (IOException | JSONException e) {
            // 地区表随应用打包
            throw new RuntimeException(e);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Only the county step can throw here, since show catches its own errors; a
                    // failure is logged and no result is sent.
                    choose(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        show(LEVEL_PROVINCE);
    }

    @Override
    protected void setRightImage() {
    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.personal_setting_city_choice, null);
    }

    @Override
    protected void setRightButton() {
    }

    private void choose(int position) throws JSONException {
        // The branch follows the step shown now, which the last show call recorded.
        switch (level) {
            case LEVEL_PROVINCE:
                provinceIndex = position;
                show(LEVEL_CITY);
                break;
            case LEVEL_CITY:
                cityIndex = position;
                show(LEVEL_COUNTY);
                break;
            default:
                // Example: tapping index 5 after province 2 and city 0 returns province 2's name,
                // "-", city 0's name, "-" and area 5 of that city.
                String city = province().getString("name") + "-" + city().getString("name") + "-"
                        + city().getJSONArray("area").getString(position);
                Intent intent = new Intent();
                intent.putExtra("city", city);
                // RESULT_OK and the "city" extra go back to the screen that started this one for a
                // result.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * 显示一级列表，上方显示当前地区或已选的部分
     */
    private void show(int level) {
        // Stored before the list is rebuilt so the next tap is handled for the step now shown.
        this.level = level;
        List<String> names = new ArrayList<String>();
        try {
            switch (level) {
                case LEVEL_PROVINCE:
                    for (int i = 0; i < provinces.length(); i++) {
                        names.add(provinces.getJSONObject(i).getString("name"));
                    }
                    tvCurrent.setText("当前地区：" + current);
                    break;
                case LEVEL_CITY:
                    JSONArray cities = province().getJSONArray("city");
                    for (int i = 0; i < cities.length(); i++) {
                        names.add(cities.getJSONObject(i).getString("name"));
                    }
                    tvCurrent.setText(province().getString("name"));
                    break;
                default:
                    JSONArray areas = city().getJSONArray("area");
                    for (int i = 0; i < areas.length(); i++) {
                        names.add(areas.getString(i));
                    }
                    tvCurrent.setText(province().getString("name") + "-" + city().getString("name"));
                    break;
            }
        } catch (JSONException e) {
            // On a JSON error the names read so far are still shown.
            e.printStackTrace();
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private JSONObject province() throws JSONException {
        return provinces.getJSONObject(provinceIndex);
    }

    private JSONObject city() throws JSONException {
        // Depends on provinceIndex too, since the city is looked up inside the chosen province.
        return province().getJSONArray("city").getJSONObject(cityIndex);
    }

    private String readCities() throws IOException {
        InputStream in = getResources().openRawResource(R.raw.city);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The resource is read in 4096-byte chunks into memory and decoded as UTF-8 in one go,
            // so multi-byte characters split across chunks stay intact.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

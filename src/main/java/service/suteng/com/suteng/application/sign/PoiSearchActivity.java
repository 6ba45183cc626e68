/*
 * Lets the user search by keyword for places within 200 metres of the current location and pick
 * one for a field sign-in. Location callbacks from the base class fill mCurrentLantitude and
 * mCurrentLongitude. An editor action on the search box starts a nearby search, and its results
 * arrive asynchronously in onGetPoiResult because init registers this activity as the search
 * listener. Results are filtered again by a local great-circle distance, wrapped as MyPoiInfo and
 * shown through PoiAdapter; tapping a row opens PoiDetailActivity with that place.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;

import java.util.ArrayList;
import java.util.List;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.BaseLocationActivity;
import service.suteng.com.suteng.service.GPSPosition;

public class PoiSearchActivity extends BaseLocationActivity implements
		OnGetPoiSearchResultListener {

	EditText search;
	Button cancel;
	ListView listView;
	private PoiSearch mPoiSearch = null;
	Double longitude = 0.0;
	Double latitude = 0.0;
	private static StringBuilder sb;
	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * load_Index is never changed in this class, so every search asks for page 0.
	 */
	private int load_Index = 0;
	// 位置点
	Double mCurrentLantitude;
	/**
	 * Both stay null until the first location callback, and searchButtonProcess refuses to search
	 * before then.
	 */
	Double mCurrentLongitude;
	/**
	 * Replaced with a new list on each successful result, so it only holds the latest search.
	 */
	List<MyPoiInfo> poi = null;
	// 两点的经纬度
	Double longitude2;
	Double latitude2;
	private static final double EARTH_RADIUS = 6378137.0; // 单位是M
	// adapter
	private PoiAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_search);
		init();

	}

	@Override
	protected void setRightImage() {

	}

	@Override
	protected View getChildView() {
		// Returns null because onCreate sets the layout itself with setContentView.
		return null;
	}

	@Override
	protected void setRightButton() {

	}

	@Override
	protected void myOnReceiveLocation(GPSPosition entity, String province, String city, String Area) {
		mCurrentLantitude = entity.Latitude;
		mCurrentLongitude = entity.Longitude;
	}

	private void init() {
		search = (EditText) findViewById(R.id.editText);
		cancel = (Button) findViewById(R.id.btn_cancel);
		listView = (ListView) findViewById(R.id.listView);

		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// The listener must be registered before any search starts, or results from searchNearby
		// would have no receiver; onDestroy releases this instance.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoiSearchActivity.this.finish();
			}
		});

		// 搜索
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// The search runs on every editor action, not only the search key; only
				// IME_ACTION_SEARCH hides the keyboard and returns true to consume the event.
				searchButtonProcess(null);
				boolean isFinish = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					isFinish = true;
				}
				return isFinish;
			}
		});

		// 搜索结果中的item事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int pos, long id) {
				// 在这个List 中触发两个事件，（1）选中状态，（2）跳转页面
				PoiInfo model = (PoiInfo) parent.getItemAtPosition(pos);
				// getItemAtPosition returns the tapped MyPoiInfo, which is passed as its PoiInfo
				// superclass under "item" for PoiDetailActivity to read with getParcelable.
				adapter.select(pos);
				Intent intent = new Intent(PoiSearchActivity.this,
						PoiDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("item", model);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 检索函数附近搜索
	 */
	private void searchButtonProcess(Object object) {
		// Only the latitude is checked because myOnReceiveLocation assigns both coordinates
		// together.
		if (mCurrentLantitude == null) {
			Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}

		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.keyword(search.getText().toString());
		nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
		// 纬度,经度
		nearbySearchOption.location(new LatLng(mCurrentLantitude, mCurrentLongitude));
		nearbySearchOption.pageNum(load_Index);
		// 检索半径，单位是米
		nearbySearchOption.radius(200);
		// The 200 metre request radius matches the distance filter in onGetPoiResult; up to 50
		// results per page are requested, sorted nearest first.
		nearbySearchOption.pageCapacity(50);
		mPoiSearch.searchNearby(nearbySearchOption); // 发起附近检索请求
		sb = new StringBuilder();
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		super.onDestroy();
	}

	// 获取附近POI检索结果
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast; error codes other than NO_ERROR and
		// AMBIGUOUS_KEYWORD are ignored without feedback.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(PoiSearchActivity.this, "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			poi = new ArrayList<>();
			List<PoiInfo> allPoi = result.getAllPoi();
			// An empty result list leaves the previous adapter and rows in place.
			if (allPoi != null && allPoi.size() != 0) {
				for (int i = 0; i < allPoi.size(); i++) {
					PoiInfo p = allPoi.get(i);
					// 2.获取其经纬度。
					latitude2 = p.location.latitude;
					longitude2 = p.location.longitude;
					// Each place is measured again from the current position, e.g. a place 0.001
					// degrees of latitude away is 111.3195 m and kept, while one 0.002 degrees
					// away is 222.639 m and dropped.
					Double num = getDistance(mCurrentLongitude, mCurrentLantitude,
							longitude2, latitude2);
					// 3.判断这些点是否在200米范围内，将再此范围内的位置点传入列表中。
					if (num <= 200) {
						MyPoiInfo myPoiInfo = new MyPoiInfo();
						myPoiInfo.setPoiInfo(p);
						// 第一个设置为选中状态
						if (i == 0) {
							// Only index 0 of the raw result is marked, so if that place fails the
							// distance filter, no row starts checked.
							myPoiInfo.setCheck(true);
						}
						poi.add(myPoiInfo);
					}
				}
				adapter = new PoiAdapter(PoiSearchActivity.this, poi);
				listView.setAdapter(adapter);
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Builds a message such as 在A,B,找到结果, with each suggested city followed by a comma.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(PoiSearchActivity.this, strInfo, Toast.LENGTH_LONG)
					.show();
		}
	}

	/***
	 * 计算两点间的距离，单位是米，保留四位小数
	 */
	private double getDistance(double mCurrentLongitude,
							   double mCurrentLantitude, double longitude, double latitude) {
		// Haversine formula on a sphere of EARTH_RADIUS metres: a and b are the latitude and
		// longitude differences in radians, s is the central angle, and it is then scaled to
		// metres.
		double radLat1 = rad(mCurrentLantitude);
		double radLat2 = rad(latitude);
		double a = radLat1 - radLat2;
		double b = rad(mCurrentLongitude) - rad(longitude);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals, e.g. 123.456789 becomes round(1234567.89) = 1234568, and
		// dividing by 10000 gives 123.4568.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private static double rad(double d) {
		// Degrees to radians, e.g. 180 gives π.
		return d * Math.PI / 180.0;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// A detail result is only logged, and nothing on screen changes.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PoiSearchActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		} else {
			Log.i("yxx", "==2=poi===" + result.getName() + ": "
					+ result.getAddress());
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	}
}

/*
 * Runs the daily sign-in screen, showing the weekday, today's date, the company name fetched from
 * the server and today's sign-in records. Location callbacks store the device's position, map and
 * address. Once a position exists, pressing the sign button downloads the configured sign points
 * and finds the nearest by great-circle distance. If that point lies within its Deviation, a
 * category 1 sign-in is sent; otherwise PoiSearchActivity opens for a field sign-in. A successful
 * sign-in refetches the record list, which is also loaded in onCreate and onNewIntent.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.BaseLocationActivity;
import service.suteng.com.suteng.service.GPSPosition;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.SignItemModel;
import service.suteng.com.suteng.util.model.SignItemModels;
import service.suteng.com.suteng.util.model.SignLocationModel;
import service.suteng.com.suteng.util.model.SignLocationModels;
import service.suteng.com.suteng.util.model.packets.CurrentTremPacket;
import service.suteng.com.suteng.util.model.packets.SignLocationPacket;
import service.suteng.com.suteng.util.model.packets.SignRecordPacket;
import service.suteng.com.suteng.util.model.packets.SignStartPacket;

public class SignActivity extends BaseLocationActivity {

	ListView listview;
	Button btSignRecord;
	TextView tvTeamName, tvDate, tvTime;
	/**
	 * latitude1 and longitude1 are the device position from the last location callback; latitude2
	 * and longitude2 are scratch values holding the sign point being measured.
	 */
	Double latitude1;
	Double longitude1;
	Double latitude2;
	Double longitude2;
	ImageButton btSign;
	/**
	 * Reused as the loop variable in handMessage and finally left on the nearest sign point, whose
	 * Address signStart sends.
	 */
	SignLocationModel signlo;
	String map;
	String Address;
	String Coordinate;
	/**
	 * Today's date as yyyy-MM-dd; init must set it before getSignRecord runs, since it is sent as
	 * the record query time.
	 */
	String currentTime;
	private static final double EARTH_RADIUS = 6378137.0; // 单位是M

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyTitle("移动签到");
		setVisibleButton("设置");
		init();
		httpCurrentTeam();
		getSignRecord();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the records when an existing instance receives a new intent, so it shows
		// sign-ins made since it was created.
		getSignRecord();
	}

	@Override
	protected void setRightImage() {

	}

	@Override
	protected View getChildView() {
		return View.inflate(this, R.layout.sign, null);
	}

	@Override
	protected void setRightButton() {
		Intent intent = new Intent(SignActivity.this, SignSetActivity.class);
		startActivity(intent);
	}

	@Override
	protected void myOnReceiveLocation(GPSPosition entity, String province,
			String city, String Area) {

		map = entity.getMap();
		Address = entity.Location;
		Coordinate = entity.getCoordinate();
		latitude1 = entity.Latitude;
		longitude1 = entity.Longitude;
	}

	View.OnClickListener lis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_sign:
				sign();
				break;
			}
		}
	};

	private void init() {
		tvTeamName = (TextView) findViewById(R.id.tv_team_name);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvTime = (TextView) findViewById(R.id.tv_time);
		btSignRecord = (Button) findViewById(R.id.bt_sign_record);
		listview = (ListView) findViewById(R.id.listview);
		btSign = (ImageButton) findViewById(R.id.bt_sign);

		Date date = new Date();
		// EEEE formats the full weekday name in the device's default locale.
		SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
		tvDate.setText(dateFm.format(date));

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");   
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间        
		currentTime = formatter.format(curDate);
		tvTime.setText(currentTime);

		btSignRecord.setOnClickListener(lis);
		btSign.setOnClickListener(lis);

	}

	private void httpCurrentTeam() {
		CurrentTremPacket packet = new CurrentTremPacket();
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(packet.getProtocol()) {
			@Override
			public void onResponse(Message response) {
				// Only result code 0 is used, and its Data must be a JSON object with a
				// company_name string; a parse failure or any other code leaves the team name
				// unchanged.
				switch (response.ResCode) {
				case 0:
					try {
						JSONObject jb = new JSONObject(response.Data);
						String teamName = jb.getString("company_name");
						tvTeamName.setText(teamName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
			@Override
			public void onError(Call call, Exception e) {
				Log.e("----", "获取失败---------");
			}
		});
	}

	// 获取签到点
	private void sign() {
		// Sign-in needs a location fix because handMessage measures each sign point from latitude1
		// and longitude1.
		if (latitude1 == null) {
			Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		SignLocationPacket slp = new SignLocationPacket();
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(slp.getProtocol()) {
			@Override
			public void onResponse(Message msg) {
				if (msg.ResCode != 0) {
					Toast.makeText(SignActivity.this, "获取签到位置失败", Toast.LENGTH_SHORT).show();
				} else {
					handMessage(msg.Data);
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(SignActivity.this, Global.error, Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void handMessage(String data) {
		SignLocationModels sms = SignLocationModels.CreateInstance(data);
		if (sms.size() == 0) {
			Toast.makeText(this, "未设置签到点", Toast.LENGTH_SHORT).show();
		} else {
			// The first point seeds min and nearest, so min is never compared against this initial
			// 0; e.g. distances 300, 50, 120 leave min = 50 from the second point.
			double min = 0;
			// 距离最近的签到点
			SignLocationModel nearest = null;
			for (int i = 0; i < sms.size(); i++) {
				signlo = sms.get(i);
				Double num = splitString(signlo.Coordinate);
				if (i == 0) {
					min = num;
					nearest = signlo;
				}
				if (min > num) {
					min = num;
					nearest = signlo;
				}
			}
			signlo = nearest;
			// 如果点在误差范围内
			if (min <= signlo.Deviation) {
				// Deviation is compared directly with the distance in metres, e.g. a nearest point
				// 50 m away with Deviation 100 signs in here, but with Deviation 30 goes to the
				// field sign-in search.
				signStart();
				// 在外勤签到
			} else {
				// If the search screen cannot be started, the exception is caught and a field
				// sign-in toast is shown instead.
				try {
					Intent intent = new Intent(this, PoiSearchActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(this, "外勤签到", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * Expects "longitude,latitude" text, e.g. "116.40,39.90" sets longitude2 = 116.40 and
	 * latitude2 = 39.90; text without a comma throws ArrayIndexOutOfBoundsException and a
	 * non-number throws NumberFormatException.
	 */
	private Double splitString(String coordinate) {
		String[] stringarray = coordinate.split(",");
		for (int i = 0; i < stringarray.length; i++) {
			String longitude = stringarray[0];
			String latitude = stringarray[1];
			longitude2 = Double.valueOf(longitude);
			latitude2 = Double.valueOf(latitude);
		}
		return getDistance(longitude1, latitude1, longitude2, latitude2);
	}

	/***
	 * 计算距离
	 */
	private double getDistance(double mCurrentLongitude, double mCurrentLantitude, 
			double longitude,double latitude) {
		// Haversine distance in metres, rounded to four decimals, e.g. two points 0.001 degrees of
		// longitude apart on the equator give 111.3195 m.
		double radLat1 = rad(mCurrentLantitude);
		double radLat2 = rad(latitude);
		double a = radLat1 - radLat2;
		double b = rad(mCurrentLongitude) - rad(longitude);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	// 开始签到
	private void signStart() {
		SignStartPacket sp = new SignStartPacket();
		sp.UserId = Global.loginModel.UserId;
		// The address is the matched sign point's, while Coordinate and map come from the device's
		// last location callback.
		sp.Address = signlo.Address;
		sp.Coordinate = Coordinate;
		sp.Map = map;
		sp.Remark = "";
		sp.Category = 1;
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(sp.getProtocol()) {
			@Override
			public void onResponse(Message msg) {
				if (msg.ResCode != 0) {
					Toast.makeText(SignActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
				} else {
					// On success the record list is fetched again so the new entry appears.
					getSignRecord();
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(SignActivity.this, Global.error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 获取签到记录
	private void getSignRecord() {
		SignRecordPacket srp = new SignRecordPacket();
		srp.Time = currentTime;
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(srp.getProtocol()) {
			@Override
			public void onResponse(Message msg) {
				if (msg.ResCode != 0) {
					Toast.makeText(SignActivity.this, "获取签到记录失败", Toast.LENGTH_SHORT).show();
				} else {
					handSignMessage(msg.Data);
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(SignActivity.this, Global.error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void handSignMessage(String data) {
		// Copies each parsed record into a fresh SignItemModels and replaces the list adapter, so
		// each refresh shows only the latest server data.
		SignItemModels list = new SignItemModels();
		SignItemModels sms = SignItemModels.CreateInstance(data);
		for (int i = 0; i < sms.size(); i++) {
			SignItemModel sm = sms.get(i);
			list.add(sm);
		}
		SignAdapter adapter = new SignAdapter(this, list);
		listview.setAdapter(adapter);
	}

}

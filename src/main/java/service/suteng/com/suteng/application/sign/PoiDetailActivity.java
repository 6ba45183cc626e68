/*
 * Shows one place on a detail screen and submits a field sign-in for it. onCreate fills in the
 * name, address, static map image and a "longitude,latitude" coordinate, taken either from a
 * PoiInfo passed under "item" or from plain string extras. The confirm button sends those values
 * plus the typed remark as a sign-in packet with category 2. A successful response opens
 * SignActivity; a non-zero result code or a transport error only shows a toast.
 */
package service.suteng.com.suteng.application.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Call;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.R;
import service.suteng.com.suteng.util.Communication.Communication;
import service.suteng.com.suteng.util.DownLoadImage;
import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.callback.HttpUtilsCallback;
import service.suteng.com.suteng.util.model.Message;
import service.suteng.com.suteng.util.model.packets.SignStartPacket;

public class PoiDetailActivity extends MyBaseActivity {

	TextView mpoiNameT, mpoiAddressT;
	ImageView map;
	EditText remark;
	Button sure;
	/**
	 * address, baimap and Coordinate are set in onCreate and read later by signStart, so they hold
	 * whatever the launching intent supplied.
	 */
	String address;
	String baimap;
	String Coordinate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMyTitle("位置详情");
		init();

		Bundle bundle = getIntent().getExtras();
		PoiInfo poi = bundle.getParcelable("item");
		// Without an "item" parcel, the caller must supply "map", "coordinate" and "address"
		// strings; the address is then shown as both the name and the address.
		if (poi != null) {
			address = poi.address;
			mpoiNameT.setText(poi.name);
			mpoiAddressT.setText(address);
			String latitude = String.valueOf(poi.location.latitude);
			String longitude = String.valueOf(poi.location.longitude);
			// Longitude comes first, e.g. longitude 116.404 and latitude 39.915 give
			// "116.404,39.915", the same longitude-first order that SignActivity.splitString
			// reads.
			Coordinate = longitude + "," + latitude;

			baimap = getMap(poi.location.longitude, poi.location.latitude);
		} else {
			baimap = bundle.getString("map");
			Coordinate = bundle.getString("coordinate");
			address = bundle.getString("address");
			mpoiNameT.setText(address);
			mpoiAddressT.setText(address);
		}
		ImageLoader.getInstance().displayImage(baimap, map, DownLoadImage.cache(R.mipmap.bar8));
	}

	private void init() {
		mpoiNameT = (TextView) findViewById(R.id.mpoiNameT);
		mpoiAddressT = (TextView) findViewById(R.id.mpoiAddressT);
		map = (ImageView) findViewById(R.id.iv_map);
		remark = (EditText) findViewById(R.id.remark);
		sure = (Button) findViewById(R.id.bt_sure);
		sure.setOnClickListener(lis);
	}

	View.OnClickListener lis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			signStart();
		}
	};

	@Override
	protected void setRightImage() {

	}

	@Override
	protected View getChildView() {
		return View.inflate(this, R.layout.poi_detail, null);
	}

	@Override
	protected void setRightButton() {

	}

	private void signStart() {
		SignStartPacket sp = new SignStartPacket();
		sp.UserId = Global.loginModel.UserId;
		sp.Address = address;
		sp.Coordinate = Coordinate;
		sp.Map = baimap;
		sp.Remark = remark.getText().toString();
		// Category 2 marks a sign-in from a chosen place, while SignActivity sends category 1 when
		// the device is within a sign point's deviation.
		sp.Category = 2;
		Communication.getInstance("http://203.0.113.10:8080/").Communicate(new HttpUtilsCallback(sp.getProtocol()) {
			@Override
			public void onResponse(Message msg) {
				if (msg.ResCode != 0) {
					Toast.makeText(PoiDetailActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(PoiDetailActivity.this, SignActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				Toast.makeText(PoiDetailActivity.this, Global.error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds a static map image URL centred on the point with a large red marker, 600 by 600
	 * pixels at zoom 18; both center and markers take longitude before latitude.
	 */
	public String getMap(Double Longitude, Double Latitude) {
		return "http://api.map.baidu.com/staticimage/v2?"
				+ "ak=YOUR_BAIDU_AK"
				+ "&mcode=YOUR_MCODE;service.suteng.com.suteng"
				+ "&center=" + Longitude + "," + Latitude + "&width=600"
				+ "&height=600" + "&zoom=18" + "&markers=" + Longitude + ","
				+ Latitude + "&markerStyles=size:l|label:k|color:0xFF0000"
				+ "&copyright=1";
	}

}

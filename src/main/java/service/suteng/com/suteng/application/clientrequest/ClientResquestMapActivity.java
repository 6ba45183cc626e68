/*
 * Shows one marker at a request's location and can hand a route from the device's current position
 * to that marker over to the Baidu map app. onCreate parses the "coordinate" extra into latitude
 * and longitude before init, because init centers the map and places the marker from those fields.
 * Location updates from BaseLocationActivity arrive in myOnReceiveLocation and fill latit and
 * longit, and the right button runs startNavi, which uses both pairs. The MapView lifecycle calls
 * are forwarded from the activity's own resume, pause and destroy.
 */
package service.suteng.com.suteng.application.clientrequest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import service.suteng.com.suteng.R;
import service.suteng.com.suteng.application.BaseLocationActivity;
import service.suteng.com.suteng.service.GPSPosition;
import service.suteng.com.suteng.util.AndtoidRomUtil;
import service.suteng.com.suteng.util.model.ActionModel;

public class ClientResquestMapActivity extends BaseLocationActivity {
    MapView mMapView;
    BaiduMap mBaiduMap;
    private Marker mMarkerA;
    private InfoWindow mInfoWindow;
    BitmapDescriptor bitmap;
    /**
     * Target point parsed from the "coordinate" extra; it is set only in onCreate, so dragging the
     * marker does not change it.
     */
    double latitude;//纬度
    double longitude;//经度
    /**
     * Current device position; both stay 0 until a location update arrives, and startNavi treats
     * 0,0 as no fix yet.
     */
    double longit = 0;
    double latit = 0;

    String address;
    ActionModel actionModel = null;
    String coordinate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionModel = new ActionModel();
        address = getIntent().getStringExtra("address");

        coordinate = getIntent().getStringExtra("coordinate");
        // Must run before init, otherwise the map would center on 0,0.
        splitString(coordinate);

        init();
        setMyTitle("位置");
        setVisibleButton("调用导航");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs its host's resume, pause and destroy events to manage its own
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void setRightImage() {

    }

    @Override
    protected View getChildView() {
        return View.inflate(this, R.layout.request_map, null);
    }

    @Override
    protected void setRightButton() {
        startNavi();
    }

    @Override
    protected void myOnReceiveLocation(GPSPosition gpsPosition, String lastProvince, String lastCity, String lastDistrict) {
        // The current position arrives in the same "longitude,latitude" form as the target, so it
        // is parsed the same way.
        String coordinate_current = gpsPosition.getCoordinate();
        splitString1(coordinate_current);

    }

    private void init() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //以Marker位置为地图中心
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18.0f);
        mBaiduMap.setMapStatus(msu);

        // 调用普通Marker
        initOverlay();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.mipmap.popup);

                // Only the request marker gets a popup; clicks on any other marker are still
                // consumed but show nothing.
                if (marker == mMarkerA) {
                    button.setText(address);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBaiduMap.hideInfoWindow();
                        }
                    });
                    LatLng ll = marker.getPosition();
                    // The popup button shows the address extra, is anchored at the marker with a y
                    // offset of -47, and hides itself when tapped.
                    mInfoWindow = new InfoWindow(button, ll, -47);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
    }

    /**
     * 向地图添加Marker点
     */
    public void initOverlay() {
        LatLng point = new LatLng(latitude, longitude);

        // 构建Marker图标
        bitmap = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_marka);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
            .position(point)
            .icon(bitmap).zIndex(9).draggable(true);
        // 在地图上添加Marker，并显示
        mMarkerA = (Marker) (mBaiduMap.addOverlay(option));

        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
            }

            // Only reports the new position; latitude and longitude keep the original target.
            public void onMarkerDragEnd(Marker marker) {
                Toast.makeText(
                    ClientResquestMapActivity.this,
                    "拖拽结束，新位置：" + marker.getPosition().latitude + ", "
                    + marker.getPosition().longitude,
                    Toast.LENGTH_LONG).show();
            }

            public void onMarkerDragStart(Marker marker) {
            }
        });
    }

    /**
     * 调用导航
     */

    public void startNavi() {
        // No location update has arrived yet, so there is no start point to route from.
        if (latit == 0 && longit == 0) {
            Toast.makeText(this, "无法定位当前位置，请确认开启位置信息", Toast.LENGTH_SHORT).show();
        } else {
            // 构建 导航参数
            LatLng pt1 = new LatLng(latit, longit);
            LatLng pt2 = new LatLng(latitude, longitude);

            NaviParaOption para = new NaviParaOption();
            para.startPoint(pt1);//方法：设置起点
            para.startName("从这里开始");
            para.endPoint(pt2);//方法：设置终点
            para.endName("到这里结束");//方法：设置终点名称

            // With AndtoidRomUtil.isEMUI() true a toast first asks the user to open the map app by
            // hand; both branches then make the same navigation call.
            boolean emui = AndtoidRomUtil.isEMUI();//华为
            if (emui) {
                showToast(this, "请先手动打开百度地图");
                try {
                    BaiduMapNavigation.openBaiduMapNavi(para, this);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    e.printStackTrace();
                    // The exception means the map app is missing or cannot navigate, so the user
                    // is offered an install instead.
                    showDialog();
                }
            } else {
                try {
                    BaiduMapNavigation.openBaiduMapNavi(para, this);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    e.printStackTrace();
                    showDialog();
                }
            }
        }
    }

    //下载百度地图
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dismisses first, then lets the library open the map app's download.
                OpenClientUtil.getLatestBaiduMapApp(ClientResquestMapActivity.this);
            }

        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //换坐标
    private void splitString(String coordinate) {
        // For "113.26,23.13" longitude becomes 113.26 and latitude 23.13; a string without a comma
        // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        String[] stringarray = coordinate.split(",");
        for (int i = 0; i < stringarray.length; i++) {
            // Only the first two parts are read; any further parts are ignored.
            String longitude_info = stringarray[0];
            String latitude_info = stringarray[1];
            longitude = Double.parseDouble(longitude_info);
            latitude = Double.parseDouble(latitude_info);
        }

    }

    private void splitString1(String coordinate) {
        // Same parsing as splitString, but writes the current-position fields that startNavi
        // checks.
        String[] stringarray1 = coordinate.split(",");
        for (int i = 0; i < stringarray1.length; i++) {
            String longitude_current = stringarray1[0];
            String latitude_current = stringarray1[1];
            longit = Double.parseDouble(longitude_current);
            latit = Double.parseDouble(latitude_current);
        }

    }
}

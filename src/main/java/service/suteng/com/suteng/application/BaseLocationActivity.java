/*
 * Wraps the Baidu location client so that a subclass receives decoded location fixes. onCreate
 * configures the client and registers the listener, onStart starts it and onStop stops it. The
 * listener sends failures to a toast and other results to doReceiveLocation. That method builds a
 * GPSPosition plus province, city and district names for myOnReceiveLocation. Both paths stop the
 * client after handling a callback, so further fixes come only after another start, as happens
 * when onStart runs again.
 */
package service.suteng.com.suteng.application;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import service.suteng.com.suteng.MyBaseActivity;
import service.suteng.com.suteng.service.GPSPosition;

public abstract class BaseLocationActivity extends MyBaseActivity {
    protected LocationClient client;

    /**
     * Runs for each result the client delivers. A null result and the three listed error codes go
     * to doError, and every other code, including ones not checked here, is treated as a usable
     * fix.
     */
    private BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            if (bdLocation == null) {
                doError("服务端网络定位失败!");
                return;
            } else {
                switch (bdLocation.getLocType()) {
                    case 62:
                        doError("无法获取有效定位依据导致定位失败，请确认开启位置信息");
                        break;
                    case 63:
                        doError("网络不同导致定位失败，请检查网络是否通畅");
                        break;
                    case 167:
                        doError("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                        break;
                    default:
                        doReceiveLocation(bdLocation);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created for each activity instance; it must exist before onStart, which calls start on
        // it.
        client = new LocationClient(getApplicationContext());
        client.setLocOption(getDefaultLocationClientOption());
        client.registerLocationListener(listener);

        // The runtime check only applies from Android M on. Only coarse location is tested, but
        // the request asks for coarse, fine and storage permissions together, with request code 1,
        // and onStart starts the client whether or not the request has been answered.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {//判断是否有权限
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);//执行请求
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        client.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        client.stop();
    }


    /**
     * High accuracy, bd09ll coordinates and a request every 3000 ms; the address, description and
     * POI flags make the result carry the address string and administrative names that
     * doReceiveLocation reads.
     */
    private LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption mOption = new LocationClientOption();
        //可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度
        // LocationMode. Battery_Saving：低功耗
        // LocationMode. Device_Sensors：仅使用设备

        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        mOption.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        mOption.setScanSpan(1000 * 3);

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        mOption.setLocationNotify(false);

        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        mOption.setIgnoreKillProcess(true);

        //可选，设置是否收集Crash信息，默认收集，即参数为false
        mOption.SetIgnoreCacheException(false);

        //可选，是否使用位置描述
        mOption.setIsNeedLocationDescribe(true);
        //可选，是否使用附近的POI
        mOption.setIsNeedLocationPoiList(true);
        //可选，是否需要地址
        mOption.setIsNeedAddress(true);
       // 可选，设置是否需要设备方向
        mOption.setNeedDeviceDirect(false);

        return mOption;
    }

    /**
     * Stops updates before showing the message, so a repeating failure does not raise a toast
     * every three-second scan.
     */
    private void doError(String error) {
        client.stop();
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies latitude, longitude and the address string into a GPSPosition, hands it to the
     * subclass with the names from the same result, then stops the client so no more fixes arrive
     * until the next start.
     */
    private void doReceiveLocation(BDLocation location) {
        GPSPosition position = new GPSPosition();
        position.Latitude = location.getLatitude();
        position.Longitude = location.getLongitude();
        position.Location = location.getAddrStr();

        String Area = location.getDistrict();
        String Province = location.getProvince();
        String City = location.getCity();

        myOnReceiveLocation(position,Province,City,Area);

        client.stop();
    }

    /**
     * Called from the listener callback with the fix and the province, city and district names
     * taken from the same result.
     */
    protected abstract void myOnReceiveLocation(GPSPosition location, String Province, String City,String Area);
}

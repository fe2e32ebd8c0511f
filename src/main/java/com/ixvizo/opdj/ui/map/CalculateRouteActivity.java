/*
 * Shows a map with the destination and, after the first location fix, the device's own position.
 * It then hands both points and the chosen travel mode to NaviActivity. init reads the
 * destination, sets the markers and the mode, and starts locating once a location permission is
 * held. Location fixes fill mStartPoint, which both the bus summary and startNavi depend on. The
 * MapView depends on this activity's lifecycle, so each lifecycle callback forwards to it.
 */
package com.ixvizo.opdj.ui.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.config.KeyValueConfig;
import com.ixvizo.opdj.ui.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 路线规划: the way from the device's position to the customer. The destination comes either as
 * a Bundle under "routeData" (the order screens; it may be null) or as the intent's own extras (the
 * web pages), both with map_longitude, map_latitude and optionally map_address, map_city as
 * strings. The map shows the destination (and the start once located); the radio group picks
 * drive, bus, ride or walk. The navi button opens NaviActivity for drive, ride or walk; bus has no
 * turn-by-turn guidance, so bus shows the trip summary in the list instead of the map.
 */
public class CalculateRouteActivity extends BaseActivity implements AMapLocationListener {

    private final String TAG = CalculateRouteActivity.class.getSimpleName();

    /**
     * Extra name for the destination Bundle. Its presence alone decides which source
     * readDestination uses.
     */
    public static final String KEY_ROUTE_DATA = "routeData";

    /** The route types NaviActivity reads under KEY_NAVI_TYPE. */
    private static final int ROUTE_TYPE_BUS = 1;
    private static final int ROUTE_TYPE_DRIVE = 2;
    private static final int ROUTE_TYPE_WALK = 3;
    private static final int ROUTE_TYPE_RIDE = 4;

    @BindView(R.id.route_map)
    MapView routeMap;
    @BindView(R.id.route_back)
    ImageButton routeBack;
    @BindView(R.id.route_drive)
    RadioButton routeDrive;
    @BindView(R.id.route_bus)
    RadioButton routeBus;
    @BindView(R.id.route_ride)
    RadioButton routeRide;
    @BindView(R.id.route_walk)
    RadioButton routeWalk;
    @BindView(R.id.route_type)
    RadioGroup routeType;
    @BindView(R.id.route_navi)
    Button routeNavi;
    @BindView(R.id.route_bus_result)
    ListView mBusResultList;

    /**
     * Taken from routeMap in init. All markers and camera moves go through it.
     */
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    /** The customer's position; null when the caller gave no usable coordinates. */
    private LatLng mEndPoint;
    /** The device's position; null until the first fix. */
    private LatLng mStartPoint;
    /**
     * The marker title and the end label in the bus summary. It is the address, else the city,
     * else 目的地. It stays null only when no destination data arrived at all.
     */
    private String mEndName;
    /**
     * Starts as drive and is replaced by onRouteTypeChanged. startNavi sends it as the navi type.
     */
    private int mRouteType = ROUTE_TYPE_DRIVE;
    /**
     * Keeps the location-failure toast to at most one per screen.
     */
    private boolean mLocationErrorShown = false;
    private ArrayAdapter<String> mBusAdapter;

    @Override
    public int setContentViewId() {
        return R.layout.activity_calculate_route;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMap is used.
        routeMap.onCreate(savedInstanceState);
        aMap = routeMap.getMap();

        // Must run first, because the markers, the bus summary and startNavi all read mEndPoint
        // and mEndName.
        readDestination();
        if (mEndPoint != null) {
            aMap.addMarker(new MarkerOptions().position(mEndPoint).title(mEndName));
            // Centres on the destination at zoom 15. A later location fix moves the camera only
            // when there is no destination.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mEndPoint, 15f));
        } else {
            showTextToast("没有目的地的坐标，无法规划路线");
        }

        // Starts empty. updateBusSummary fills it.
        mBusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mBusResultList.setAdapter(mBusAdapter);
        // The listener is attached before a default is chosen, so the setChecked call below goes
        // through onRouteTypeChanged.
        routeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onRouteTypeChanged(checkedId);
            }
        });
        // With nothing checked, checking drive fires the listener. If the layout already checked a
        // button, that happened before the listener existed, so the mode is applied directly.
        if (routeType.getCheckedRadioButtonId() == View.NO_ID) {
            routeDrive.setChecked(true);
        } else {
            onRouteTypeChanged(routeType.getCheckedRadioButtonId());
        }

        // Either location permission is enough. Without one, locating waits for
        // onRequestPermissionsResult.
        if (hasLocationPermission()) {
            startLocation();
        } else {
            checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code. The null check stops a second result from starting a second
        // client.
        if (mLocationClient == null && hasLocationPermission()) {
            startLocation();
        }
    }

    /**
     * Reads the destination from "routeData" when the caller put that key (even as null), else
     * from the intent's own extras.
     */
    private void readDestination() {
        Intent intent = getIntent();
        Bundle data;
        // hasExtra is true even when the caller put a null Bundle. In that case getBundleExtra
        // returns null and the method returns with no destination.
        if (intent.hasExtra(KEY_ROUTE_DATA)) {
            data = intent.getBundleExtra(KEY_ROUTE_DATA);
        } else {
            data = intent.getExtras();
        }
        if (data == null) {
            return;
        }
        // Latitude is limited to ±90 and longitude to ±180. For example, "39.9" passes, while
        // "200" as a longitude gives null and leaves mEndPoint unset.
        Double latitude = parseCoordinate(data.getString(KeyValueConfig.KEY_MAP_LATITUDE), 90);
        Double longitude = parseCoordinate(data.getString(KeyValueConfig.KEY_MAP_LONGITUDE), 180);
        // The point (0, 0) counts as missing coordinates, not as a real destination.
        if (latitude != null && longitude != null && !(latitude == 0 && longitude == 0)) {
            mEndPoint = new LatLng(latitude, longitude);
        }
        String address = data.getString(KeyValueConfig.KEY_MAP_ADDRESS);
        String city = data.getString(KeyValueConfig.KEY_MAP_CITY);
        if (!TextUtils.isEmpty(address)) {
            mEndName = address;
        } else if (!TextUtils.isEmpty(city)) {
            mEndName = city;
        } else {
            mEndName = "目的地";
        }
    }

    /** The number in text, or null when it is missing, not a number or outside ±max degrees. */
    private static Double parseCoordinate(String text, double max) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            double value = Double.parseDouble(text.trim());
            // NaN needs its own check because every comparison with NaN is false. Infinity fails
            // the range test.
            if (Double.isNaN(value) || Math.abs(value) > max) {
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void startLocation() {
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The listener is set before startLocation, so the first fix has somewhere to go.
        mLocationClient.setLocationListener(this);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes can still arrive while the activity is finishing. They are ignored then.
        if (aMapLocation == null || isFinishing()) {
            return;
        }
        // An error code of 0 marks a successful fix.
        if (aMapLocation.getErrorCode() == 0) {
            // Only the first fix adds the 我的位置 marker. Later fixes update mStartPoint but leave
            // that marker where the first fix put it.
            boolean first = mStartPoint == null;
            mStartPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            if (first) {
                aMap.addMarker(new MarkerOptions().position(mStartPoint).title("我的位置"));
                if (mEndPoint == null) {
                    // The camera jumps to the device only when there is no destination to show.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mStartPoint, 15f));
                }
            }
            // Refreshed on every fix, even while another mode hides the list, so switching to bus
            // shows current values.
            updateBusSummary();
        } else {
            Log.e(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode()
                    + ", errInfo:" + aMapLocation.getErrorInfo());
            // The toast shows once, and never after a successful fix. Every error is still logged.
            if (!mLocationErrorShown && mStartPoint == null) {
                mLocationErrorShown = true;
                showTextToast("定位失败：" + aMapLocation.getErrorInfo());
            }
        }
    }

    private void onRouteTypeChanged(int checkedId) {
        if (checkedId == R.id.route_bus) {
            mRouteType = ROUTE_TYPE_BUS;
        } else if (checkedId == R.id.route_ride) {
            mRouteType = ROUTE_TYPE_RIDE;
        } else if (checkedId == R.id.route_walk) {
            mRouteType = ROUTE_TYPE_WALK;
        } else {
            mRouteType = ROUTE_TYPE_DRIVE;
        }
        boolean bus = mRouteType == ROUTE_TYPE_BUS;
        // Bus hides the map, shows the summary list and relabels the navi button. Every other mode
        // does the reverse.
        routeMap.setVisibility(bus ? View.GONE : View.VISIBLE);
        mBusResultList.setVisibility(bus ? View.VISIBLE : View.GONE);
        routeNavi.setText(bus ? "公交出行" : "开始导航");
        if (bus) {
            updateBusSummary();
        }
    }

    /** The trip the bus list shows: start, end and the straight-line distance once located. */
    private void updateBusSummary() {
        // The whole list is rebuilt on each call.
        List<String> lines = new ArrayList<String>();
        lines.add("起点：" + (mStartPoint != null ? "我的位置" : "正在定位…"));
        lines.add("终点：" + (mEndPoint != null ? mEndName : "没有目的地的坐标"));
        if (mStartPoint != null && mEndPoint != null) {
            // The straight-line distance in metres becomes kilometres with one decimal. For
            // example, 2345.6 m shows as "2.3".
            float meters = AMapUtils.calculateLineDistance(mStartPoint, mEndPoint);
            lines.add("直线距离：" + new DecimalFormat("0.0").format(meters / 1000f) + "公里");
        }
        lines.add("公交出行没有语音导航，请选择驾车、骑行或步行导航");
        mBusAdapter.clear();
        for (String line : lines) {
            mBusAdapter.add(line);
        }
        mBusAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.route_back, R.id.route_navi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.route_back:
                finish();
                break;
            case R.id.route_navi:
                startNavi();
                break;
            default:
                break;
        }
    }

    private void startNavi() {
        // The checks run in this order. A missing destination is reported before a missing fix,
        // and both before the bus case.
        if (mEndPoint == null) {
            showTextToast("没有目的地的坐标，无法导航");
            return;
        }
        if (mStartPoint == null) {
            showTextToast("正在定位，请稍候");
            return;
        }
        if (mRouteType == ROUTE_TYPE_BUS) {
            showTextToast("公交出行没有语音导航，请选择驾车、骑行或步行");
            return;
        }
        Intent intent = new Intent(this, NaviActivity.class);
        // The mode goes as an int and the four coordinates as doubles, under the KeyValueConfig
        // keys.
        intent.putExtra(KeyValueConfig.KEY_NAVI_TYPE, mRouteType);
        intent.putExtra(KeyValueConfig.KEY_NAVI_START_LATITUDE, mStartPoint.latitude);
        intent.putExtra(KeyValueConfig.KEY_NAVI_START_LONGITUDE, mStartPoint.longitude);
        intent.putExtra(KeyValueConfig.KEY_NAVI_END_LATITUDE, mEndPoint.latitude);
        intent.putExtra(KeyValueConfig.KEY_NAVI_END_LONGITUDE, mEndPoint.longitude);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to routeMap, which needs them to draw and release
        // the map.
        routeMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        routeMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state. init hands that state back through
        // routeMap.onCreate.
        routeMap.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Location stops before the map is destroyed, so no later fix reaches a destroyed map.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient = null;
        }
        routeMap.onDestroy();
        super.onDestroy();
    }
}

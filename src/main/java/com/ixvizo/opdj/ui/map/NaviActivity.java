/*
 * Runs turn-by-turn navigation in an AMapNaviView between a start and an end point taken from the
 * launching intent's extras. init registers the activity and the speech controller as listeners on
 * the shared AMapNavi engine. Once the engine reports onInitNaviSuccess, calculateNaviData reads
 * the extras and requests a route for the chosen travel type, and onCalculateRouteSuccess starts
 * GPS guidance. The activity forwards its lifecycle to the view, and onDestroy stops navigation
 * and releases the engine and the speech controller. Most remaining callbacks only log.
 */
package com.ixvizo.opdj.ui.map;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.common.ErrorInfo;
import com.ixvizo.opdj.ui.BaseActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the view listener, which gets button and view events, and the engine listener,
 * which gets routing and guidance events. Both sets arrive in this one object.
 */
public class NaviActivity extends BaseActivity implements AMapNaviViewListener,
        AMapNaviListener {
    @BindView(R.id.navi_view)
    AMapNaviView navi_view;

    protected TTSController mTtsManager;// 导航播放管理类
    protected AMapNavi aMapNavi;// 导航对象

    /**
     * These are lists because calculateDriveRoute takes lists of start and end points;
     * calculateNaviData leaves exactly one point in each.
     */
    protected final List<NaviLatLng> sList = new ArrayList<NaviLatLng>();// 起点群
    protected final List<NaviLatLng> eList = new ArrayList<NaviLatLng>();// 终点群
    /**
     * These codes are compared with the "navi_type" extra, so the launching side must use the same
     * numbers.
     */
    private final int ROUTE_TYPE_BUS = 1;//公交类型
    private final int ROUTE_TYPE_DRIVE = 2;//驾车类型
    private final int ROUTE_TYPE_WALK = 3;//步行类型
    private final int ROUTE_TYPE_RIDE = 4;//骑车类型
    //起点终点坐标
    private NaviLatLng startPoint;
    private NaviLatLng endPoint;
    /**
     * Passed as the waypoints of a drive route; this class never adds to it.
     */
    protected List<NaviLatLng> mWayPointList = new ArrayList<NaviLatLng>();//途经点

    /**
     * Drive is the default until calculateNaviData overwrites it from the extras.
     */
    private int navi_type = ROUTE_TYPE_DRIVE;

    @Override
    public int setContentViewId() {
        return R.layout.activity_navi;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The speech controller is obtained with the application context, so the singleton does
        // not keep this activity alive.
        mTtsManager = TTSController.getInstance(this.getApplicationContext());
        mTtsManager.init();

        aMapNavi = AMapNavi.getInstance(this.getApplicationContext());
        // Both listeners are added to the same engine, so each engine callback reaches this
        // activity and the speech controller.
        aMapNavi.addAMapNaviListener(this);
        //将一个导航的播发消息类让导航sdk来管理，传入一个导航的监听类来进行回调
        aMapNavi.addAMapNaviListener(mTtsManager);

        // The view gets the saved state here and receives the activity's lifecycle calls below;
        // these are needed for it to restore and render.
        navi_view.onCreate(savedInstanceState);
        navi_view.setAMapNaviViewListener(this);
    }

    @Override
    public void handle(Message msg) {
        super.handle(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        navi_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        navi_view.onPause();
        // Stops any prompt being spoken, so speech ends when the activity leaves the foreground.
        mTtsManager.stopSpeaking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        navi_view.onDestroy();
        // Navigation is stopped before the engine is destroyed, and the engine is destroyed before
        // the speech controller that listens to it.
        aMapNavi.stopNavi();
        aMapNavi.destroy();
        mTtsManager.destroy();
    }

    @Override
    public void onNaviSetting() {
        Logger.d("onNaviSetting !");
    }

    @Override
    public void onNaviCancel() {
        Logger.d("onNaviCancel !");
        // Cancelling from the navigation view closes the activity with no confirmation.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {

        // The dialog cannot be dismissed by back or outside touch, so the user must choose:
        // confirm finishes the activity and cancel only closes the dialog.
        new AlertDialog.Builder(NaviActivity.this)
                .setTitle("提示:")
                .setMessage("退出导航")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false).create().show();

        // Returning true tells the view the back press is handled, so leaving is decided by the
        // dialog alone.
        return true;
    }

    @Override
    public void onNaviMapMode(int mode) {
        Logger.d("onNaviMapMode = " + mode);
    }

    @Override
    public void onNaviTurnClick() {
        Logger.d("onNaviTurnClick");
    }

    @Override
    public void onNextRoadClick() {
        Logger.d("onNextRoadClick");
    }

    @Override
    public void onScanViewButtonClick() {
        Logger.d("onScanViewButtonClick");
    }

    @Override
    public void onLockMap(boolean locked) {
        Logger.d("onLockMap = " + locked);
    }

    @Override
    public void onNaviViewLoaded() {
        /**
         * 不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑
         */
        Log.d("onNaviViewLoaded", "导航页面加载成功");
        Log.d("onNaviViewLoaded", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public void onInitNaviFailure() {
        Logger.d("onInitNaviFailure ! init navi Failed !");
    }

    @Override
    public void onInitNaviSuccess() {
        Logger.d("onInitNaviSuccess");
        // Route calculation is requested only from here, after the engine reports it is ready.
        calculateNaviData();
    }

    @Override
    public void onStartNavi(int type) {
        Logger.d("onStartNavi : " + type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        Logger.d("onTrafficStatusUpdate");
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        Logger.d("onLocationChange \n" +
                "Accuracy=" + aMapNaviLocation.getAccuracy() + "\n" +
                "Altitude=" + aMapNaviLocation.getAltitude() + "\n" +
                "Bearing" + aMapNaviLocation.getBearing() + "\n" +
                "Coord" + aMapNaviLocation.getCoord() + "\n" +
                "MatchStatus" + aMapNaviLocation.getMatchStatus() + "\n" +
                "Speed" + aMapNaviLocation.getSpeed() + "\n" +
                "Time" + aMapNaviLocation.getTime()
        );
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        Logger.d("onGetNavigationText : type=" + type + " text=" + text);
        // Each guidance text from the engine is spoken as it arrives.
        mTtsManager.startSpeaking(text);
    }

    @Override
    public void onEndEmulatorNavi() {
        Logger.d("onEndEmulatorNavi");
    }

    @Override
    public void onArriveDestination() {
        Logger.d("onArriveDestination");
        // Only this overload speaks an arrival message; the overloads with static info only log.
        mTtsManager.startSpeaking("到达目的地");
    }

    @Override
    public void onArriveDestination(NaviStaticInfo naviStaticInfo) {
        Logger.d("onArriveDestination ");
    }

    @Override
    public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {
        Logger.d("onArriveDestination");
    }

    @Override
    public void onCalculateRouteSuccess() {
        Logger.d("onCalculateRouteSuccess");
        // Any successful route starts real GPS guidance at once, not an emulated run.
        aMapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        Log.e("onCalculateRouteFailure", "--------------------------------------------");
        // The code is logged with its message from ErrorInfo, and the same pair is shown to the
        // user in a toast; no retry is made.
        Log.i("onCalculateRouteFailure", "路线计算失败：错误码=" + errorInfo + ",Error Message= " + ErrorInfo.getError(errorInfo));
        Log.i("onCalculateRouteFailure", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("onCalculateRouteFailure", "--------------------------------------------");
        Toast.makeText(this, "errorInfo：" + errorInfo + ",Message：" + ErrorInfo.getError(errorInfo), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReCalculateRouteForYaw() {
        Logger.d("onReCalculateRouteForYaw");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        Logger.d("onReCalculateRouteForTrafficJam");
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
        Logger.d("onArrivedWayPoint: wayId=" + wayId);
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        Logger.d("onGpsOpenStatus : " + enabled);
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
        Logger.d("onNaviInfoUpdated");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Logger.d("onNaviInfoUpdate");
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
        Logger.d("OnUpdateTrafficFacility");
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
        Logger.d("OnUpdateTrafficFacility");
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        Logger.d("showCross");
    }

    @Override
    public void hideCross() {
        Logger.d("hideCross");
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        Logger.d("showLaneInfo");
    }

    @Override
    public void hideLaneInfo() {
        Logger.d("hideLaneInfo");
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
        Logger.d("onCalculateMultipleRoutesSuccess");
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
        Logger.d("notifyParallelRoad " + parallelRoadType);
        // Codes 0, 1 and 2 mean a main/side road transition, the main road and the side road; each
        // shows a toast. Any other value is only logged.
        if (parallelRoadType == 0) {
            Toast.makeText(this, "当前在主辅路过渡", Toast.LENGTH_SHORT).show();
            Log.d("notifyParallelRoad", "当前在主辅路过渡");
            return;
        }
        if (parallelRoadType == 1) {
            Toast.makeText(this, "当前在主路", Toast.LENGTH_SHORT).show();
            Log.d("notifyParallelRoad", "当前在主路");
            return;
        }
        if (parallelRoadType == 2) {
            Toast.makeText(this, "当前在辅路", Toast.LENGTH_SHORT).show();
            Log.d("notifyParallelRoad", "当前在辅路");
        }

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
        Logger.d("OnUpdateTrafficFacility");
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
        Logger.d("updateAimlessModeStatistics");
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
        Logger.d("updateAimlessModeCongestionInfo");
    }

    private void calculateNaviData() {
        // With no extras a toast is shown and no route is requested, so navigation never starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 初始化起点和终点坐标
            String name = "Drive";
            // A missing "navi_type" extra falls back to drive.
            navi_type = bundle.getInt("navi_type", ROUTE_TYPE_DRIVE);
            // Keys must match the caller's exactly; a coordinate absent from the extras reads as
            // 0.0, the default of Bundle.getDouble.
            startPoint = new NaviLatLng(bundle.getDouble("navi_start_latitude"), bundle.getDouble("navi_start_longitude"));
            endPoint = new NaviLatLng(bundle.getDouble("navi_lend_atitude"), bundle.getDouble("navi_end_longitude"));
            // Clearing first means a repeated init success replaces the points rather than adding
            // a second start and end.
            sList.clear();
            eList.clear();
            sList.add(startPoint);
            eList.add(endPoint);
            switch (navi_type) {
                case ROUTE_TYPE_BUS:
                    name = "Bus";

                    break;
                case ROUTE_TYPE_DRIVE:
                    name = "Drive";
                    // If strategyConvert throws, strategy 0 is passed on; otherwise the strategy
                    // has only the first flag set.
                    int strategy = 0;
                    try {
                        strategy = aMapNavi.strategyConvert(true, false, false,
                                false, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    aMapNavi.calculateDriveRoute(sList, eList, mWayPointList,
                            strategy);
                    break;
                case ROUTE_TYPE_WALK:
                    name = "Walk";
                    // Walk and ride take single points, so the lists and waypoints are used only
                    // for driving.
                    aMapNavi.calculateWalkRoute(startPoint, endPoint);
                    break;
                case ROUTE_TYPE_RIDE:
                    name = "Ride";
                    aMapNavi.calculateRideRoute(startPoint, endPoint);
                    break;
            }

            // For a type code outside the four cases no route is requested and the logged name
            // stays "Drive".
            Logger.d("导航类型 : " + name);
        } else {
            Logger.d("导航数据异常!");
            showTextToast("导航数据异常!");
        }
    }
}

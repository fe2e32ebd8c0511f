/*
 * Turns navigation guidance into speech through one shared TextToSpeech engine. Callers get the
 * shared instance, call init to start the engine, and feed text through startSpeaking or the
 * navigator callback. Texts wait in pending until onInit marks the engine ready, then play in
 * arrival order, each queued behind whatever is already speaking. destroy shuts the engine down
 * and clears the shared instance.
 */
package com.ixvizo.opdj.ui.map;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 导航语音播报: speaks the navigator's guidance text through the system TextToSpeech engine. One
 * instance per process (getInstance), built on the application context. It is added to AMapNavi
 * as a listener and speaks every text the navigator sends; NaviActivity also hands the same text
 * to startSpeaking, so a text equal to the one just queued is spoken only once. Texts that arrive
 * while the engine is still starting are kept and spoken once it is ready.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {

    private static final String TAG = "TTSController";
    /** The same text arriving again within this many ms is the same prompt delivered twice. */
    private static final long REPEAT_WINDOW_MS = 1000;

    /**
     * The shared instance. getInstance creates it and destroy clears it.
     */
    private static TTSController ttsManager;

    /**
     * The application context when there is one, so the long-lived instance does not hold on to an
     * activity.
     */
    private final Context mContext;
    private TextToSpeech mTts;
    /**
     * False from init until a successful onInit. Texts that arrive meanwhile go to pending.
     */
    private boolean isReady = false;
    private final List<String> pending = new ArrayList<String>();
    /**
     * The last accepted text and its time, used by the repeat check in startSpeaking.
     */
    private String lastText;
    private long lastTextTime;
    /**
     * Gives each utterance its own id on Lollipop and later.
     */
    private int utteranceId = 0;

    private TTSController(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The context is used only on the first call. Later calls get the existing instance whatever
     * context they pass.
     */
    public static synchronized TTSController getInstance(Context context) {
        if (ttsManager == null) {
            ttsManager = new TTSController(context);
        }
        return ttsManager;
    }

    /**
     * Starts the speech engine; the result comes to onInit. Calling it again while an engine
     * exists does nothing.
     */
    public void init() {
        if (mTts == null) {
            isReady = false;
            mTts = new TextToSpeech(mContext, this);
        }
    }

    @Override
    public void onInit(int status) {
        // A callback that arrives after destroy finds mTts null and does nothing.
        if (mTts == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TextToSpeech init failed: " + status);
            // After a failure isReady stays false, so later texts keep going to pending.
            return;
        }
        int result = mTts.setLanguage(Locale.CHINA);
        // Missing Chinese support is only logged. The engine is still marked ready and used.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.e(TAG, "Chinese speech is not supported on this device: " + result);
        }
        isReady = true;
        // Copied before clearing so that pending is empty when speaking starts. Arrival order is
        // kept.
        List<String> texts = new ArrayList<String>(pending);
        pending.clear();
        for (String text : texts) {
            speak(text);
        }
    }

    public void startSpeaking(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // The same text within 1000 ms is dropped. For example, "前方右转" at 10000 ms is spoken, the
        // same text at 10500 ms is skipped, and at 11200 ms it is spoken again. A skipped repeat
        // does not reset the time.
        if (text.equals(lastText) && now - lastTextTime < REPEAT_WINDOW_MS) {
            return;
        }
        // Recorded before the engine checks, so a repeat is dropped even while there is no engine
        // yet.
        lastText = text;
        lastTextTime = now;
        // Without an engine, before init or after destroy, the text is dropped, not kept.
        if (mTts == null) {
            return;
        }
        if (!isReady) {
            pending.add(text);
            return;
        }
        speak(text);
    }

    @SuppressWarnings("deprecation")
    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_ADD plays after what is already queued instead of cutting it off. Each call
            // gets a new utterance id.
            mTts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG + (utteranceId++));
        } else {
            // Before Lollipop, the older speak overload with a parameter map is used.
            mTts.speak(text, TextToSpeech.QUEUE_ADD, new HashMap<String, String>());
        }
    }

    public void stopSpeaking() {
        // Pending texts are discarded too, so nothing plays when the engine later becomes ready.
        pending.clear();
        if (mTts != null) {
            mTts.stop();
        }
    }

    /**
     * Shuts the engine down and drops the shared instance; the next getInstance builds a new one.
     */
    public void destroy() {
        stopSpeaking();
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        isReady = false;
        lastText = null;
        // Uses the same lock as getInstance. ttsManager is cleared only while it still points at
        // this object, so an older instance cannot clear a newer one.
        synchronized (TTSController.class) {
            if (ttsManager == this) {
                ttsManager = null;
            }
        }
    }

    // ---- AMapNaviListener: only the guidance text is spoken ----

    @Override
    public void onGetNavigationText(int type, String text) {
        // Goes through the repeat check, so it drops the copy of a prompt that NaviActivity also
        // passes in.
        startSpeaking(text);
    }

    /**
     * The remaining callbacks are required by AMapNaviListener and do nothing here.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    /**
     * The interface declares overloads for both the com.amap.api.navi and the com.autonavi.tbt
     * model types, so each one has an empty body.
     */
    @Override
    public void onArriveDestination(NaviStaticInfo naviStaticInfo) {
    }

    @Override
    public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayId) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }
}

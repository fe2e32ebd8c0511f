/*
 * Exercises route planning and voice navigation. CalculateRouteActivity takes a destination either
 * as direct map_* extras or as a routeData bundle, marks it on the map, waits for a location fix,
 * then hands start and end coordinates to NaviActivity. NaviActivity calculates the route and
 * speaks its guidance through TextToSpeech. The helpers build the route screen with location
 * permissions, feed a simulated GPS fix, read markers as title@lat,lng and list rows as strings,
 * and click with the looper idled on both sides. Each test ends by destroying the controllers it
 * built.
 */
package com.ixvizo.opdj.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps.model.Marker;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RouteTest extends ScreenTestBase {

    private static ActivityController<CalculateRouteActivity> route(Intent intent) {
        // Permissions are granted before setup, so the permission checks made while the screen is
        // created already see them.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(CalculateRouteActivity.class, intent).setup();
    }

    private static void fix(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation reports the fix to the LocationManager's listeners, and the idle
        // afterwards runs what the screen posts in response.
        shadowOf(lm).simulateLocation(here);
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> markers(CalculateRouteActivity screen) {
        List<String> out = new ArrayList<>();
        for (Marker m : screen.routeMap.getMap().getMapScreenMarkers()) {
            out.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        return out;
    }

    private static void click(View view) {
        // Idling before the click finishes pending callbacks, and idling after it runs whatever
        // the click posted.
        shadowOf(getMainLooper()).idle();
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** The engine the controller speaks through comes up; what it has spoken. */
    private static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is fired by hand with SUCCESS before the spoken list is read from the latest
        // engine instance.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void pageRouteWalksThroughNaviWithSpokenGuidance() {
        // As PublicActivity opens it: the page's map_* values as the intent's own extras.
        Intent intent = new Intent(app(), CalculateRouteActivity.class).putExtra("map_longitude", "113.33")
                .putExtra("map_latitude", "23.13").putExtra("map_address", "天河区天河路385号").putExtra("map_city", "广州市");
        ActivityController<CalculateRouteActivity> controller = route(intent);
        CalculateRouteActivity screen = controller.get();
        // Before any fix only the destination marker exists, titled with map_address and placed at
        // the parsed extras.
        assertEquals("[天河区天河路385号@23.13,113.33]", markers(screen).toString());
        click(screen.routeNavi);
        // Asking to navigate without a fix only shows the locating toast.
        assertEquals("正在定位，请稍候", ShadowToast.getTextOfLatestToast());

        fix(23.12, 113.30);
        // The fix adds a second marker for the user's position; 113.30 prints as 113.3 because
        // positions are formatted as doubles.
        assertEquals("[天河区天河路385号@23.13,113.33, 我的位置@23.12,113.3]", markers(screen).toString());
        click(screen.routeBus);
        assertEquals(View.GONE, screen.routeMap.getVisibility());
        // The 3.3 km is the straight-line distance. 0.01° of latitude is about 1.11 km, and 0.03°
        // of longitude at latitude 23.1° is about 3.07 km. Their hypotenuse, about 3.27 km, rounds
        // to 3.3.
        assertEquals("[起点：我的位置, 终点：天河区天河路385号, 直线距离：3.3公里, 公交出行没有语音导航，请选择驾车、骑行或步行导航]",
                lines(screen.mBusResultList).toString());
        click(screen.routeNavi);
        assertEquals("公交出行没有语音导航，请选择驾车、骑行或步行", ShadowToast.getTextOfLatestToast());

        click(screen.routeWalk);
        assertEquals(View.VISIBLE, screen.routeMap.getVisibility());
        click(screen.routeNavi);
        Intent navi = nextStarted(screen, NaviActivity.class);
        // Walk mode sends navi_type 3, with the fix as start and the destination as end. The end
        // latitude travels under the key navi_lend_atitude, which sender and receiver must both
        // keep.
        assertEquals(3, navi.getIntExtra("navi_type", 0));
        assertEquals(23.12, navi.getDoubleExtra("navi_start_latitude", 0), 1e-9);
        assertEquals(113.30, navi.getDoubleExtra("navi_start_longitude", 0), 1e-9);
        assertEquals(23.13, navi.getDoubleExtra("navi_lend_atitude", 0), 1e-9);
        assertEquals(113.33, navi.getDoubleExtra("navi_end_longitude", 0), 1e-9);

        // The navigator calculates the walk and starts guidance, which is spoken.
        ActivityController<NaviActivity> naviController = Robolectric.buildActivity(NaviActivity.class, navi).setup();
        NaviActivity guidance = naviController.get();
        // Idling lets the navigator finish calculating the walk and start guidance before the
        // spoken text is read.
        shadowOf(getMainLooper()).idle();
        // The announced 3.3 km total matches the straight-line figure shown earlier for the same
        // two points.
        assertEquals("[开始导航，全程3.3公里]", spoken().toString());

        // Back asks before leaving.
        ViewGroup naviView = (ViewGroup) guidance.findViewById(R.id.navi_view);
        // The first child of navi_view acts as the navigator's back control here.
        click(naviView.getChildAt(0));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出导航", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative answer dismisses the dialog and keeps guidance running; only the positive
        // answer below finishes the screen.
        assertFalse(ask.isShowing() || guidance.isFinishing());
        click(naviView.getChildAt(0));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(guidance.isFinishing());
        naviController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    @Test
    public void orderScreensPassRouteDataOrNone() {
        // MaintainActivity's bundle: coordinates, and the street under map_city.
        Bundle data = new Bundle();
        data.putString("map_longitude", "113.26");
        data.putString("map_latitude", "23.11");
        // In this bundle the street travels under map_city, and the marker title is taken from it.
        data.putString("map_city", "中山五路1号");
        ActivityController<CalculateRouteActivity> controller =
                route(new Intent(app(), CalculateRouteActivity.class).putExtra("routeData", data));
        assertEquals("[中山五路1号@23.11,113.26]", markers(controller.get()).toString());
        controller.pause().stop().destroy();

        // An order screen whose order has not loaded passes no bundle.
        controller = route(new Intent(app(), CalculateRouteActivity.class).putExtra("routeData", (Bundle) null));
        // A null routeData gives no destination. The screen shows a toast at start, places no
        // markers, and refuses navigation even after a fix.
        CalculateRouteActivity screen = controller.get();
        assertEquals("没有目的地的坐标，无法规划路线", ShadowToast.getTextOfLatestToast());
        assertTrue(markers(screen).isEmpty());
        fix(23.12, 113.30);
        click(screen.routeNavi);
        assertEquals("没有目的地的坐标，无法导航", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void failedRouteShowsTheErrorText() {
        // A destination without coordinates reaches the navigator as 0,0: no end point.
        Intent navi = new Intent(app(), NaviActivity.class).putExtra("navi_type", 2)
                .putExtra("navi_start_latitude", 23.12).putExtra("navi_start_longitude", 113.30);
        // With no end extras both end coordinates default to 0. The navigator rejects this with
        // error 6, shows it in the toast and speaks nothing.
        ActivityController<NaviActivity> controller = Robolectric.buildActivity(NaviActivity.class, navi).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals("errorInfo：6,Message：终点错误", ShadowToast.getTextOfLatestToast());
        assertTrue(spoken().isEmpty());
        controller.pause().stop().destroy();
    }
}

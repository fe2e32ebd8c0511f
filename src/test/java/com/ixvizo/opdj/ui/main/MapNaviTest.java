/*
 * Drives the page's mapNavi bridge call in PublicActivity under Robolectric and checks which
 * navigation targets it offers and opens. The ShadowPlaces geocoder answers only names stored in
 * its static PLACES map, so page() seeds one place before building the activity. installAmap()
 * must run before page() when a test wants the external map app offered. pick() waits for the
 * bottom-sheet chooser, records its titles and clicks one, and assertRouteTo() checks the extras
 * the in-app route screen receives.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.GridView;

import com.cocosw.bottomsheet.BottomSheet;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.map.CalculateRouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every Geocoder created during these tests is backed by ShadowPlaces, so lookups answer from
 * PLACES alone.
 */
@Config(shadows = MapNaviTest.ShadowPlaces.class)
public class MapNaviTest extends ScreenTestBase {

    /** The device's geocoder: knows the places the test names (name → latitude, longitude). */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Values are {latitude, longitude}. The map is static and nothing clears it, so entries
         * outlive a single test; page() re-puts the same key each time.
         */
        static final Map<String, double[]> PLACES = new HashMap<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available on every call.
            return true;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            double[] p = PLACES.get(name);
            if (p != null) {
                Address a = new Address(Locale.CHINA);
                a.setLatitude(p[0]);
                a.setLongitude(p[1]);
                found.add(a);
            }
            // The listener is called even on a miss, with an empty list;
            // withoutMapAppTheRouteScreenOpens relies on this when it expects nothing to open.
            listener.onGeocode(found);
        }

        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            // Reverse lookups always report no results.
            listener.onGeocode(new ArrayList<Address>());
        }
    }

    private static PublicActivity page() {
        // Permissions and the geocoder entry must be in place before setup(), which takes the
        // activity through create, start and resume.
        shadowApp().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        ShadowPlaces.PLACES.put("广州市天河区天河路385号", new double[]{23.1376, 113.3245});
        return Robolectric.buildActivity(PublicActivity.class,
                new Intent().putExtra("url", UrlConfig.SERVER + "orderCenter/toWeReceviedPage.do?")).setup().get();
    }

    private static JavaScriptInterface bridge(PublicActivity page) {
        // Returns the object the activity registered on its WebView under the name AndroidJsi;
        // calls on it run directly, not through JavaScript.
        return (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.public_webcontentweb))
                .getJavascriptInterface("AndroidJsi");
    }

    /** Installs the AMap app with an activity that answers its navigation links. */
    private static void installAmap() {
        // The shadow package manager records the package from this PackageInfo, and the
        // applicationInfo carries the same package name.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.autonavi.minimap";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName navi = new ComponentName(info.packageName, "com.autonavi.map.activity.NewMapActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(navi);
        // VIEW plus DEFAULT category plus the androidamap scheme lets resolveActivity with
        // MATCH_DEFAULT_ONLY find this activity for the link the page builds.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("androidamap");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(navi, filter);
    }

    /** The chooser's items by title, then the one picked. */
    private static List<String> pick(String title) {
        // Only works after a bridge call has shown the chooser; it waits until the latest dialog
        // is a BottomSheet that is showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheet && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) sheet.findViewById(R.id.bottom_sheet_gridview);
        List<String> titles = new ArrayList<>();
        int picked = -1;
        // Only MenuItem entries count. If two items share a title, the later index is the one
        // clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem) {
                titles.add(((MenuItem) item).getTitle().toString());
                if (title.equals(((MenuItem) item).getTitle().toString())) {
                    picked = i;
                }
            }
        }
        // The click goes through the grid's item-click listener, and idling the main looper then
        // lets the sheet's follow-up work, such as starting an activity, run.
        grid.performItemClick(null, picked, grid.getAdapter().getItemId(picked));
        shadowOf(getMainLooper()).idle();
        return titles;
    }

    private static void assertRouteTo(Intent route) {
        // The route extras repeat the strings given to mapNavi unchanged, not the geocoded
        // coordinates.
        assertEquals("113.33", route.getStringExtra("map_longitude"));
        assertEquals("23.13", route.getStringExtra("map_latitude"));
        assertEquals("天河区天河路385号", route.getStringExtra("map_address"));
        assertEquals("广州市", route.getStringExtra("map_city"));
    }

    @Test
    public void installedMapAppIsOfferedBesideTheInAppRoute() {
        // The app must be installed before the page exists for the chooser to list it.
        installAmap();
        PublicActivity page = page();
        bridge(page).mapNavi("113.33", "23.13", "天河区天河路385号", "广州市");
        List<String> titles = pick("高德地图");
        // The in-app entry is listed first and the installed app after it.
        assertEquals("[APP自带地图, 高德地图]", titles.toString());
        // The map app gets the geocoded place.
        Intent amap = shadowOf(page).getNextStartedActivity();
        // The link carries the geocoded point, not the values passed: the lookup name is the city
        // followed by the address, which matches the key seeded in page() and yields lat=23.1376
        // and lon=113.3245 instead of 23.13 and 113.33.
        assertEquals("androidamap://navi?sourceApplication=opdj&lat=23.1376&lon=113.3245&dev=1&style=2",
                amap.getDataString());
        // Proves the filter from installAmap() resolves the link to the installed package.
        assertEquals("com.autonavi.minimap",
                app().getPackageManager().resolveActivity(amap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);

        // Each mapNavi call shows the chooser again; this time picking the first entry starts
        // CalculateRouteActivity.
        bridge(page).mapNavi("113.33", "23.13", "天河区天河路385号", "广州市");
        pick("APP自带地图");
        assertRouteTo(nextStarted(page, CalculateRouteActivity.class));
    }

    @Test
    public void withoutMapAppTheRouteScreenOpens() {
        // Nothing is installed here, so no chooser is shown and the route screen starts directly.
        PublicActivity page = page();
        bridge(page).mapNavi("113.33", "23.13", "天河区天河路385号", "广州市");
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertRouteTo(nextStarted(page, CalculateRouteActivity.class));
        // Guards that the direct path never showed a chooser.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheet);

        // A place the geocoder does not know opens nothing.
        bridge(page).mapNavi("113.33", "23.13", "不存在的地址", "广州市");
        // The geocoder returns an empty list for this name, so after idling no activity has been
        // started.
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}

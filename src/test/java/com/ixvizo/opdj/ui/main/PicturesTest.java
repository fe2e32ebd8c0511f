/*
 * Covers the picture flows reached from the web page. The displayImage bridge call and an order
 * screen's photo strip both open ImageShowActivity at a chosen index. The onOpenAlbum call opens
 * AlbumActivity, whose picks return to the page as a count. Gallery serves the media index as a
 * ContentProvider over its static ROWS, and shown() builds the viewer from an intent and reads
 * back the current page, the page count and that page's image URI. The album test must register
 * Gallery under MediaStore.AUTHORITY and grant the image permission before the page asks for the
 * album.
 */
package com.ixvizo.opdj.ui.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ScreenTestBase;
import com.ixvizo.opdj.adapter.FollowOrderAdapter;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.config.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicturesTest extends ScreenTestBase {

    /**
     * Three URLs joined by "--", the separator displayImage receives and that the strip test
     * splits on.
     */
    private static final String URLS = "file:///sdcard/orders/a.jpg--file:///sdcard/orders/b.jpg--file:///sdcard/orders/c.jpg";

    /** The device's picture index: path and time added; sorted as the query asks. */
    public static class Gallery extends ContentProvider {
        /**
         * Each row is {file path, DATE_ADDED as a decimal string}. The list is static and never
         * cleared, so rows added in one test remain for the rest of the run.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Sorting a copy leaves ROWS in insertion order for later queries.
            List<String[]> rows = new ArrayList<>(ROWS);
            // Only the exact sort order "date_added DESC" is honoured. Any other sort, as well as
            // projection, selection and args, is ignored and rows come back in insertion order.
            if ((MediaStore.Images.Media.DATE_ADDED + " DESC").equals(sortOrder)) {
                // Newest first: a row with time 1700000004 comes before one with 1700000001.
                rows.sort((a, b) -> Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1])));
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing; only queries are served.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static PublicActivity page(String path) {
        // The activity is built with only the url extra and taken through setup().
        return Robolectric.buildActivity(PublicActivity.class, new Intent().putExtra("url", UrlConfig.SERVER + path)).setup().get();
    }

    private static JavaScriptInterface bridge(PublicActivity page) {
        return (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.public_webcontentweb))
                .getJavascriptInterface("AndroidJsi");
    }

    /** The viewer opened with the extras given: the page shown of how many, and its picture. */
    private static String shown(Intent intent) {
        // setup() brings the viewer to resumed so the pager has laid out its child pages.
        ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.imageshow_pager);
        // Starts as "current index/count", for example "1/3".
        String text = pager.getCurrentItem() + "/" + pager.getAdapter().getCount();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager keeps each child's position in a non-public LayoutParams field, read here
            // by reflection to find the child showing the current item.
            if (ReflectionHelpers.<Integer>getField(page.getLayoutParams(), "position") == pager.getCurrentItem()) {
                String controller = String.valueOf(((SimpleDraweeView) page).getController());
                // Cuts the URI out of the controller's toString text between "uri=" and ",
                // cacheChoice", so a change in that text format breaks the helper.
                text += " " + controller.substring(controller.indexOf("uri=") + 4, controller.indexOf(", cacheChoice"));
                // A tap on the picture closes the viewer.
                page.performClick();
            }
        }
        // This fails if the current item's page was not among the laid-out children, since then no
        // tap happened.
        assertTrue(viewer.isFinishing());
        return text;
    }

    @Test
    public void pageAndPhotoStripOpenTheViewerAtTheIndex() {
        PublicActivity page = page("orderCenter/toWeReceviedPage.do?");
        bridge(page).displayImage("1", URLS);
        shadowOf(getMainLooper()).idle();
        assertEquals("1/3 file:///sdcard/orders/b.jpg", shown(nextStarted(page, ImageShowActivity.class)));

        // An order screen's photo strip: the third photo tapped opens the viewer over all three, as
        // the order screens' listeners pass it on.
        List<String> photos = Arrays.asList(URLS.split("--"));
        // The adapter is built directly with the page as its context, outside any order screen.
        FollowOrderAdapter strip = new FollowOrderAdapter(photos, page);
        List<Intent> opened = new ArrayList<>();
        // The listener builds the same "index" and "imgUrls" extras the viewer reads.
        strip.setClickListener((index, imgUrls) -> opened.add(new Intent(page, ImageShowActivity.class)
                .putExtra("index", index).putExtra("imgUrls", imgUrls)));
        // The raw cast allows the generic createViewHolder and bindViewHolder calls without naming
        // the adapter's own holder type.
        @SuppressWarnings({"rawtypes", "unchecked"})
        RecyclerView.Adapter<RecyclerView.ViewHolder> raw = (RecyclerView.Adapter) strip;
        RecyclerView.ViewHolder holder = raw.createViewHolder(new RecyclerView(page), 0);
        // Binding position 2 makes the tap report index 2, which is the third URL and gives "2/3
        // .../c.jpg".
        raw.bindViewHolder(holder, 2);
        holder.itemView.findViewById(R.id.follow_iv).performClick();
        assertEquals("2/3 file:///sdcard/orders/c.jpg", shown(opened.get(0)));
    }

    @Test
    public void albumKeepsTheCallersLimitAndReturnsThePicks() {
        for (int i = 1; i <= 4; i++) {
            // Times rise with i, so under the descending sort the grid shows p4, p3, p2, p1 at
            // positions 0 to 3.
            Gallery.ROWS.add(new String[]{"/sdcard/DCIM/p" + i + ".jpg", String.valueOf(1700000000L + i)});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));
        shadowApp().grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // The feedback page allows 3 pictures.
        PublicActivity page = page("sysCenter/feedBack.do?userAccount=13800000001");
        bridge(page).onOpenAlbum();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // The album is started for a result with request code 66.
        assertEquals(66, request.requestCode);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, request.intent).setup().get();
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        // The grid fills asynchronously from the provider, so the test waits for all four rows.
        idleUntil(() -> grid.getAdapter().getCount() == 4);
        TextView confirm = (TextView) album.findViewById(R.id.album_confirm);
        assertEquals("确定(0/3)", confirm.getText().toString());
        // Positions 0, 1 and 2 are selected; the fourth click would go over the page's limit of 3
        // and only shows the toast.
        for (int position : new int[]{0, 1, 2, 3}) {
            grid.performItemClick(null, position, position);
        }
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        // Clicking 1 again deselects it, leaving {0, 2}; clicking 3 then selects it, giving {0, 2,
        // 3} and the count 3/3.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        assertEquals("确定(3/3)", confirm.getText().toString());
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        Intent picked = shadowOf(album).getResultIntent();
        // Positions 0, 2 and 3 hold p4, p2 and p1; grid order and selection order agree here.
        assertEquals("[/sdcard/DCIM/p4.jpg, /sdcard/DCIM/p2.jpg, /sdcard/DCIM/p1.jpg]",
                picked.getSerializableExtra("outputList").toString());

        // The page is told how many.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, picked);
        // Handing the result back makes the page run setupPhotosNumber with the number of paths
        // picked.
        assertEquals("javascript:setupPhotosNumber('3')", loadedUrl((WebView) page.findViewById(R.id.public_webcontentweb)));
    }
}

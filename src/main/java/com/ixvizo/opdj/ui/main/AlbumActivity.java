/*
 * Picture picker for the device. start packs the limit, mode and earlier picks into the intent,
 * and init reads them back into limit, showCount, returnOnTap and selected, then asks for the read
 * permission. Once the permission is granted, loadImages runs queryImages in the background, and
 * showImages merges the result with the earlier picks into images. The grid adapter draws images
 * with a tick for each path in selected. onItemClick changes selected, and confirm, or a tap when
 * returnOnTap is set, returns a copy of it through finishWithSelection. images and selected are
 * shared with the adapter and are changed only on the main thread.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: lists the pictures on the device (newest first), lets the user tick up to a limit and
 * hands the paths back. Started with start(); the caller gets request code 66, RESULT_OK and the
 * picked paths under "outputList" (ArrayList&lt;String&gt;). Back returns RESULT_CANCELED.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * start uses this code, so the caller matches it in onActivityResult.
     */
    public static final int REQUEST_CODE = 66;
    public static final String KEY_OUTPUT_LIST = "outputList";
    /** Picking mode: several pictures up to the limit. Any other mode picks a single picture. */
    public static final int MODE_MULTIPLE = 1;

    private static final String EXTRA_LIMIT = "album_limit";
    private static final String EXTRA_MODE = "album_mode";
    private static final String EXTRA_SHOW_COUNT = "album_show_count";
    private static final String EXTRA_PRESELECT = "album_preselect";
    private static final String EXTRA_RETURN_ON_TAP = "album_return_on_tap";
    private static final String EXTRA_SELECTED = "album_selected";
    /**
     * Code of the permission prompt, checked in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_IMAGES = 67;
    /** Tiles per row; activity_album's grid has the same numColumns. */
    private static final int COLUMNS = 3;

    private ImageButton universalBack;
    private AppCompatTextView universalTitle;
    private GridView albumGrid;
    private TextView albumEmpty;
    private Button albumConfirm;

    /**
     * The most pictures that may be picked. It is at least 1, and exactly 1 outside MODE_MULTIPLE.
     */
    private int limit;
    private boolean showCount;
    private boolean returnOnTap;
    /** All pictures shown, in grid order. */
    private final List<String> images = new ArrayList<String>();
    /** The picked paths, in the order they were picked. */
    private final ArrayList<String> selected = new ArrayList<String>();
    private AlbumAdapter mAdapter;

    /**
     * @param activity    the caller; it receives the result on request code 66
     * @param limit       how many pictures may be picked at most
     * @param mode        MODE_MULTIPLE (1) picks up to limit; any other value picks one picture
     * @param showCount   the confirm button shows "picked/limit"
     * @param preselect   the pictures in selected start ticked
     * @param returnOnTap a tap that ticks a picture returns the selection at once, with no confirm
     * @param selected    the paths picked before; may be null
     */
    public static void start(Activity activity, int limit, int mode, boolean showCount, boolean preselect,
                             boolean returnOnTap, ArrayList<String> selected) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(EXTRA_LIMIT, limit);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_SHOW_COUNT, showCount);
        intent.putExtra(EXTRA_PRESELECT, preselect);
        intent.putExtra(EXTRA_RETURN_ON_TAP, returnOnTap);
        // A null list becomes an empty one, so the extra is always present.
        intent.putExtra(EXTRA_SELECTED, selected != null ? new ArrayList<String>(selected) : new ArrayList<String>());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_album;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init(Bundle savedInstanceState) {
        universalBack = (ImageButton) findViewById(R.id.universal_back);
        universalTitle = (AppCompatTextView) findViewById(R.id.universal_title);
        // This screen has no use for the shared header's more button.
        findViewById(R.id.universal_more).setVisibility(View.GONE);
        albumGrid = (GridView) findViewById(R.id.album_grid);
        albumEmpty = (TextView) findViewById(R.id.album_empty);
        albumConfirm = (Button) findViewById(R.id.album_confirm);
        universalTitle.setText("相册");

        Intent intent = getIntent();
        // A missing mode defaults to multiple, but a missing limit is 1, so the default still
        // picks one picture.
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_MULTIPLE);
        // For example, mode 1 with limit 0 gives limit 1, and mode 2 with limit 9 also gives limit
        // 1.
        limit = mode == MODE_MULTIPLE ? Math.max(1, intent.getIntExtra(EXTRA_LIMIT, 1)) : 1;
        showCount = intent.getBooleanExtra(EXTRA_SHOW_COUNT, false);
        returnOnTap = intent.getBooleanExtra(EXTRA_RETURN_ON_TAP, false);
        // Earlier picks are kept only when preselect is set. Nulls and duplicates are skipped and
        // the list is cut at limit, so 5 paths with limit 3 keep the first 3.
        if (intent.getBooleanExtra(EXTRA_PRESELECT, false)) {
            ArrayList<String> before = (ArrayList<String>) intent.getSerializableExtra(EXTRA_SELECTED);
            if (before != null) {
                for (String path : before) {
                    if (path != null && !selected.contains(path) && selected.size() < limit) {
                        selected.add(path);
                    }
                }
            }
        }

        mAdapter = new AlbumAdapter(this);
        albumGrid.setAdapter(mAdapter);
        albumGrid.setOnItemClickListener(this);
        universalBack.setOnClickListener(this);
        albumConfirm.setOnClickListener(this);
        // Sets the button text before any pictures load, so the count already reflects the
        // preselected paths.
        updateConfirm();

        // From API 33 pictures need READ_MEDIA_IMAGES; before that, the storage read permission.
        String permission = Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_IMAGES) {
            // An empty grantResults, as when the prompt is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                showTextToast("没有读取相册的权限");
                // The empty list still goes through showImages, which keeps earlier picks whose
                // files exist and otherwise shows the empty text.
                showImages(new ArrayList<String>());
            }
        }
    }

    /**
     * Queries the device's pictures off the main thread, newest first.
     */
    private void loadImages() {
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                return queryImages(getApplicationContext());
            }

            @Override
            protected void onPostExecute(List<String> result) {
                // The activity may have closed while the query ran; its views are then left alone.
                if (!isFinishing()) {
                    showImages(result);
                }
            }
        }.execute();
    }

    /**
     * Returns the file path of every picture in the external media store, newest added first and
     * without duplicates. A failing query yields whatever was gathered before the failure.
     */
    @SuppressWarnings("deprecation")
    static List<String> queryImages(Context context) {
        List<String> paths = new ArrayList<String>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // A path listed twice keeps its first, newest, position.
                    if (path != null && !paths.contains(path)) {
                        paths.add(path);
                    }
                }
            }
        } catch (RuntimeException e) {
            // A provider that refuses the query leaves the album empty.
        } finally {
            // Closed in finally, so the cursor is released even when reading throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * Shows the pictures. A picture picked before that the query does not list (not yet indexed)
     * is put first while its file still exists, so it stays visible and can be unticked; one whose
     * file is gone is dropped from the selection.
     */
    private void showImages(List<String> found) {
        images.clear();
        // Loops over a copy because selected.remove is called inside the loop.
        for (String path : new ArrayList<String>(selected)) {
            if (!found.contains(path)) {
                // Example: picks [a, b] with found [b, c]. If a exists, images becomes [a, b, c];
                // if a is gone it leaves selected and images is [b, c].
                if (new File(path).exists()) {
                    images.add(path);
                } else {
                    selected.remove(path);
                }
            }
        }
        images.addAll(found);
        mAdapter.notifyDataSetChanged();
        // Exactly one of the empty text and the grid is visible.
        albumEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        albumGrid.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        // The count may have dropped if picks with missing files left selected.
        updateConfirm();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position);
        // A tap on a ticked picture always unticks it, even when returnOnTap is set.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (limit == 1) {
            selected.clear();
            selected.add(path);
            if (returnOnTap) {
                finishWithSelection();
                return;
            }
        } else if (selected.size() >= limit) {
            showTextToast("最多只能选择" + limit + "张图片");
            return;
        } else {
            selected.add(path);
            if (returnOnTap) {
                finishWithSelection();
                return;
            }
        }
        // Redraws the ticks and the count after any change that did not finish the activity.
        mAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        if (showCount) {
            // Example: two picks with limit 9 read 确定(2/9).
            albumConfirm.setText("确定(" + selected.size() + "/" + limit + ")");
        } else {
            albumConfirm.setText("确定");
        }
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        // The result carries a copy, so it does not share this activity's list.
        data.putExtra(KEY_OUTPUT_LIST, new ArrayList<String>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.album_confirm:
                finishWithSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Draws images in order. Each tile shows its picture cropped to a square and a tick that
     * matches selected.
     */
    private class AlbumAdapter extends BaseAdapter {
        private final Context context;

        AlbumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Tiles are reused. The holder in the tag spares repeated findViewById calls on
            // recycled tiles.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_album, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_album_image);
                holder.check = (CheckBox) convertView.findViewById(R.id.item_album_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = images.get(position);
            // The tile side comes from the screen width: 1080 pixels over 3 columns gives 360. max
            // keeps it at least 1 for resize.
            int size = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / COLUMNS);
            // Loading into a reused ImageView cancels its earlier request, so a recycled tile does
            // not end up with the old picture.
            Picasso.with(context).load(new File(path)).resize(size, size).centerCrop()
                    .placeholder(R.drawable.lsb_album_placeholder).into(holder.image);
            holder.check.setChecked(selected.contains(path));
            return convertView;
        }
    }

    /**
     * Holds one tile's views and is stored as the tile's tag.
     */
    private static class ViewHolder {
        ImageView image;
        CheckBox check;
    }
}

// Stand-in for the BGA photo picker library (no registry serves it). The gallery is a device: this
// plain Activity lists the pictures in the device's MediaStore (newest first, by file path) and
// returns the picked paths. A tap ticks or unticks a picture; once as many as maxChooseCount are
// ticked the screen closes with RESULT_OK and the paths, which getSelectedImages reads back. Back
// closes it with RESULT_CANCELED. Left out: thumbnails, previews, taking a photo (takePhotoDir)
// and the scroll option.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_MAX_CHOOSE_COUNT = "cn.bingoogolapple.photopicker.MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_PHOTOS = "cn.bingoogolapple.photopicker.SELECTED_PHOTOS";

    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxChooseCount;
    private ListView listView;

    public static Intent newIntent(Context context, File takePhotoDir, int maxChooseCount,
                                   ArrayList<String> selectedPhotos, boolean pauseOnScroll) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
        return intent;
    }

    /** The paths picked, from the result intent. */
    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxChooseCount = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1));
        loadImages();
        ArrayList<String> preselected = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (preselected != null) {
            for (String path : preselected) {
                int index = paths.indexOf(path);
                if (index >= 0) {
                    selected.add(path);
                    listView.setItemChecked(index, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (selected.remove(path)) {
                    listView.setItemChecked(position, false);
                    return;
                }
                selected.add(path);
                listView.setItemChecked(position, true);
                // The library's picker hands back its choice when its title-bar submit button is
                // tapped; this stub instead returns as soon as the count is reached, so no submit
                // tap is ever needed.
                if (selected.size() >= maxChooseCount) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, new ArrayList<>(selected));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        setContentView(listView);
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null && !path.isEmpty()) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }
}

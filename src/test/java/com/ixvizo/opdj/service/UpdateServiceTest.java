/*
 * Runs UpdateService against the stub server, started the way the update dialog starts it, with a
 * "downurl" extra. Progress is observed through the text of notification 0. A successful download
 * must leave a complete APK in external storage and start the installer through the app's file
 * provider. A missing package must end in the failure text, with no file content written and no
 * activity started. External storage is marked mounted before every test.
 */
package com.ixvizo.opdj.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixvizo.opdj.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Properties;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UpdateServiceTest extends ScreenTestBase {

    private NotificationManager notifications;

    @Before
    public void storageMounted() {
        // Without a mounted state the service has nowhere to write the package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts the service as the update dialog does. */
    private UpdateService start(String downurl) {
        Intent intent = new Intent(app(), UpdateService.class).putExtra("downurl", downurl);
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, intent).create();
        // Delivering the intent with flags 0 and start id 1 is what makes the service begin the
        // download.
        controller.startCommand(0, 1);
        return controller.get();
    }

    private String shown() {
        // Notification id 0 is the one the service keeps updating; the helper returns null while
        // nothing has been posted.
        Notification n = shadowOf(notifications).getNotification(0);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void downloadsThePackageAndOpensTheInstaller() throws Exception {
        UpdateService service;
        // The stand-in answers only once the test lets go of it: the first notification is seen.
        synchronized (server) {
            service = start(server.url() + "resource/app_update/opdj.apk");
            assertEquals("0%", shown());
        }
        idleUntil(() -> "下载完成,点击安装".equals(shown()));

        File apk = new File(Environment.getExternalStorageDirectory(), "opdj.apk");
        // Opening the file as a ZipFile proves that the saved bytes form a whole archive. The
        // properties entry and the dex size tie it to the package served.
        try (ZipFile zip = new ZipFile(apk)) {
            Properties version = new Properties();
            version.load(zip.getInputStream(zip.getEntry("version.properties")));
            assertEquals("1.1", version.getProperty("versionName"));
            assertEquals(40960, zip.getEntry("classes.dex").getSize());
        }
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The data is a content URI under the fileProvider authority rather than a file path. The
        // read-grant flag is what lets the installer open it.
        assertEquals(Uri.parse("content://com.ixvizo.opdj.fileProvider/external/opdj.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void aMissingPackageIsReportedAsFailed() {
        UpdateService service = start(server.url() + "resource/app_update/opdj-9.apk");
        idleUntil(() -> "下载失败!".equals(shown()));
        // length() is 0 both for a missing file and for an empty one, so this holds in either
        // case.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "opdj-9.apk").length() > 0);
        assertEquals(null, shadowOf(service).getNextStartedActivity());
    }
}

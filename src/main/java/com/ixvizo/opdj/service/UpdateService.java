/*
 * Downloads an install package in the background and drives one status-bar notification through
 * start, progress, success and failure. onStartCommand reads the download URL from the "downurl"
 * extra, picks the target file on external storage, posts a 0% notification and starts a worker
 * thread that calls downFile. downFile streams the response into the file and refreshes the
 * notification roughly every ten percent. The worker reports the outcome to handler as a Message.
 * Handler then either opens the installer and posts a tap-to-install notification, or posts a
 * failure notification.
 */
package com.ixvizo.opdj.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.main.HtmlActivity;
import com.ixvizo.opdj.util.StrUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新服务， 后台自动下载更新软件
 */
public class UpdateService extends IntentService {
    //下载app
    private File packageFile;
    //下载路径
    private String filepath;
    //更新软件
    private Intent updateIntent;
    //更新消息
    private PendingIntent pendingIntent;
    //通知栏
    private NotificationManager notificationManager;
    /**
     * Last notification built; reassigned by the worker thread inside downFile and by handler.
     */
    private Notification notification;
    //下载状态
    private static final int DOWNLOAD_COMPLETE = 1;
    /**
     * Message.what codes sent from the download thread to handler; any other value falls to the
     * default branch.
     */
    private static final int DOWNLOAD_FAIL = 2;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) { }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The same extra is both the URL fetched by downFile and the source of the saved file name
        // via StrUtil.getAppName.
        filepath = intent.getStringExtra("downurl");
        Logger.d("downurl:" + filepath);

        //下载文件保存
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            // The target file is chosen only when external storage is mounted; otherwise
            // packageFile is left as it was.
            String filename = StrUtil.getAppName(filepath);
            packageFile = new File(Environment.getExternalStorageDirectory(), filename);
        }

        //更新查看页面
        updateIntent = new Intent(this, HtmlActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        //设置通知栏
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setTicker("开始下载")
                .setContentText("0%")
                .build();
        // Id 0 is shared with the progress, completion and failure notifications, so each later
        // notify replaces this one.
        notificationManager.notify(0, notification);

        //开启线程下载软件
        new Thread(new Runnable() {
            // The Message is obtained when the Runnable is created, on the calling thread; run
            // sets its what and sends it back through handler.
            Message msg = handler.obtainMessage();

            @Override
            public void run() {
                msg.what = DOWNLOAD_COMPLETE;

                try {
                    if (packageFile.exists()) {
                        packageFile.delete();
                    }
                    long filesize = downFile(filepath, packageFile);
                    // Only a positive byte count reports success; a zero-byte body sends no
                    // message, so the notification keeps its last progress text.
                    if(0 < filesize){
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception from connecting, the HTTP status or I/O turns the same Message
                    // into a failure report.
                    msg.what = DOWNLOAD_FAIL;
                    handler.sendMessage(msg);
                }
            }

        }).start();

        // The superclass call hands the intent to IntentService's queue, which ends in the empty
        // onHandleIntent; the download runs only on the thread started above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Built with the no-argument constructor while the service is instantiated on the main thread,
     * so handleMessage runs on the main looper, where notifications are posted and activities
     * started.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    //点击安装PendingIntent
                    Uri uri = Uri.fromFile(packageFile);
                    Intent install_intent = new Intent(Intent.ACTION_VIEW);

                    //Android 7.0及以上通过FileProvider提供安装包Uri
                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                        Uri authorityUri = FileProvider.getUriForFile(UpdateService.this, "com.ixvizo.opdj.fileProvider", packageFile);
                        install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install_intent.setDataAndType(authorityUri, "application/vnd.android.package-archive");
                    }else {
                        install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install_intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    }

                    //点击通知进行安装
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, install_intent, 0);
                    // Tapping this notification fires the same install intent, and auto-cancel
                    // removes it once tapped.
                    notification = new Notification.Builder(UpdateService.this)
                            .setTicker("下载完成")
                            .setContentTitle("欧普到家")
                            .setContentText("下载完成,点击安装")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent).build();
                    notificationManager.notify(0, notification);

                    Logger.d("下载完成："+uri.toString());
                    stopService(updateIntent);
                    // The installer is also opened at once; FLAG_ACTIVITY_NEW_TASK, set in both
                    // branches, is required to start an activity from a service context.
                    startActivity(install_intent);
                    break;
                case DOWNLOAD_FAIL:
                    Logger.d("下载失败");
                    // On failure the notification opens HtmlActivity instead of the installer, and
                    // no activity is started automatically.
                    Intent intent_fail = new Intent(UpdateService.this, HtmlActivity.class);
                    //软件下载失败 跳转到HtmlActivity
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent_fail, 0);
                    notification = new Notification.Builder(UpdateService.this)
                            .setTicker("下载失败")
                            .setContentTitle("欧普到家")
                            .setContentText("下载失败!")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_SOUND)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true).build();
                    notificationManager.notify(0, notification);
                    break;
                default:
                    stopService(updateIntent);
                    break;
            }
        }
    };

    /**
     * 软件下载方法
     *
     * @return 文件长度
     */
    public long downFile(String urlStr, File file) throws Exception {
        int currentSize = 0;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream fos = null;
        long totalSize = 0;
        int downloadCount = 0;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            // Connecting waits up to 10 s and each read up to 20 s; a timeout throws and the
            // worker reports failure.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            int updateTotalSize = conn.getContentLength();
            // Only 404 is rejected here; other error statuses surface as an IOException from
            // getInputStream.
            if (conn.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            inStream = conn.getInputStream();
            fos = new FileOutputStream(file, false);

            // Copies in 4 KB chunks; read returns -1 at end of stream, which ends the loop.
            byte b[] = new byte[1024 * 4];
            int j = 0;
            while ((j = inStream.read(b)) > 0) {
                fos.write(b, 0, j);
                totalSize += j;
                // Notifies on the first chunk, then whenever the percentage exceeds downloadCount
                // by more than 10, with downloadCount growing by 10 per update. For example, after
                // the first chunk downloadCount is 10, so the next update comes at 21% (21 - 10 >
                // 10) and raises it to 20, and the one after at 31%.
                if (downloadCount == 0 || (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
                    downloadCount += 10;
                    notification = new Notification.Builder(UpdateService.this)
                            .setTicker("正在下载")
                            .setContentTitle("欧普到家")
                            .setContentText((int) (totalSize * 100 / updateTotalSize) + "%")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis()).build();
                    notificationManager.notify(0, notification);
                }
            }
        }
        finally {
            // Runs on success and failure alike, so exceptions still reach the caller after the
            // connection and streams are released.
            if (conn != null) conn.disconnect();
            if (inStream != null) inStream.close();
            if (fos != null) fos.close();
        }
        return totalSize;
    }
}

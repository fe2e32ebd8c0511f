/*
 * Every method except the five-argument onLogin only copies its arguments into a runnable and
 * forwards them untouched. That onLogin first stores the account in the app's preferences. No call
 * checks or converts its arguments, so values reach the listener exactly as the page's script
 * produced them. The bridge method returns to the page without waiting for the listener to finish.
 */
package com.ixvizo.opdj.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.config.KeyValueConfig;

/**
 * The bridge the server's pages call as "AndroidJsi". Page calls arrive on the WebView's script
 * thread; each one is handed to the listener (the screen) on the UI thread.
 */
public class JavaScriptInterface {

    /**
     * What the screen showing the pages does for each page call.
     */
    public interface OnInvokeListenter {
        void onLogin();

        void onLogout();

        void onGoBack();

        void onOpenAlbum();

        /**
         * The distance and coordinates arrive as numbers from the page, but isShowDialog stays
         * text, so the listener decides how to read it.
         */
        void onFinishOrder(String params, double instence, double latitude, double longitude, String isShowDialog, String message);

        /**
         * Both values are passed on as the page gave them; splitting imgUrls or reading index as a
         * number is the listener's work.
         */
        void displayImage(String index, String imgUrls);

        void handleError();

        void mapNavi(String longitude, String latitude, String address, String city);

        void onSubmitFeedback(String params);

        void PickingMasterType();

        void bindBank(String name, String btype);

        void toContents(String type);

        void modifyName(String name);

        void pushExitOrder(String teCode, String orderNumber);

        void toRepairOrder(String code, String type);

        void goTeAddress(String type, String provice, String city, String county);

        /**
         * The four- and five-argument goTeAddress are separate entries; the page picks one by the
         * number of arguments it passes.
         */
        void goTeAddress(String type, String provice, String city, String county, String street);

        void jumpLightDetection();

        void toSearchOrder();

        void toCommunity();

        void showDialogMsg(String content);

        void scanCode();

        void goRedPktList(String code);

        void tranTeType(String teType);
    }

    /**
     * Used only to reach its UI thread through runOnUiThread.
     */
    private final Activity activity;
    /**
     * Called for every page call; it must not be null, because no call checks it.
     */
    private final OnInvokeListenter listener;

    public JavaScriptInterface(Activity activity, OnInvokeListenter listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void onUiThread(Runnable runnable) {
        // runOnUiThread posts the runnable when it is called from another thread, as page calls
        // are, so the bridge method returns before the listener has run.
        activity.runOnUiThread(runnable);
    }

    /**
     * The login page hands over the account it has logged in: it is stored where OpdjApplication
     * reads it, and the screen is told.
     */
    @JavascriptInterface
    public void onLogin(String user, String tecode, String tename, String retype, String masterprovince) {
        // Runs on the script thread. The preferences are written before onLogin() posts to the UI
        // thread, so the listener already finds the new account stored.
        OpdjApplication app = OpdjApplication.getInstance();
        app.keepPrefValue(KeyValueConfig.KEY_LOGIN_USER, user);
        app.keepPrefValue(KeyValueConfig.KEY_LOGIN_TECODE, tecode);
        app.keepPrefValue(KeyValueConfig.KEY_LOGIN_TENAME, tename);
        app.keepPrefValue(KeyValueConfig.KEY_LOGIN_RETYPE, retype);
        app.keepPrefValue(KeyValueConfig.KEY_LOGIN_PROVINCE, masterprovince);
        // The login is marked as done only after the five account values have been kept.
        app.keepPrefValue(KeyValueConfig.KEY_STATUS_LOGIN, true);
        // Reuses the no-argument bridge method to reach the listener, so both ways of logging in
        // notify it the same way.
        onLogin();
    }

    /**
     * A page can call this directly to notify the screen without storing any account.
     */
    @JavascriptInterface
    public void onLogin() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLogin();
            }
        });
    }

    @JavascriptInterface
    public void onLogout() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    @JavascriptInterface
    public void onGoBack() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onGoBack();
            }
        });
    }

    @JavascriptInterface
    public void onOpenAlbum() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onOpenAlbum();
            }
        });
    }

    /**
     * The parameters are final so the runnable can read them later on the UI thread; every
     * forwarding method below captures its arguments the same way.
     */
    @JavascriptInterface
    public void onFinishOrder(final String params, final double instence, final double latitude, final double longitude,
                              final String isShowDialog, final String message) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFinishOrder(params, instence, latitude, longitude, isShowDialog, message);
            }
        });
    }

    @JavascriptInterface
    public void displayImage(final String index, final String imgUrls) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.displayImage(index, imgUrls);
            }
        });
    }

    /**
     * Takes no arguments, so the listener gets no detail of what failed on the page.
     */
    @JavascriptInterface
    public void handleError() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.handleError();
            }
        });
    }

    /**
     * The coordinates come as text here, unlike onFinishOrder's numbers, and longitude comes
     * first.
     */
    @JavascriptInterface
    public void mapNavi(final String longitude, final String latitude, final String address, final String city) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.mapNavi(longitude, latitude, address, city);
            }
        });
    }

    /**
     * params is one string; its format is whatever the page sends and the listener reads.
     */
    @JavascriptInterface
    public void onSubmitFeedback(final String params) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSubmitFeedback(params);
            }
        });
    }

    /**
     * Named with a capital letter; the page must call it by exactly that name.
     */
    @JavascriptInterface
    public void PickingMasterType() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.PickingMasterType();
            }
        });
    }

    @JavascriptInterface
    public void bindBank(final String name, final String btype) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.bindBank(name, btype);
            }
        });
    }

    @JavascriptInterface
    public void toContents(final String type) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.toContents(type);
            }
        });
    }

    @JavascriptInterface
    public void modifyName(final String name) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.modifyName(name);
            }
        });
    }

    @JavascriptInterface
    public void pushExitOrder(final String teCode, final String orderNumber) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.pushExitOrder(teCode, orderNumber);
            }
        });
    }

    @JavascriptInterface
    public void toRepairOrder(final String code, final String type) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.toRepairOrder(code, type);
            }
        });
    }

    @JavascriptInterface
    public void goTeAddress(final String type, final String provice, final String city, final String county) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.goTeAddress(type, provice, city, county);
            }
        });
    }

    /**
     * Reached when the page passes five arguments; the four-argument form above handles calls
     * without a street.
     */
    @JavascriptInterface
    public void goTeAddress(final String type, final String provice, final String city, final String county,
                            final String street) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.goTeAddress(type, provice, city, county, street);
            }
        });
    }

    @JavascriptInterface
    public void jumpLightDetection() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.jumpLightDetection();
            }
        });
    }

    @JavascriptInterface
    public void toSearchOrder() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.toSearchOrder();
            }
        });
    }

    @JavascriptInterface
    public void toCommunity() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.toCommunity();
            }
        });
    }

    /**
     * The text goes to the listener as it is; showing it is left to the screen.
     */
    @JavascriptInterface
    public void showDialogMsg(final String content) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.showDialogMsg(content);
            }
        });
    }

    @JavascriptInterface
    public void scanCode() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.scanCode();
            }
        });
    }

    @JavascriptInterface
    public void goRedPktList(final String code) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.goRedPktList(code);
            }
        });
    }

    @JavascriptInterface
    public void tranTeType(final String teType) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                listener.tranTeType(teType);
            }
        });
    }
}

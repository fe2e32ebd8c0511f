// Stand-in for the BGA QR-code scanner library (no registry serves it). The camera, its preview,
// scan frame and flash are a device and are left out: QRCodeView is a plain FrameLayout that only
// keeps whether the camera is on and spotting. What the camera would have decoded arrives through
// deliverScanResult: while spotting, the text reaches the Delegate's onScanQRCodeSuccess on the
// main thread and spotting stops (one result per startSpot, as the screens expect: they call
// startSpot again to go on scanning).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * Nothing in this class ever calls this; the library calls it when the camera cannot be
         * opened.
         */
        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOpen;
    private boolean spotting;

    /**
     * No child views are added here, unlike the library's view, which builds its camera preview
     * and scan box from these attributes.
     */
    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Opens the camera if needed and starts looking for a code. */
    public void startSpot() {
        cameraOpen = true;
        spotting = true;
    }

    /** Shows the scan frame over the preview (nothing is drawn here). */
    public void showScanRect() {
    }

    /** Stops looking and releases the camera. */
    public void stopCamera() {
        spotting = false;
        cameraOpen = false;
    }

    /** Lights the camera's flash (no flash here). */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * The camera's side: hands a decoded text to the delegate on the main thread, as a frame the
     * camera decoded would. Returns false (and delivers nothing) when the scanner is not spotting.
     */
    public boolean deliverScanResult(final String text) {
        if (!cameraOpen || !spotting) {
            return false;
        }
        spotting = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onScanQRCodeSuccess(text);
                }
            }
        });
        return true;
    }
}

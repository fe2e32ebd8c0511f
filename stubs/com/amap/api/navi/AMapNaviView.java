// Stand-in for the AMap navigation SDK (no registry serves it). The navigation map renderer is
// left out: AMapNaviView is a plain view holding only a back button. It follows the lifecycle
// calls it is given, reports onNaviViewLoaded (on the main thread) once onCreate has run, and its
// back button asks the listener's onNaviBackClick; when the listener does not handle it (false),
// the view cancels navigation through onNaviCancel.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
    private AMapNaviViewListener listener;
    private boolean destroyed;

    public AMapNaviView(Context context) {
        super(context);
        addBackButton(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBackButton(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addBackButton(context);
    }

    private void addBackButton(Context context) {
        Button back = new Button(context);
        back.setText("返回");
        back.setContentDescription("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !listener.onNaviBackClick()) {
                    listener.onNaviCancel();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onNaviViewLoaded();
                }
            }
        });
    }

    /**
     * Empty here, as are the other lifecycle calls but onCreate and onDestroy; in the AMap SDK
     * they drive the embedded map, which this stub lacks.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
    }
}

/*
 * A frame layout that stacks loading, error and empty views, plus a success view once it is first
 * needed, and shows only the one matching mCurrentState. Construction builds the common views and
 * at once starts a load. loadData runs on a new thread, its LoadedResult sets the state, and
 * refreshViewByState is posted to the main thread handler 500 ms later. The error view's retry
 * button starts another load. triggerLoadData refuses to start one after success or while one is
 * running.
 */
package com.ixvizo.opdj.base;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.util.LogUtils;

/**
 * 用于加载耗时的界面
 *
 */
public abstract class LoadingPager extends FrameLayout {


    /**
     * LoadedResult carries these same numbers, so a load result can be stored directly as
     * mCurrentState.
     */
    private static final int STATE_SUCCESS = 4;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 1;
    private static final int STATE_LOADING = 0;
    private int mCurrentState = STATE_LOADING;

    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private View mSuccessView;
    private Button mErrorBt;
    /**
     * Non-null while a load is running; triggerLoadData uses it as the in-flight guard.
     */
    private LoadDataTask mLoadDataTask;

    public LoadingPager(Context context) {
        super(context);
        // Loading starts here, so a subclass's loadData can run before that subclass's constructor
        // has finished.
        initCommonView();
    }


    /**
     * 初始化公共View代码
     */
    private void initCommonView() {

        // 加载中View
        mLoadingView = View.inflate(OpdjApplication.getInstance().getApplicationContext(), R.layout.pager_loading, null);
        this.addView(mLoadingView);
        // 加载错误View
        mErrorView = View.inflate(OpdjApplication.getInstance().getApplicationContext(), R.layout.pager_error, null);
        this.addView(mErrorView);
        mErrorBt = (Button) mErrorView.findViewById(R.id.error_btn_retry);
        mErrorBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                triggerLoadData();
            }
        });
        // 加载空View
        mEmptyView = View.inflate(OpdjApplication.getInstance().getApplicationContext(), R.layout.pager_empty, null);
        this.addView(mEmptyView);

        // 根据mCurrentState刷新当前View
        refreshViewByState();

        // 此时为第一次加载初始化数据，需要触发去加载数据
        triggerLoadData();
    }


    /**
     * 根据mCurrentState刷新当前View
     */
    private void refreshViewByState() {

        if (mCurrentState == STATE_LOADING) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.INVISIBLE);
        }

        if (mCurrentState == STATE_EMPTY) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }

        if (mCurrentState == STATE_ERROR) {
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.INVISIBLE);
        }


        // The success view is built lazily on the first success and then kept, and later states
        // only hide it.
        if (mCurrentState == STATE_SUCCESS && mSuccessView == null) {

            // 初始化成功View
            mSuccessView = initSuccessView();
            this.addView(mSuccessView);
        }

        if (mSuccessView != null) {
            if (mCurrentState == STATE_SUCCESS) {

                mSuccessView.setVisibility(View.VISIBLE);
            } else {
                mSuccessView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @des 创建成功界面的布局
     */
    protected abstract View initSuccessView();

    /**
     * @des 在子线程中加载数据
     */
    protected abstract LoadedResult loadData();


    /**
     * There is no LOADING value, so every finished load moves the pager out of the loading state.
     */
    public enum LoadedResult {
        SUCCESS(STATE_SUCCESS),
        ERROR(STATE_ERROR),
        EMPTY(STATE_EMPTY);

        private int state;

        public int getState() {
            return state;
        }

        private LoadedResult(int state) {
            this.state = state;
        }
    }


    /**
     * 触发加载数据，在初始化View和加载失败时被调用
     */
    private void triggerLoadData() {
        // 1、加载完成的时候不触发加载
        if (mCurrentState == STATE_SUCCESS) {
            return;
        }


        // 2、加载中不重复触发加载
        if (mLoadDataTask != null) {
            return;
        }

        LogUtils.s("触发加载数据 triggerLoadData ");
        // Set before the thread starts, so pressing retry swaps the error view for the loading
        // view at once.
        mCurrentState = STATE_LOADING;
        refreshViewByState();

        // 在子线程中加载数据
        mLoadDataTask = new LoadDataTask();
        new Thread(mLoadDataTask).start();


    }


    private class LoadDataTask implements Runnable {

        @Override
        public void run() {

            // loadData must return a non-null result, since getState is called on it directly.
            LoadedResult loadedResult = loadData();
            // Written on this worker thread and read on the main thread in refreshViewByState.
            mCurrentState = loadedResult.getState();

            // 切回主线程刷新当前界面的View
            OpdjApplication.getInstance().getMainThreadHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshViewByState();
                }
            }, 500);


            // Cleared after the refresh is posted, so a retry pressed from this point on can start
            // a new load.
            mLoadDataTask = null;
        }

    }

}

/*
 * Fragment base that inflates the subclass's layout and lets the subclass set it up. It also
 * offers a progress dialog that is made on first use and closed when the view goes away.
 */
package com.ixvizo.opdj.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.widget.CustomProgressDialog;

/**
 * Base of the list fragments: the view is inflated from getLayoutId() and handed to initView().
 */
public abstract class BaseFragment2 extends Fragment {

    private CustomProgressDialog progressDialog;

    /**
     * @return the layout of the fragment
     */
    protected abstract int getLayoutId();

    /**
     * Called with the inflated layout, before it is shown.
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The dialog belongs to the activity's window; closing it together with the view keeps it
        // from outliving the fragment's screen.
        dissmissProgressDialog();
        super.onDestroyView();
    }

    public void showProgressDialog() {
        // Without an activity there is no window to show a dialog in, so the call does nothing.
        if (getActivity() == null) {
            return;
        }
        if (progressDialog == null) {
            // Made once and reused; the isShowing check keeps repeated calls from showing it
            // twice.
            progressDialog = new CustomProgressDialog(getActivity(), R.style.CustomDialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dissmissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

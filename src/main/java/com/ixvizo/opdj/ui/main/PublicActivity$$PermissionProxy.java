/*
 * Forwards runtime-permission results to PublicActivity. The permission library calls grant or
 * denied with a request code, and only code 100 reaches requestPermissonSuccess or
 * requestPermissonFaild. Every other code is ignored.
 */
package com.ixvizo.opdj.ui.main;

import com.zhy.m.permission.PermissionProxy;

public class PublicActivity$$PermissionProxy implements PermissionProxy<PublicActivity> {
    @Override
    public void grant(PublicActivity source, int requestCode) {
        switch (requestCode){
            case 100:
                source.requestPermissonSuccess();
                break;
        }
    }

    @Override
    public void denied(PublicActivity source, int requestCode) {
        switch (requestCode){
            case 100:
                source.requestPermissonFaild();
                break;
        }
    }

    @Override
    public void rationale(PublicActivity source, int requestCode) {

    }

    /**
     * A rationale is never requested, so rationale has nothing to do.
     */
    @Override
    public boolean needShowRationale(int requestCode) {
        return false;
    }
}

package com.ixvizo.opdj.interfaces;

import android.os.Bundle;

import com.amap.api.services.geocoder.GeocodeResult;

//高德的接口回调，但是比较简单。这里允许录入多个地址进行解析。
public interface OnGaodeAddressDeCodeFinishListener {

    //解析完成后会从这个回调中取回他们。
    void OnFinish(GeocodeResult result, Bundle bundle);
}

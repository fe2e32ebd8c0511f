/*
 * Holds the image location that AdManager's pager passes to Picasso. An empty value leaves that
 * page blank.
 */
package com.ixvizo.opdj.ad;

/**
 * One page of the activity popup: the picture to show.
 */
public class AdInfo {
    private String activityImg;

    public String getActivityImg() {
        return activityImg;
    }

    public void setActivityImg(String activityImg) {
        this.activityImg = activityImg;
    }
}

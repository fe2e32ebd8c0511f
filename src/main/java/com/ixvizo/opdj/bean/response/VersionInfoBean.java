/*
 * Plain holder of the update JSON, with public fields and accessors. BaseActivity.checkVersion
 * fills it, and showUpdateDialog and showUpdateMsg read it.
 */
package com.ixvizo.opdj.bean.response;

/**
 * The published app version (the update JSON): version, the versionCode to compare with the
 * installed one; versionName, shown to the user; content, what the new version brings; downurl,
 * where the package is downloaded from (handed to UpdateService as the "downurl" extra).
 */
public class VersionInfoBean {
    /**
     * An int, so a reply without a version leaves it at 0. versionName and content may be null;
     * the dialogs fall back to fixed text when they are empty.
     */
    public int version;
    public String versionName;
    public String content;
    public String downurl;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }
}

/*
 * Two distinct request codes, 1 and 2, so each result can be told apart.
 */
package com.ixvizo.opdj.config;

public class RequestCode {
    public final static int FILE_CHOOSER = 1;
    public final static int CAMERA_CAPTURE = 2;
}

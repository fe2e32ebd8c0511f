/*
 * Tracks headset presence for AudioCommunicationManager from the broadcasts its constructor
 * registers: a becoming-noisy event marks the headset removed, and any intent with a "state" extra
 * marks it present when that value is 1.
 */
package com.ixvizo.opdj.LightMasterSDK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {
    AudioCommunicationManager audioCommunication;

    public HeadsetPlugReceiver(AudioCommunicationManager audioCommunication) {
        this.audioCommunication = audioCommunication;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            audioCommunication.setInsertEarPhone(false);
            Log.i("HeadsetPlugReceiver", "AudioManager.ACTION_AUDIO_BECOMING_NOISY");
        }
        if (intent.hasExtra("state")) {
            int status = intent.getIntExtra("state", 0);
            // Any state other than 1 counts as unplugged.
            audioCommunication.setInsertEarPhone(status == 1 ? true : false);
            Log.i("HeadsetPlugReceiver", "android.intent.action.HEADSET_PLUG status:"+status);
        }
    }

}

// Stand-in for the vendor SDK's scream screen: shows a message built in code and, when the
// "sound" extra is set, plays a short alarm tone. A tap closes it.
package com.bitdefender.antitheft.sdk;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ShowMessageActivity extends Activity {
    private ToneGenerator tone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean demo = "demo".equals(getIntent().getStringExtra("source"));
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(24f);
        message.setPadding(32, 32, 32, 32);
        message.setText(demo
                ? "Scream demo: on a lost device this screen sounds an alarm so you can find it. Tap to close."
                : "This device has been reported lost. Please return it to its owner. Tap to close.");
        message.setOnClickListener(v -> finish());
        setContentView(message);
        if (getIntent().getBooleanExtra("sound", false)) {
            try {
                tone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
                tone.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 2000);
            } catch (RuntimeException | LinkageError e) {
                tone = null; // no audio on this host
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (tone != null) {
            tone.release();
        }
        super.onDestroy();
    }
}

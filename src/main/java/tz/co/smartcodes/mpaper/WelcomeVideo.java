/*
 * Welcome screen that loops a bundled raw video behind a start button that opens Login. Looping is
 * set in the prepared callback, when a MediaPlayer exists. Each onResume sets the video URI again
 * and starts playback, so returning to the screen plays the clip from the start. Each resume also
 * records the "GetStartedScreen" analytics name.
 */
package tz.co.smartcodes.mpaper;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.customview.ScalableVideoView;

public class WelcomeVideo extends Activity {

    TextView start_tv;
    ScalableVideoView video_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_video);
        start_tv = (TextView)findViewById(R.id.start);
        video_tv = (ScalableVideoView)findViewById(R.id.video);

        start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeVideo.this,Login.class);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                startActivity(intent);
            }
        });

        video_tv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Runs on each prepare, so the URI set again in onResume is also looped.
                mp.setLooping(true);
            }
        });
        video_tv.setDisplayMode(ScalableVideoView.DisplayMode.ORIGINAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An android.resource URI built from the package name and the raw resource id points the
        // player at the video bundled in the app.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.mpaper;
        video_tv.setVideoURI(Uri.parse(uri));
        video_tv.start();
        Basic.setAnalyticsScreenName(WelcomeVideo.this, "GetStartedScreen");
    }
}

package com.lanvilin.idial.screen;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.VideoView;

/**
 * Help screen: plays the help clip and closes when it ends or on Back.
 */
public class PlayVideoActivity extends Activity {

	VideoView video_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_play_video);

		// Once shown, the dial pad no longer opens this screen by itself.
		Preferences_Value.setVideoLoad("video_load", false, this);

		video_view = findViewById(R.id.video_view);
		video_view.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.help));
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		video_view.start();
	}
}

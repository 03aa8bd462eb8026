/*
 * Plays one raw video resource full screen in a VideoView with standard media controls and closes
 * itself when playback ends. The resource id arrives as the int extra "videoId" set by
 * SparBookActivity. playMyVideo builds the resource URI and starts playback, while
 * setViewsByOrientation shows the rotate hint and the title only in portrait.
 */
package jalnefen.knotsvideoguidelow;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class playVideo extends Activity {
	VideoView vView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// make it fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_play_video);
		Bundle b = getIntent().getExtras();
		// Bundle.getInt returns 0 when the extra is absent.
		int videoId = b.getInt("videoId");
		playMyVideo(videoId);
		super.onCreate(savedInstanceState);
	}

	private void playMyVideo(int videoId) {
		Log.i("playVideo", "preparing Video!");

		vView = findViewById(R.id.dialog_play_video_VideoView);
		String pathStr = "android.resource://" + getPackageName() + "/" + videoId;
		vView.setVideoURI(Uri.parse(pathStr));

		MediaController mediaController = new MediaController(this);
		vView.setMediaController(mediaController);
		mediaController.setMediaPlayer(vView);
		mediaController.setAnchorView(vView);
		mediaController.setEnabled(true);
		
		// Finishing on completion returns the user to the video list beneath this activity.
		vView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
	    {
	        @Override
	        public void onCompletion(MediaPlayer mp)
	        {
	        	finish();
	        }
	    });

		vView.start();

		// Applied once at start so the hint and title match the orientation the activity opened
		// in; onConfigurationChanged reapplies it after rotation.
		setViewsByOrientation();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		setViewsByOrientation();
	}

	public void setViewsByOrientation() {
		// The catch blocks ignore failures such as a missing title view, so only the rotate
		// message is sure to toggle.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// in landscape orientation, hide the title
			try {
				((View) findViewById(android.R.id.title).getParent()).setVisibility(View.GONE);
			} catch (Exception ex) {
			}
			// INVISIBLE hides the message but keeps its space in the layout, unlike GONE.
			findViewById(R.id.txtRotateMessage).setVisibility(TextView.INVISIBLE);
		} else {
			// otherwise show the title bar again
			try {
				((View) findViewById(android.R.id.title).getParent()).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
			}
			findViewById(R.id.txtRotateMessage).setVisibility(TextView.VISIBLE);
		}
	}

}

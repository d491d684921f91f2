/*
 * Carries VideoPlayActivity's timed UI work. Message 2 reposts itself every 500 ms even when
 * mediaPlayer is null, so once sent it keeps running until removed from the queue. The seek bar is
 * left alone while seeking is true so the user's drag is not overwritten.
 */
package com.zenlanor.privacysecurity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dolphin.locx.R;

/**
 * Message 1 hides the controls, 2 refreshes the seek bar, 3 shows the play error toast, and any
 * other message is ignored.
 */
final class VideoPlayHandler extends Handler {
	final VideoPlayActivity activity;

	VideoPlayHandler(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1:
			activity.setControlsShown(false);
			break;

		case 2:
			if (activity.mediaPlayer != null) {
				int duration = activity.mediaPlayer.getDuration();
				int position = activity.mediaPlayer.getCurrentPosition();
				if (activity.seekBar != null && !activity.seeking) {
					activity.seekBar.setDuration(duration);
					activity.seekBar.setPosition(position);
				}
			}
			sendEmptyMessageDelayed(2, 500L);
			break;

		case 3:
			Toast.makeText(activity, R.string.video_play_error,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

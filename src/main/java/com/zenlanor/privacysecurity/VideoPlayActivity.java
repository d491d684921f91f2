/*
 * Plays a list of videos, given as the intent's playlist array and start position, on a
 * SurfaceView with controls that hide themselves. Once the surface exists, surfaceCreated builds
 * the MediaPlayer and asks VideoLoader to resolve the current entry. onVideoUrlResolved hands the
 * result to the player and prepares it, and onPrepared sizes the surface and starts playback.
 * VideoPlayHandler, created on the main thread, redraws the seek bar every second, hides the
 * controls after three seconds and closes the screen on a load error. The stopped flag decides
 * whether play resumes the current player or reloads the entry through VideoLoader.
 */
package com.zenlanor.privacysecurity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenlanor.privacysecurity.cmview.SeekbarView;
import com.zenlanor.privacysecurity.cmview.VideoControlListener;
import com.zenlanor.privacysecurity.util.LogUtil;
import com.zenlanor.privacysecurity.secret.media.video.VideoLoader;
import com.zenlanor.privacysecurity.secret.media.video.VideoLoadListener;
import com.dolphin.locx.R;

import java.io.IOException;

public class VideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener, VideoControlListener, VideoLoadListener {

	/**
	 * Message codes for playHandler: hide the controls, redraw the seek bar, and report a failed
	 * load and close.
	 */
	private static final int MSG_HIDE_CTROLL = 1;
	private static final int MSG_UPDATE_PROGRESS = 2;
	private static final int MSG_VIDEO_LOAD_ERROR = 3;

	private String[] playlist;
	private SurfaceView surfaceView;
	/**
	 * Index into playlist; the previous and next buttons wrap it around at both ends.
	 */
	private int playlistIndex;
	private Handler playHandler;
	MediaPlayer mediaPlayer;

	SeekbarView seekBar;
	private ImageView pauseButton;
	private View playButton;
	private View nextButton;
	private View prevButton;
	View controlsView;
	View loadingView;
	/**
	 * Counts consecutive prepares that report no video size. It is reset on success and after the
	 * fourth failure.
	 */
	private int retryCount;

	/**
	 * True once the controls are asked to hide; taps on the root and the surface use it to toggle.
	 */
	private boolean controlsHidden;
	/**
	 * True from stopPlayback until startPlayback. A stopped player must be loaded again rather
	 * than just started.
	 */
	private boolean stopped;
	/**
	 * True while the user drags the seek bar, so stopPlayback leaves the bar where the user holds
	 * it.
	 */
	boolean seeking;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoplay);

		playlist = getIntent().getStringArrayExtra("playlist");
		playlistIndex = getIntent().getIntExtra("playlistPosition", 0);

		playHandler = new VideoPlayHandler();
		findViewById(R.id.rl_videoplay_root).setOnClickListener(this);
		surfaceView = (SurfaceView) findViewById(R.id.sv_videoplay);
		surfaceView.setVisibility(View.VISIBLE);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().addCallback(this);
		surfaceView.setOnClickListener(this);

		controlsView = findViewById(R.id.rl_videoplay_ctroller);
		// Controls start visible, and the first hide is scheduled three seconds out.
		setControlsShown(true);
		playButton = findViewById(R.id.iv_videoplay_play);
		playButton.setOnClickListener(this);
		loadingView = findViewById(R.id.loadingview_videoplay);

		seekBar = (SeekbarView) findViewById(R.id.sb_videoplay);
		seekBar.setControlListener(this);
		pauseButton = (ImageView) findViewById(R.id.iv_videoplay_pause);
		pauseButton.setOnClickListener(this);
		nextButton = findViewById(R.id.iv_videoplay_next);
		nextButton.setOnClickListener(this);
		prevButton = findViewById(R.id.iv_videoplay_pre);
		prevButton.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Drops every entry VideoLoader holds once the screen leaves the foreground.
		VideoLoader.releaseAll();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stops playback, then returns the player's resources with reset and release.
		stopPlayback();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_videoplay_root:
			// A tap on the background or on the video toggles the controls: hidden ones are shown
			// and scheduled to hide again, and visible ones fade out.
			if (controlsHidden) {
				showControls();
				setControlsShown(true);
			} else {
				setControlsShown(false);
			}
			break;
		case R.id.sv_videoplay:
			if (controlsHidden) {
				showControls();
				setControlsShown(true);
			} else {
				setControlsShown(false);
			}
			break;
		case R.id.iv_videoplay_play:
			showControls();
			setControlsShown(true);
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					// After stopPlayback the player has to be prepared again, so play reloads the
					// entry through VideoLoader and waits for onVideoUrlResolved. A player that is
					// only paused just resumes.
					if (stopped) {
						loadingView.setVisibility(View.VISIBLE);
						playButton.setVisibility(View.INVISIBLE);
                        VideoLoader.load(playlist[playlistIndex], this);
					} else {
						startPlayback();
					}
				}
			}
			break;

		case R.id.iv_videoplay_pause:
			setControlsShown(true);
			if (mediaPlayer != null) {
				// The pause button toggles. Pausing also ends the progress loop, and pressing it
				// while paused acts like the play button.
				if (mediaPlayer.isPlaying()) {
					if (mediaPlayer != null) {
						mediaPlayer.pause();
						playButton.setVisibility(View.VISIBLE);
						pauseButton.setImageResource(R.drawable.vid_ic_play);
					}
					if (playHandler != null) {
						playHandler.removeMessages(MSG_UPDATE_PROGRESS);
					}
				} else {
					if (stopped) {
						loadingView.setVisibility(View.VISIBLE);
						playButton.setVisibility(View.INVISIBLE);
                        VideoLoader.load(playlist[playlistIndex], this);
					} else {
						startPlayback();
					}
				}
			}
			break;
		case R.id.iv_videoplay_pre:
			setControlsShown(true);
			stopPlayback();
			playButton.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
            // The current entry is released before the index moves. Going back from index 0 in a
            // three-item list gives (0 - 1 + 3) % 3 = 2, the last item.
            VideoLoader.release(playlist[playlistIndex]);
			playlistIndex = (playlistIndex - 1 + playlist.length) % playlist.length;
			VideoLoader.load(playlist[playlistIndex], this);
			break;
		case R.id.iv_videoplay_next:
			setControlsShown(true);
			stopPlayback();
			playButton.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
            VideoLoader.release(playlist[playlistIndex]);
			// Wraps forward: from index 2 of three, (2 + 1) % 3 = 0.
			playlistIndex = (playlistIndex + 1) % playlist.length;
			VideoLoader.load(playlist[playlistIndex], this);
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player is built only once the surface exists, because setDisplay needs its holder.
		// An empty or absent playlist leaves the loading view showing with nothing loaded.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceView.getHolder());
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		loadingView.setVisibility(View.VISIBLE);
		if (playlist != null && playlist.length > 0) {
			VideoLoader.load(playlist[playlistIndex], this);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Playback is stopped before the default key handling closes the activity.
			stopPlayback();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		int mVideoHeight = mediaPlayer.getVideoHeight();
		int mVideoWidth = mediaPlayer.getVideoWidth();

		int viewHeight = surfaceView.getMeasuredHeight();
		int viewWidth = surfaceView.getMeasuredWidth();

		if (mVideoHeight != 0 && mVideoWidth != 0) {
			retryCount = 0;
			// Keeps the video's aspect ratio at the view's height: a 1280 by 720 video in a view
			// 1080 high gets a width of 1280 * 1080 / 720 = 1920.
			int newWidth = mVideoWidth * viewHeight / mVideoHeight;
			surfaceView.getHolder().setFixedSize(newWidth, viewHeight);
			startPlayback();
		} else {
			// no video size yet: reload, giving up after the fourth attempt
            VideoLoader.release(playlist[playlistIndex]);
			// With retryCount 1, 2 or 3 the same entry is loaded again. At 4 the count goes back
			// to 0, and MSG_VIDEO_LOAD_ERROR shows the toast and finishes the activity.
			retryCount++;
			LogUtil.debug(getClass().getSimpleName(), "Video load failed, try again! time = " + retryCount);
			if (retryCount == 4) {
				retryCount = 0;
				if (playHandler != null) {
					playHandler.sendEmptyMessage(MSG_VIDEO_LOAD_ERROR);
				}
			} else {
                VideoLoader.load(playlist[playlistIndex], this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
        // At the end of a video its loader entry is released and the screen returns to the stopped
        // state, with the bar at its start and the play button shown.
        VideoLoader.release(playlist[playlistIndex]);
		stopPlayback();
	}

	/*
	 * (non-Javadoc)
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
        VideoLoader.release(playlist[playlistIndex]);
		if (playHandler != null) {
			playHandler.sendEmptyMessage(MSG_VIDEO_LOAD_ERROR);
		}
		// Returning false means MediaPlayer also calls onCompletion for errors it raises itself.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlanor.privacysecurity.cmview.VideoControlListener#onSeekStart()
	 */
	@Override
	public final void onSeekStart() {
		seeking = true;
		showControls();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlanor.privacysecurity.cmview.VideoControlListener#onSeekFinished(com.zenlanor.privacysecurity.cmview.SeekbarView)
	 */
	@Override
	public final void onSeekFinished(SeekbarView seekBar) {
		seeking = false;
		setControlsShown(true);
		// A stopped video snaps the bar back to its start, and its player is not asked to seek.
		if (stopped && this.seekBar != null) {
			this.seekBar.setPosition(seekBar.getStartPosition());
		}
		if (mediaPlayer != null && !stopped) {
			// The bar's position is in milliseconds, the same unit the progress loop reads from
			// getCurrentPosition.
			mediaPlayer.seekTo(seekBar.getPosition());
		}
	}

	@Override
	public final void onVideoUrlResolved(final String url) {
		// A null url means the entry could not be resolved; the error message closes the screen.
		if (url == null) {
			if (playHandler != null) {
				playHandler.sendEmptyMessage(MSG_VIDEO_LOAD_ERROR);
			}
		} else {
			// Player calls are posted to the UI thread, where the player and the surface are also
			// set up.
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// reset returns the player to the idle state that setDataSource requires,
						// whatever the previous video left behind. prepareAsync then ends in
						// onPrepared or onError.
						mediaPlayer.reset();
						mediaPlayer.setDisplay(surfaceView.getHolder());
						mediaPlayer.setDataSource(url);
						mediaPlayer.prepareAsync();
						// Returning skips the error report below, which only the exceptions reach.
						return;
					} catch (IllegalArgumentException iae) {
						iae.printStackTrace();
					} catch (SecurityException se) {
						se.printStackTrace();
					} catch (IllegalStateException ise) {
						ise.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A source the player refuses is reported as a failed load.
					onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
	}

	/**
	 * start to play video
	 */
	private void startPlayback() {
		// Clears stopped and starts the progress loop, even if the player was already playing.
		stopped = false;
		if (mediaPlayer != null) {
			if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				playButton.setVisibility(View.INVISIBLE);
				pauseButton.setImageResource(R.drawable.vid_ic_stop);
			}
		}
		if (playHandler != null) {
			playHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	}

	/**
	 * stop current video
	 */
	private void stopPlayback() {
		try {
			// Set first, so an exception below still leaves the screen in the stopped state.
			// Exceptions are logged and swallowed.
			stopped = true;
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				playButton.setVisibility(View.VISIBLE);
				pauseButton.setImageResource(R.drawable.vid_ic_play);
			}
			if (seekBar != null && !seeking) {
				seekBar.setPosition(seekBar.getStartPosition());
			}
			if (playHandler != null) {
				playHandler.removeMessages(MSG_UPDATE_PROGRESS);
			}
		} catch (Exception e) {
			Log.e("VideoPlayActivity", e.getMessage());
		}
	}

	/**
	 * show control views.
	 */
	private void showControls() {
		// Shows the controls at once and cancels any pending hide, but schedules no new one;
		// callers pair it with setControlsShown(true) for that.
		controlsHidden = false;
		if (playHandler != null) {
			playHandler.removeMessages(MSG_HIDE_CTROLL);
		}
		if (controlsView != null && controlsView.getVisibility() != View.VISIBLE) {
			controlsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * show controller. auto hide at some time if show is true.
	 */
	void setControlsShown(final boolean show) {
		if (!show) {
			controlsHidden = true;
		}
		// Any pending hide is cancelled first, so each call restarts the three-second countdown.
		if (playHandler != null) {
			playHandler.removeMessages(MSG_HIDE_CTROLL);
		}
		if (controlsView != null && playHandler != null) {
			if (show) {
				playHandler.sendEmptyMessageDelayed(MSG_HIDE_CTROLL, 3000);
			} else {
				if (controlsView.getVisibility() != View.INVISIBLE) {
					// Fades the controls out over 600 ms and only then makes them INVISIBLE.
					// Controls that are already INVISIBLE are not animated again.
					AlphaAnimation al = new AlphaAnimation(1.0f, 0);
					al.setDuration(600);
					al.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (controlsView != null) {
								controlsView.setVisibility(View.INVISIBLE);
							}
						}
					});
					controlsView.startAnimation(al);
				}
			}
		} else {
			// Without a handler or a controls view nothing is scheduled or animated, and the
			// controls count as hidden.
			controlsHidden = true;
		}
	}

	private class VideoPlayHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_HIDE_CTROLL:
				setControlsShown(false);
				break;
			case MSG_UPDATE_PROGRESS:

				// The duration is set again on every tick, so the bar follows whichever video the
				// player holds now.
				seekBar.setDuration(mediaPlayer.getDuration());
				seekBar.setPosition(mediaPlayer.getCurrentPosition());
				mDelayByMsDrawBar();
				break;
			case MSG_VIDEO_LOAD_ERROR:
				// Any failed load closes the whole screen, not just the current entry.
				Toast.makeText(VideoPlayActivity.this, R.string.videoplay_err, Toast.LENGTH_SHORT).show();
				if (loadingView != null) {
					loadingView.setVisibility(View.INVISIBLE);
				}
				finish();
				break;
			default:
				break;
			}
		}

		/**
		 * remove current only-draw run, delay draw time.
		 */
		private void mDelayByMsDrawBar() {
			// Removing queued ticks first keeps a single progress loop however often it is
			// started. The loop ends by itself at the first tick after playback stops or pauses.
			removeMessages(MSG_UPDATE_PROGRESS);
			if (!mediaPlayer.isPlaying()) {
				return;
			}
			sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
		}
	}
}

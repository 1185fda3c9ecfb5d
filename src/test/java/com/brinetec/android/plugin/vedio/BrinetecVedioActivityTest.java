/*
 * Drives BrinetecVedioActivity under Robolectric. The open helper starts the activity and fires
 * the surface callbacks by hand, and tests then click its buttons and advance the main looper's
 * clock to run the timed recording. The first test follows record, automatic stop, play and
 * confirm through the camera and MediaRecorder shadows. FailingRecorder injects prepare and stop
 * failures, and the last test covers the default video size, confirming without a video, and
 * cancel.
 */
package com.brinetec.android.plugin.vedio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brinetec.android.plugin.PluginContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrinetecVedioActivityTest
{
	/**
	 * The fake holder's surface callbacks are fired by hand: surfaceCreated goes to the first
	 * registered callback, then a surface change to 800x480 is emitted.
	 */
	private static BrinetecVedioActivity open(Intent intent)
	{
		BrinetecVedioActivity activity = Robolectric.buildActivity(BrinetecVedioActivity.class, intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
		holder.getCallbacks().iterator().next().surfaceCreated(holder);
		holder.emitSurfaceChanged(0, 800, 480);
		return activity;
	}

	@Test
	public void recordPlayAndConfirm()
	{
		PluginContext.setContext(RuntimeEnvironment.getApplication());
		// vedioTime of 2 gives a two-second recording, which the two one-second looper steps below
		// use up.
		BrinetecVedioActivity activity = open(new Intent().putExtra("vedioTime", 2));
		assertTrue(shadowOf(activity.camera).isPreviewing());

		activity.recordButton.performClick();
		ShadowMediaRecorder recorder = shadowOf(activity.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// With PluginContext set, the recorder is configured at 640x480; the last test clears
		// PluginContext and expects 320x240 instead.
		assertEquals(640, recorder.getVideoWidth());
		assertEquals(480, recorder.getVideoHeight());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		// The activity's camera field is null while recording and holds a previewing camera again
		// once recording has stopped.
		assertNull(activity.camera);
		// idle() runs the work posted when recording started; after one simulated second the time
		// view reads "2秒" and recording is still on.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2秒", activity.timeView.getText().toString());
		assertTrue(activity.recording);

		// The second simulated second ends the recording by itself. The recorder is released and
		// nulled, a toast reports the length, the time view is hidden, preview restarts, and play
		// and confirm become enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.recording);
		assertNull(activity.recorder);
		assertEquals("您录制了 2 秒钟的视频", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.timeView.getVisibility());
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertTrue(activity.playButton.isEnabled() && activity.confirmButton.isEnabled());
		// The output path is brinetecVedio.mp4 in the app's external files directory. The file is
		// deleted here, and the play intent below still names it.
		File video = new File(activity.getExternalFilesDir(null), "brinetecVedio.mp4");
		assertEquals(video.getAbsolutePath(), recorder.getOutputPath());
		assertTrue(video.delete());

		// Play hands the file to another activity with ACTION_VIEW and the type video/mp4; confirm
		// then finishes with RESULT_OK.
		activity.playButton.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(video), play.getData());
		assertEquals("video/mp4", play.getType());
		activity.confirmButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	/** A recorder that fails where a device's can: prepare, or stop after too short a recording. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder
	{
		/**
		 * Names the call to fail and is read by both overrides; it is static so the test can set
		 * it before the activity creates its recorder.
		 */
		static String failing;

		@Implementation
		protected void prepare()
		{
			if ("prepare".equals(failing)) throw new IllegalStateException("prepare failed");
			super.prepare();
		}

		@Implementation
		protected void stop()
		{
			if ("stop".equals(failing)) throw new RuntimeException("stop failed");
			super.stop();
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void failedStartAndStopLeaveTheScreenUsable()
	{
		// vedioTime is 0 and no surface callbacks are fired; setup still completes, and the first
		// click fails at prepare.
		FailingRecorder.failing = "prepare";
		ActivityController<BrinetecVedioActivity> controller = Robolectric.buildActivity(BrinetecVedioActivity.class,
				new Intent().putExtra("vedioTime", 0)).setup();
		BrinetecVedioActivity activity = controller.get();
		activity.recordButton.performClick();
		// A failed start shows one toast, leaves no recording and no recorder, and keeps record
		// and cancel enabled so recording can be tried again.
		assertEquals("视频录制失败...", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.recording);
		assertNull(activity.recorder);
		assertTrue(activity.recordButton.isEnabled() && activity.cancelButton.isEnabled());

		FailingRecorder.failing = "stop";
		// This time prepare succeeds. Within three simulated seconds the stop runs without a click
		// and throws.
		activity.recordButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("视频停止失败...", ShadowToast.getTextOfLatestToast());
		// Exactly two toasts, one for the failed start and one for the failed stop, so no success
		// toast was shown.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.recording);
		assertNull(activity.recorder);
		assertTrue(activity.recordButton.isEnabled() && activity.cancelButton.isEnabled());
		controller.destroy();
	}

	@Test
	public void defaultsConfirmWithoutRecordingAndCancel()
	{
		// PluginContext is cleared before the activity starts; the expected size then drops to
		// 320x240.
		PluginContext.setContext(null);
		BrinetecVedioActivity activity = open(new Intent().putExtra("vedioTime", 5));
		assertEquals(320, activity.videoWidth);
		assertEquals(240, activity.videoHeight);
		assertFalse(activity.confirmButton.isEnabled());
		// Confirm is disabled, yet performClick still runs its listener. With nothing recorded,
		// the result code is 1 (Activity.RESULT_FIRST_USER), neither RESULT_OK nor
		// RESULT_CANCELED.
		activity.confirmButton.performClick();
		assertEquals(1, shadowOf(activity).getResultCode());

		// A new activity is opened, because confirm has already finished the first one.
		activity = open(new Intent().putExtra("vedioTime", 5));
		activity.cancelButton.performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}

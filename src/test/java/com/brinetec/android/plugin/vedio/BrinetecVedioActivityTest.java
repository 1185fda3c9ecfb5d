package com.brinetec.android.plugin.vedio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.brinetec.android.plugin.PluginContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrinetecVedioActivityTest
{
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
		BrinetecVedioActivity activity = open(new Intent().putExtra("vedioTime", 2));
		assertTrue(shadowOf(activity.camera).isPreviewing());

		activity.recordButton.performClick();
		ShadowMediaRecorder recorder = shadowOf(activity.recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(640, recorder.getVideoWidth());
		assertEquals(480, recorder.getVideoHeight());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertNull(activity.camera);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2秒", activity.timeView.getText().toString());
		assertTrue(activity.recording);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.recording);
		assertNull(activity.recorder);
		assertEquals("您录制了 2 秒钟的视频", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.timeView.getVisibility());
		assertTrue(shadowOf(activity.camera).isPreviewing());
		assertTrue(activity.playButton.isEnabled() && activity.confirmButton.isEnabled());
		assertTrue(new File("brinetecVedio.mp4").delete());

		activity.playButton.performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		activity.confirmButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void defaultsConfirmWithoutRecordingAndCancel()
	{
		PluginContext.setContext(null);
		BrinetecVedioActivity activity = open(new Intent().putExtra("vedioTime", 5));
		assertEquals(320, activity.videoWidth);
		assertEquals(240, activity.videoHeight);
		assertFalse(activity.confirmButton.isEnabled());
		activity.confirmButton.performClick();
		assertEquals(1, shadowOf(activity).getResultCode());

		activity = open(new Intent().putExtra("vedioTime", 5));
		activity.cancelButton.performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}

/*
 * Drives the feedback screen through four outcomes: empty text, no active network, a sent message
 * acknowledged by the statistics library, and a send that gets no reply. The native library is
 * replaced by a shadow that writes each call to a file, so the test can read back what was sent.
 * The sent case is awaited by polling the dialog text. The no-reply case runs the timeout task by
 * hand instead of waiting for the timer.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.host.ShadowWcTjjni;
import com.talvetro.jni.WcTjjni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	/**
	 * Returns the message of the latest dialog, or an empty string when there is no dialog, it is
	 * hidden, or it lacks a message view. This lets the polling loop compare strings without null
	 * checks.
	 */
	private static String dialogText() {
		// the wait dialog has no message view
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	@Test
	public void emptyNoNetworkSentAndNoReply() throws Exception {
		// a uid from an earlier login: the session logs in with it
		RuntimeEnvironment.getApplication().getSharedPreferences("FIRSTIN", 0).edit().putLong("uid", 42L).commit();
		FeedBack feedBack = Robolectric.buildActivity(FeedBack.class).setup().get();
		EditText edit = (EditText) feedBack.findViewById(R.id.feedback_edit);
		View submit = feedBack.findViewById(R.id.submit_idea);

		submit.performClick();
		assertEquals(feedBack.getString(R.string.feedback_content_isempty), ShadowToast.getTextOfLatestToast());

		edit.setText("too slow");
		ConnectivityManager cm = (ConnectivityManager) feedBack.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The original network info is kept so the next step can restore it.
		shadowOf(cm).setActiveNetworkInfo(null);
		submit.performClick();
		assertEquals(feedBack.getString(R.string.available_network), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		submit.performClick();
		String success = feedBack.getString(R.string.feedback_send_success);
		// Polls up to 100 times at 20 ms. A success also clears the text field.
		for (int i = 0; i < 100 && !dialogText().equals(success); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(success, dialogText());
		assertEquals("", edit.getText().toString());
		String sent = new String(Files.readAllBytes(ShadowWcTjjni.file().toPath()));
		assertTrue(sent, sent.contains("set_login 1 0 42") && sent.contains("send_feedback too slow"));

		// the statistics server is gone: no reply comes, and the reply timer gives up
		WcTjjni.j_tj_quit();
		edit.setText("still slow");
		submit.performClick();
		assertNotNull(feedBack.dismissTimer);
		// Cancelling the real timer and running its task directly fires the timeout at once. On
		// failure the typed text is kept.
		feedBack.dismissTimer.cancel();
		new FeedBackTimerTask(feedBack).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(feedBack.getString(R.string.feedback_send_fail), dialogText());
		assertEquals("still slow", edit.getText().toString());
	}
}

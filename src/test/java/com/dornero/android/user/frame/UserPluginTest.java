/*
 * Robolectric tests of UserPlugin: the login dialog, registration checks, password and quick
 * login, token login, user updates, and the native user-info bridge, all against a StandInServer
 * on StandInServer.PORT. setUp resets the PluginManager and UserPlugin singletons by reflection,
 * initializes CoreContext and points DebugConfig.baseUrl at the server before fetching the user
 * plugin, so each test starts fresh. Results come back through the shared callback into the
 * volatile result field. Tests set it back to null before each step, and await polls the main
 * looper until a condition holds.
 */
package com.dornero.android.user.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornero.android.user.frame.login.LoginDialog;
import com.p2p.host.ShadowP2pUserNative;
import com.p2p.host.StandInServer;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.LoginMode;
import com.s1.lib.plugin.leisure.interfaces.LoginWays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class UserPluginTest {
	StandInServer server;
	Activity activity;
	UserPlugin plugin;
	/**
	 * volatile because plugin results may arrive on a worker thread while await polls on the test
	 * thread.
	 */
	volatile PluginResult result;
	final PluginResultHandler callback = new PluginResultHandler() {
		@Override
		public void onHandlePluginResult(PluginResult r) {
			result = r;
		}
	};

	/** Loads the plugins as at a process start, without the start-up checks. */
	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing the static instances makes the next getInstance build new singletons for this
		// test's activity instead of reusing an earlier test's.
		for (Class type : new Class[] { PluginManager.class, UserPlugin.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		CoreContext.getInstance().init(activity, "key", "secret");
		// Points every plugin request at the local server's fixed port.
		DebugConfig.baseUrl = "http://127.0.0.1:" + StandInServer.PORT + "/";
		plugin = (UserPlugin) PluginManager.getInstance(activity).getPlugin("user");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Up to 500 checks 20 ms apart, about 10 seconds. The failure message carries the latest toast
	 * text, showing what the plugin last reported.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out " + ShadowToast.getTextOfLatestToast());
	}

	void awaitResult() throws Exception {
		await(() -> result != null);
	}

	void awaitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	LoginDialog openDialog() throws Exception {
		// Idling the looper lets the dialog show before getLatestDialog reads it; the cast fails
		// if some other dialog is the latest one.
		plugin.login(activity, "", LoginWays.LOGING_WAYS_OTHER, callback);
		shadowOf(Looper.getMainLooper()).idle();
		return (LoginDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first search for the first TextView whose text matches exactly; buttons are TextViews,
	 * so their labels match too.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View withText(Dialog dialog, String text) {
		return withText(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Fills the three fields in order, clicks view 533, and idles so any validation toast is
	 * showing before the caller reads it.
	 */
	void fillRegister(Dialog dialog, String name, String password, String confirm) {
		((TextView) dialog.findViewById(784)).setText(name);
		((TextView) dialog.findViewById(785)).setText(password);
		((TextView) dialog.findViewById(786)).setText(confirm);
		dialog.findViewById(533).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	JSONObject okData() throws Exception {
		// Checks the status first, so a failure message is never parsed as JSON.
		assertEquals(PluginResult.Status.OK, result.getStatus());
		return new JSONObject(result.getMessage());
	}

	@Test
	public void dialogShowsTheConfiguredMethodsAndBackCancels() throws Exception {
		LoginDialog dialog = openDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(272));
		assertNotNull(withText(dialog, "360 account"));
		assertNotNull(withText(dialog, "Other ways to log in"));
		dialog.onBackPressed();
		awaitResult();
		assertEquals(PluginResult.Status.CANCEL, result.getStatus());
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void registerFormRejectsBadNames() throws Exception {
		LoginDialog dialog = openDialog();
		withText(dialog, "Register").performClick();
		// Each pair is a name and the string key of the toast it must produce; the password pair
		// is valid, so only the name decides the outcome.
		String[][] cases = { { "", "chat_login_failed_name_empty" }, { "abc12", "chat_register_username_invalid_0" },
				{ "abc_12345", "chat_register_username_invalid_1" }, { "12345678", "chat_register_username_invalid_2" },
				{ "1abcdefg", "chat_register_username_invalid_4" } };
		for (String[] c : cases) {
			fillRegister(dialog, c[0], "secret1", "secret1");
			// The name serves as the assert message, so a failure says which case broke.
			assertEquals(c[0], plugin.getString(c[1]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void registerFormRejectsBadPasswords() throws Exception {
		LoginDialog dialog = openDialog();
		withText(dialog, "Register").performClick();
		// Each row is a password, its confirmation and the expected key; alice01 is a valid name,
		// so only the passwords decide.
		String[][] cases = { { "", "", "chat_login_failed_password_empty" },
				{ "secret1", "secret2", "chat_register_password_not_equal" },
				{ "abc", "abc", "chat_register_password_invalid_1" },
				{ "secret-1", "secret-1", "chat_register_password_invalid_2" } };
		for (String[] c : cases) {
			fillRegister(dialog, "alice01", c[0], c[1]);
			assertEquals(c[0], plugin.getString(c[2]), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void registerThenPasswordLogin() throws Exception {
		LoginDialog dialog = openDialog();
		withText(dialog, "Register").performClick();
		fillRegister(dialog, "alice01", "secret1", "secret1");
		awaitResult();
		JSONObject user = okData();
		assertEquals("alice01", user.getString("user_name"));
		// Kept to check that the later password login returns the same user.
		long id = Long.parseLong(user.getString("user_id"));
		awaitToast("Registered");
		assertTrue(!dialog.isShowing());

		// Cleared so the wrong-password step can prove that no callback arrived.
		result = null;
		dialog = openDialog();
		// Reopening shows the registered name already filled in view 272.
		assertEquals("alice01", ((TextView) dialog.findViewById(272)).getText().toString());
		((TextView) dialog.findViewById(273)).setText("wrong1");
		withText(dialog, "Sign in").performClick();
		awaitToast("login_name or login_password wrong");
		// A wrong password only shows a toast; the callback is never called.
		assertEquals(null, result);

		((TextView) dialog.findViewById(273)).setText("secret1");
		withText(dialog, "Sign in").performClick();
		awaitResult();
		assertEquals(id, Long.parseLong(okData().getString("user_id")));
	}

	@Test
	public void tokenOfALoginPluginLogsIn() throws Exception {
		// A login through the QIHOO way yields a guest id that must equal the stored last uid; the
		// dialog's 360 account button must later log into that same id.
		plugin.login(activity, "", LoginWays.LOGING_WAYS_QIHOO, callback);
		awaitResult();
		String guest = okData().getString("user_id");
		assertEquals(guest, plugin.getUserHelper().getLastUid());

		result = null;
		LoginDialog dialog = openDialog();
		withText(dialog, "360 account").performClick();
		awaitResult();
		assertEquals(guest, okData().getString("user_id"));
	}

	@Test
	public void updateUserSetsNicknameAndPassword() throws Exception {
		// A background login provides a logged-in user without opening the dialog.
		plugin.login(activity, "", LoginMode.BACKGROUND_LOGIN, callback);
		awaitResult();
		result = null;
		// 1bob must be refused with the modify-username message; bob007 must succeed, updating
		// both the server's stored password and the plugin's username.
		plugin.updateUser("1bob", "secret2", null, callback);
		awaitResult();
		assertEquals(plugin.getString("chat_modify_username_invalid"), result.getMessage());

		result = null;
		plugin.updateUser("bob007", "secret2", null, callback);
		awaitResult();
		assertEquals(PluginResult.Status.OK, result.getStatus());
		assertEquals("secret2", server.player("bob007").password);
		assertEquals("bob007", plugin.user.username);
	}

	@Test
	public void nativeLoadUserInfoAnswersWithTheServersNickname() throws Exception {
		plugin.login(activity, "", LoginMode.BACKGROUND_LOGIN, callback);
		awaitResult();
		long id = Long.parseLong(plugin.user.userID);
		// Clears the recorded native calls so the counts awaited below start at zero.
		ShadowP2pUserNative.reset();
		// getDeclaredMethod plus setAccessible reach a method that is not public.
		Method load = P2pUserNative.class.getDeclaredMethod("loadUserInfo", long.class);
		load.setAccessible(true);
		load.invoke(null, id);
		// A load answers with two calls, user info then avatar, and the avatar is null because
		// none has been uploaded yet.
		await(() -> ShadowP2pUserNative.calls().size() == 2);
		assertEquals("onUserInfo 1 " + id + " " + plugin.user.username, ShadowP2pUserNative.calls().get(0));
		assertEquals("onUserAvatarGot 1 " + id + " null", ShadowP2pUserNative.calls().get(1));

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 100x100 PNG, encoded in memory, to serve as the avatar upload.
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		Method upload = P2pUserNative.class.getDeclaredMethod("uploadAvatar", byte[].class, int.class);
		upload.setAccessible(true);
		upload.invoke(null, png.toByteArray(), png.size());
		await(() -> ShadowP2pUserNative.calls().size() == 3);
		assertEquals("onAvatarUploadCompleted true", ShadowP2pUserNative.calls().get(2));

		Method local = P2pUserNative.class.getDeclaredMethod("loadLocalInfo");
		local.setAccessible(true);
		local.invoke(null);
		// loadLocalInfo adds calls 3 and 4, flagged 0 instead of 1, and the avatar now has a byte
		// count.
		await(() -> ShadowP2pUserNative.calls().size() == 5);
		assertEquals("onUserInfo 0 " + id + " " + plugin.user.username, ShadowP2pUserNative.calls().get(3));
		// \d+ accepts any byte count, since the stored avatar's encoded size may differ from the
		// uploaded one.
		assertTrue(ShadowP2pUserNative.calls().get(4).matches("onUserAvatarGot 0 " + id + " \\d+ bytes"));
		assertNotNull(plugin.getUserHelper().getLastUserAvatar());
	}

	@Test
	public void quickLoginRegistersAndIsOfferedNextTime() throws Exception {
		LoginDialog dialog = openDialog();
		((TextView) dialog.findViewById(272)).setText("carol01");
		((TextView) dialog.findViewById(273)).setText("secret3");
		// Quick login with a new name must register it on the server with the typed password.
		withText(dialog, "Quick login").performClick();
		awaitResult();
		assertEquals("carol01", okData().getString("user_name"));
		assertEquals("secret3", server.player("carol01").password);

		dialog = openDialog();
		assertEquals("carol01", ((TextView) dialog.findViewById(272)).getText().toString());
		assertEquals("secret3", ((TextView) dialog.findViewById(273)).getText().toString());
		// On the next opening both fields come prefilled and view 532 is hidden.
		assertEquals(View.GONE, dialog.findViewById(532).getVisibility());
	}
}

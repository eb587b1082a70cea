/*
 * Starts StandInServer by reflection if that class can be loaded, and always stops it in the
 * finally block. It follows at most ten started activities and renders only the last one, falling
 * back to the display size when the view has not been laid out.
 */
package com.p2p.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device starting the app: starts the stand-in server when it is on the class
 * path, launches the manifest's launcher activity, lets its posted work run, follows every activity
 * it starts, then prints the screen it ends on and writes a PNG of it to target/screens/.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/** Virtual time given to each screen's posted work (the splash waits 2 s). */
	private static final Duration SETTLE = Duration.ofSeconds(3);

	@Test
	public void start() throws Exception {
		Object server = startServer();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = null;
			// Each started activity is launched in turn; a bound keeps a loop of starts finite.
			for (int i = 0; intent != null && i < 10; i++) {
				activity = launch(intent);
				intent = shadowOf(app).getNextStartedActivity();
			}
			if (activity != null) {
				show(activity);
			}
		} finally {
			if (server != null) {
				server.getClass().getMethod("stop").invoke(server);
			}
		}
	}

	/** StandInServer.start() when the class is there, else nothing. */
	private static Object startServer() throws Exception {
		Class<?> serverClass;
		try {
			serverClass = Class.forName("com.p2p.host.StandInServer");
		} catch (ClassNotFoundException e) {
			return null;
		}
		return serverClass.getMethod("start").invoke(null);
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(SETTLE);
		return activity;
	}

	/** Prints the activity and its visible texts, and writes target/screens/<Activity>.png. */
	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		String name = activity.getClass().getSimpleName();
		System.out.println("Screen: " + name);
		for (String text : texts) {
			System.out.println("  " + text);
		}

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = root.getWidth() > 0 ? root.getWidth() : metrics.widthPixels;
		int height = root.getHeight() > 0 ? root.getHeight() : metrics.heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		OutputStream out = new FileOutputStream(png);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Picture: " + png.getPath());
	}

	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}

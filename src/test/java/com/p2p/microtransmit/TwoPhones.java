/*
 * Runs a sender and one or more receivers of the app in one test process by swapping which
 * TransferEngine the static instance field holds. The constructor resets per-test state: a free
 * port published for the natives, the engine and hotspot singletons, a paused choreographer, the
 * Media tables, the receiver's storage folder and the free space. side() parks the current phone's
 * engine in engines and installs the chosen one, so callers must pick a side before acting on a
 * phone; join() plays the scan, tap and connect that bring the receiver onto the sender's screen,
 * and stop() closes the screens and stops every engine, receivers before the sender. until() is
 * the one way tests wait, pumping the main looper with its clock moving.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.p2p.host.ShadowWcJni;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.wifihot.WifiHotManager;
import com.talvetro.transfer.TransferEngine;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A sender and a receiver app in one test process: each has its own transfer engine (the WcJni
 * stand-in joins them over loopback), the radio is ShadowWifiManager and the music library a small
 * media store. Natives called on the main thread act for the side last chosen with side().
 */
class TwoPhones {
	/**
	 * The media store's audio and video tables: the music and videos the sender picks from, and the
	 * music the receiver adds. It has no video thumbnails, so the app makes its own.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static, so rows outlive an instance; the TwoPhones constructor clears both lists for
		 * each test. Rows follow COLUMNS and VIDEO_COLUMNS position by position.
		 */
		static final List<Object[]> audio = new ArrayList<Object[]>();
		static final List<Object[]> video = new ArrayList<Object[]>();
		static final String[] COLUMNS = { "_id", "title", "_data", "album_id", "_size", "_display_name" };
		static final String[] VIDEO_COLUMNS = { "_id", "_display_name", "_data", "mime_type", "_size" };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The thumbnail table always answers empty, with the caller's own projection.
			if (uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)) {
				return new MatrixCursor(projection);
			}
			boolean videos = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			// Any other URI answers null.
			if (!videos && !uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				return null;
			}
			MatrixCursor cursor = new MatrixCursor(videos ? VIDEO_COLUMNS : COLUMNS);
			for (Object[] row : videos ? video : audio) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				return null;
			}
			File f = new File(values.getAsString("_data"));
			// The new row gets the next 1-based id, album 0 and the size on disk; the returned id
			// equals the new row count, so the first insert into an empty table returns id 1.
			audio.add(new Object[] { audio.size() + 1, f.getName(), f.getPath(), 0, f.length(), f.getName() });
			return ContentUris.withAppendedId(uri, audio.size());
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/** The folder the receiver's storage-location setting names. */
	final File folder = new File(app.getFilesDir(), "received");
	/**
	 * Maps a phone name to its parked engine; the current phone's engine sits in the singleton
	 * field instead, and any map entry for it is stale until side() moves away.
	 */
	private final Map<String, Object> engines = new HashMap<String, Object>();
	/**
	 * The phone the singleton and ShadowWcJni currently act for; null until the first side() call.
	 */
	private String side;
	FindReceiverActivity finder;
	ReceiverSelectActivity receiver;
	private ActivityController<FindReceiverActivity> finderScreen;
	private ActivityController<ReceiverSelectActivity> receiverScreen;

	TwoPhones() throws Exception {
		// Port 0 asks the system for a free port; the socket is closed at once so the engines can
		// bind it, and the number reaches them through the wcjni.port property.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("wcjni.port", String.valueOf(free.getLocalPort()));
		}
		// the app is new for each test; these singletons are not
		singleton(TransferEngine.class).set(null, null);
		singleton(WifiHotManager.class).set(null, null);
		// the wave animations repeat forever: frames run only when a test moves the clock
		ShadowChoreographer.setPaused(true);
		Media.audio.clear();
		Media.video.clear();
		// Registered under the media authority, so content resolver queries on the MediaStore URIs
		// reach these tables.
		Robolectric.buildContentProvider(Media.class).create("media");
		// Both phones share these preferences; the receiver saves files into folder.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("key_storage_location", folder.getPath()).commit();
		// 1 << 30 bytes is enough room for every batch the tests send, until freeSpace lowers it.
		freeSpace(1L << 30);
	}

	private static Field singleton(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("instance");
		f.setAccessible(true);
		return f;
	}

	/** Makes TransferEngine.getInstance() and the natives on the main thread those of this phone. */
	void side(String phone) throws Exception {
		Field f = singleton(TransferEngine.class);
		if (side != null) {
			// The outgoing phone's engine is parked first; a phone never chosen before gets null
			// from the map, leaving the singleton empty for the next getInstance(), as joinEngine
			// relies on.
			engines.put(side, f.get(null));
		}
		f.set(null, engines.get(phone));
		ShadowWcJni.use(phone);
		side = phone;
	}

	void freeSpace(long bytes) {
		// ShadowStatFs counts in 4096-byte blocks, so the available blocks are bytes / 4096:
		// 100000 becomes 24 blocks (98304 bytes) and 1 << 30 becomes 262144.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 1024, (int) (bytes / 4096));
	}

	/** A music file of the sender's library, size bytes. */
	File song(String name, int size) throws Exception {
		File f = file(name, size);
		// The id is the next 1-based row number, album is 0, and the size is boxed as a long for
		// _size.
		Media.audio.add(new Object[] { Media.audio.size() + 1, name, f.getPath(), 0, (long) size, name });
		return f;
	}

	/** A video of the sender's library, size bytes. */
	File video(String name, int size) throws Exception {
		File f = file(name, size);
		Media.video.add(new Object[] { Media.video.size() + 1, name, f.getPath(), "video/mp4", (long) size });
		return f;
	}

	private File file(String name, int size) throws Exception {
		File dir = new File(app.getFilesDir(), "music");
		dir.mkdirs();
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// Bytes depend on the index and the name's hash, so different files differ and a copy
			// with shifted or swapped bytes fails the compare.
			data[i] = (byte) (i * 7 + name.hashCode());
		}
		File f = new File(dir, name);
		Files.write(f.toPath(), data);
		return f;
	}

	/** Runs the main looper, its clock moving, until done holds, while the engines' threads work. */
	static void until(String what, BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds, each moving the paused main-looper clock 10 ms so delayed messages
		// and timers run, then sleeping 10 ms of real time for the engines' threads; about five
		// seconds before the named assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/**
	 * Ann opens the find-receivers screen (her hotspot MT_Ann), Bob the receive screen; Bob's scan
	 * shows MT_Ann, he taps it, his radio joins it and Ann's screen shows him in the first slot.
	 */
	void join() throws Exception {
		// The sender's side first, so the sender's engine is current while its screen sets up.
		side("sender");
		// Both phones share one set of preferences, so each nickname and head index is written
		// just before that phone's screen is built and reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("nickname", "Ann").putInt("headindex", 2).commit();
		finderScreen = Robolectric.buildActivity(FindReceiverActivity.class).setup();
		finder = finderScreen.get();

		side("receiver");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("nickname", "Bob").putInt("headindex", 5).commit();
		receiverScreen = Robolectric.buildActivity(ReceiverSelectActivity.class).setup();
		receiver = receiverScreen.get();
		ScanResult hotspot = new ScanResult();
		hotspot.SSID = "MT_Ann";
		hotspot.BSSID = "02:00:00:00:0a:01";
		hotspot.capabilities = "[WPA2-PSK-CCMP][ESS]";
		// The scan lists only the sender's hotspot name.
		shadowOf(wifi).setScanResults(Arrays.asList(hotspot));
		final View slot = receiver.findViewById(R.id.send1_layout);
		// The scan broadcast is re-sent every round until the receiver's first sender slot shows.
		until("Ann's hotspot in the scan", () -> {
			app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			return slot.getVisibility() == View.VISIBLE;
		});
		slot.performClick();

		// After the tap the radio is made to report a connection to that SSID with this gateway,
		// and then a connected Wi-Fi state broadcast is sent.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("MT_Ann");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// joinEngine passes the same gateway value to setServerIp.
		dhcp.gateway = (1 << 24) | 127;
		shadowOf(wifi).setDhcpInfo(dhcp);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED)));
		final View bob = finder.findViewById(R.id.receiver1_layout);
		until("Bob on Ann's screen", () -> bob.getVisibility() == View.VISIBLE);
		// Ends on the sender's side, so callers act as the sender.
		side("sender");
	}

	/** A third phone, with no screen up, whose engine joins Ann's hotspot as name. */
	void joinEngine(String name) throws Exception {
		// Choosing a phone never seen before leaves the singleton empty, so getInstance() gives
		// this phone its own engine.
		side(name);
		TransferEngine.getInstance().init(name.getBytes(), name.getBytes().length, 1, new byte[0]);
		TransferEngine.getInstance().setServerIp((1 << 24) | 127);
		side("sender");
	}

	/** The receivers, then the sender, stop their engines, so the port is free for the next test. */
	void stop() throws Exception {
		// both screens' refresh timers run until they are destroyed
		if (receiverScreen != null) {
			side("receiver");
			receiverScreen.pause().stop().destroy();
		}
		side("sender");
		if (finderScreen != null) {
			finderScreen.pause().stop().destroy();
		}
		// The sender's map entry is stale while it is current; dropping it and listing the sender
		// last stops the receivers first and the sender's engine, put back by the first side()
		// call of the loop, last.
		engines.remove("sender");
		List<String> phones = new ArrayList<String>(engines.keySet());
		phones.add("sender");
		for (String phone : phones) {
			side(phone);
			// A phone whose engine was never made has nothing to stop.
			if (TransferEngine.getInstance() != null) {
				TransferEngine.getInstance().stopEngine();
			}
		}
		// Points the natives back at main for whatever runs next.
		ShadowWcJni.use("main");
	}
}

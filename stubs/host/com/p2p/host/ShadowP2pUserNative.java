/*
 * Each shadowed method only records its call in a static list, which keeps growing until reset
 * clears it. The byte arrays are kept by reference, and avatars() copies only the list, not the
 * arrays.
 */
package com.p2p.host;

import com.dornero.android.user.frame.P2pUserNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for the native library userjni behind P2pUserNative: it records each on* call the Java
 * side makes into the library, one line a call, for the native side (here: the test) to read.
 */
@Implements(P2pUserNative.class)
public class ShadowP2pUserNative {
	private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static final List<byte[]> avatars = Collections.synchronizedList(new ArrayList<byte[]>());

	@Implementation
	protected static void onAvatarUploadCompleted(boolean success) {
		calls.add("onAvatarUploadCompleted " + success);
	}

	@Implementation
	protected static void onUserAvatarGot(int kind, long playerId, byte[] jpeg) {
		avatars.add(jpeg);
		calls.add("onUserAvatarGot " + kind + " " + playerId + " " + (jpeg == null ? "null" : jpeg.length + " bytes"));
	}

	@Implementation
	protected static void onUserInfo(int kind, long playerId, String nickname) {
		calls.add("onUserInfo " + kind + " " + playerId + " " + nickname);
	}

	/** The calls so far, oldest first. */
	public static List<String> calls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	/** The avatar bytes of each onUserAvatarGot call, oldest first. */
	public static List<byte[]> avatars() {
		synchronized (avatars) {
			return new ArrayList<byte[]>(avatars);
		}
	}

	@Resetter
	public static void reset() {
		calls.clear();
		avatars.clear();
	}
}

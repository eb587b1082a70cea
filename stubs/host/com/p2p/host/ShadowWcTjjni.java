package com.p2p.host;

import com.talvetro.jni.WcTjCallback;
import com.talvetro.jni.WcTjjni;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the native statistics library behind WcTjjni and for the statistics server it
 * talks to. Each call is kept as one line in files/statistics_sent.txt under the app's folder;
 * every send is answered through the WcTjCallback given to j_tj_init, on another thread, as the
 * server answers on success. Before j_tj_init (or after j_tj_quit) sends fail with -1.
 */
@Implements(WcTjjni.class)
public class ShadowWcTjjni {
	private static volatile WcTjCallback callback;
	private static final ExecutorService answers = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "statistics-server");
		t.setDaemon(true);
		return t;
	});

	/** The file the calls are kept in. */
	public static File file() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "statistics_sent.txt");
	}

	private static synchronized void keep(String line) {
		File f = file();
		f.getParentFile().mkdirs();
		try (Writer w = new FileWriter(f, true)) {
			w.write(line + "\n");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(byte[] b, int len) {
		return b == null ? "" : new String(b, 0, Math.min(len, b.length));
	}

	/** Keeps the call; a send is answered by the given callback method once connected. */
	private static int call(String line, Answer answer) {
		keep(line);
		if (answer == null) {
			return 0;
		}
		final WcTjCallback cb = callback;
		if (cb == null) {
			return -1;
		}
		answers.execute(() -> answer.to(cb));
		return 0;
	}

	private interface Answer {
		void to(WcTjCallback cb);
	}

	@Implementation
	protected static int j_tj_init(WcTjCallback msg, int appid, long hashsign) {
		callback = msg;
		return call("init " + appid + " " + hashsign, null);
	}

	@Implementation
	protected static int j_tj_quit() {
		callback = null;
		return call("quit", null);
	}

	@Implementation
	protected static int j_tj_send_appinfo() {
		return call("send_appinfo", cb -> cb.send_ok_proc(1));
	}

	@Implementation
	protected static int j_tj_send_sendinfo() {
		return call("send_sendinfo", cb -> cb.send_ok_proc(1));
	}

	@Implementation
	protected static int j_tj_set_appinfo(int pLen, int aLen, int vLen, byte[] pkgName, int nLen, byte[] appName) {
		return call("set_appinfo " + text(pkgName, pLen) + " " + aLen + " " + vLen + " " + text(appName, nLen), null);
	}

	@Implementation
	protected static int j_tj_set_sendinfo(int count, int scount, int failcount, int mt, int st, int totalsize) {
		return call("set_sendinfo " + count + " " + scount + " " + failcount + " " + mt + " " + st + " " + totalsize, null);
	}

	@Implementation
	protected static int j_tj_send_register(int t, byte[] p, int l1, byte[] e, int l2, byte[] m, int l3, byte[] hi, int l4,
			byte[] os, int l5, short flag) {
		return call("send_register " + t + " " + text(p, l1) + " " + text(e, l2) + " " + text(m, l3) + " " + text(hi, l4)
				+ " " + text(os, l5) + " " + flag, cb -> cb.send_register_proc(1));
	}

	@Implementation
	protected static int j_tj_set_instappinfo(int fs, int fst, int ftt, byte[] name, int sts, byte[] nth) {
		return call("set_instappinfo " + fs + " " + fst + " " + ftt + " " + text(name, Integer.MAX_VALUE) + " " + sts + " "
				+ text(nth, Integer.MAX_VALUE), null);
	}

	@Implementation
	protected static int j_tj_send_instappinfo() {
		return call("send_instappinfo", cb -> cb.send_ok_proc(1));
	}

	@Implementation
	protected static int j_tj_send_feedback(int t, byte[] kn) {
		return call("send_feedback " + text(kn, t), cb -> cb.send_feedback_proc(0));
	}

	@Implementation
	protected static int j_tj_send_login() {
		return call("send_login", cb -> cb.send_ok_proc(1));
	}

	@Implementation
	protected static int j_tj_set_login(int l, int st, int cst) {
		return call("set_login " + l + " " + st + " " + cst, null);
	}

	@Implementation
	protected static int j_tj_send_usedappinfo() {
		return call("send_usedappinfo", cb -> cb.send_ok_proc(1));
	}

	@Implementation
	protected static int j_tj_set_usedappinfo(int pLen, int aLen, int vLen, byte[] pkgName, int nLen, byte[] appName) {
		return call("set_usedappinfo " + text(pkgName, pLen) + " " + aLen + " " + vLen + " " + text(appName, nLen), null);
	}

	@Implementation
	protected static int j_tj_set_dayclick_event(int f, int m, int b) {
		return call("set_dayclick_event " + f + " " + m + " " + b, null);
	}

	@Implementation
	protected static int j_tj_set_dayclick_time(int ti) {
		return call("set_dayclick_time " + ti, null);
	}

	@Implementation
	protected static int j_tj_send_dayclick() {
		return call("send_dayclick", cb -> cb.send_ok_proc(1));
	}
}

/*
 * Starts the TransferEngine HTTP server singleton and sets its root to a folder holding one file.
 * The root is set only after start. The test then fetches the file over loopback on port 4434 and
 * compares its bytes. The server is always stopped afterwards so that the next test can start it.
 */
package com.talvetro.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {
	@Test
	public void servesAFileFromItsRoot() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "httpfiles");
		root.mkdirs();
		Files.write(new File(root, "app.apk").toPath(), "apk bytes".getBytes());
		TransferEngine server = TransferEngine.getInstance();
		server.start();
		// the screen names the root after starting the server
		String path = root.getPath() + "/";
		// The trailing slash is part of the root given, and the length passed is that of the same
		// string.
		server.setRootPath(path.getBytes(), path.length());
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:4434/app.apk").openConnection();
			try (InputStream in = c.getInputStream()) {
				assertEquals("apk bytes", new String(in.readAllBytes()));
			}
		} finally {
			server.stop();
		}
	}
}

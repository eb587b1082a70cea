/*
 * Background thread that appends formatted log lines to a text file named by day and pid. Logger
 * calls the static append, which queues a line only when a writer has been started and is still
 * running. start publishes the writer as current, and run drains the queue into the file until
 * stopWriting clears running and the queue is empty. The queue is the only state shared between
 * callers and the writer thread.
 */
package com.p2p.microtransmit.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 类描述:把日志写入日志目录下的文件,直到停止
 */
public class LogWriter extends Thread {

	/**
	 * Set by start and cleared by stopWriting. append reads it once into a local, so a stop that
	 * runs at the same moment cannot null it between the check and the offer.
	 */
	private static volatile LogWriter current = null;
	private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	private final LogManager manager;
	private final File file;
	private volatile boolean running = true;

	public LogWriter(LogManager manager, String pid, String dir) {
		this.manager = manager;
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		// The name has the form log-<yyyy-MM-dd>-<pid>.txt and is fixed at construction, so a
		// writer that runs past midnight keeps the first day's file.
		this.file = new File(dir, "log-" + day + "-" + pid + ".txt");
	}

	/**由Logger调用,日志在写入线程运行时才记录*/
	static void append(String level, String tag, String msg) {
		LogWriter writer = current;
		if (writer != null && writer.running) {
			String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.lines.offer(time + " " + level + "/" + tag + ": " + msg);
		}
	}

	@Override
	public synchronized void start() {
		// Set before super.start so that lines appended right after start are queued instead of
		// dropped.
		current = this;
		super.start();
	}

	@Override
	public void run() {
		Writer out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileWriter(file, true);
			// After a stop, the loop keeps draining until the queue is empty. The 200 ms poll
			// timeout lets it re-check running even when nothing arrives.
			while (running || !lines.isEmpty()) {
				String line = lines.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS);
				if (line != null) {
					out.write(line);
					out.write('\n');
					// Flushing every line keeps the file complete up to the last line written if
					// the process dies.
					out.flush();
				}
			}
		} catch (IOException e) {
			// Clearing running also makes append stop queuing lines for this writer.
			running = false;
		} catch (InterruptedException e) {
			running = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void stopWriting() {
		running = false;
		if (current == this) {
			current = null;
		}
	}
}

package com.p2p.host;

import com.talvetro.jni.WcCallback;
import com.talvetro.jni.WcJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Stands in for the native transfer engine behind WcJni: engines move real files over TCP and call
 * the WcCallback given to j_wc_init as the native does. The sender listens on the engine port
 * (system property wcjni.port, default 5260); a receiver joins it with j_wc_select_wifi(ip), the
 * IPv4 address packed first octet in the low byte.
 *
 * Callbacks: join gives user_in(id, name, avatar) on the sender and wifi_conn_ok(name, avatar,
 * port) on the receiver; j_wc_send offers the batch to the selected receivers
 * (recv_needconfirm); a refusal gives recv_confirmfail(id); on accept the receiver hears
 * file_recv for every file first, then file_recv_process per chunk ending at the file's size, and
 * recv_finished; the sender hears file_send(index, size, id), file_send_process(index, sent,
 * size, id) ending at the size, and send_finished(id). A file that cannot be read or written
 * gives file_send_error / file_recv_error on both sides. j_wc_stopsend gives stopped() on the
 * receivers, a receiver's j_wc_unselect_wifi gives user_leave(id) on the sender, the sender's
 * j_wc_stop gives wifi_dissed() on its receivers. Received files are written under the folder
 * j_wc_set_path named. The sender keeps batch positions as indices; a receiver's indices go on
 * counting over the batches of one link.
 *
 * Several engines may run in one process: the natives act on the engine named by use(key), or,
 * on an engine's own threads (its callbacks), on that engine. One engine may also join itself.
 * Between processes, the first engine started holds the port and serves the joins.
 */
@Implements(WcJni.class)
public class ShadowWcJni {
	private static final int HELLO = 1, WELCOME = 2, OFFER = 3, CONFIRM = 4, FILES = 5, DATA = 6, FILEERR = 7,
			END = 8, DONE = 9, STOP = 10;
	private static final int CHUNK = 64 * 1024;

	private static final Map<String, Node> nodes = new HashMap<String, Node>();
	private static final ThreadLocal<Node> own = new ThreadLocal<Node>();
	private static final List<Node> listening = new CopyOnWriteArrayList<Node>();
	private static volatile String current = "main";
	private static ServerSocket listener;

	/** Makes the natives called from threads of no engine act on the engine named key. */
	public static void use(String key) {
		current = key;
	}

	static int port() {
		return Integer.getInteger("wcjni.port", 5260);
	}

	private static synchronized Node node() {
		Node n = own.get();
		if (n == null) {
			n = nodes.get(current);
			if (n == null) {
				n = new Node();
				nodes.put(current, n);
			}
		}
		return n;
	}

	private static void thread(final Node n, final Runnable r) {
		Thread t = new Thread(() -> {
			own.set(n);
			r.run();
		}, "wcjni");
		t.setDaemon(true);
		t.start();
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	private interface Frame {
		void write(DataOutputStream out) throws IOException;
	}

	/** One socket, written to from several threads. */
	static class Conn {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		volatile boolean closedByUs;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		}

		void send(Frame f) throws IOException {
			synchronized (out) {
				f.write(out);
				out.flush();
			}
		}

		void close() {
			closedByUs = true;
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** The sender's link to one receiver. */
	static class Peer extends Conn {
		final int id;
		List<String[]> offer;
		boolean sending;
		boolean stopping;

		Peer(Socket socket, int id) throws IOException {
			super(socket);
			this.id = id;
		}
	}

	/** The receiver's link to its sender. */
	static class Link extends Conn {
		int base;
		File[] files;
		int[] sizes;
		int[] got;
		int first;
		boolean[] failed;
		int open = -1;
		OutputStream file;

		Link(Socket socket) throws IOException {
			super(socket);
		}
	}

	static class Node {
		final String uid = UUID.randomUUID().toString();
		volatile WcCallback cb;
		volatile String path = ".";
		volatile byte[] name = new byte[0];
		volatile int head;
		final Map<Integer, Peer> peers = new ConcurrentHashMap<Integer, Peer>();
		final Set<Integer> selected = ConcurrentHashMap.newKeySet();
		final List<String[]> batch = new ArrayList<String[]>();
		int nextId = 1;
		volatile Link link;

		void call(Consumer<WcCallback> c) {
			WcCallback w = cb;
			if (w != null) {
				c.accept(w);
			}
		}

		/** The sender's side of a receiver that joined. */
		void serve(Socket socket, final byte[] peerName, final int peerHead) throws IOException {
			final Peer p;
			synchronized (this) {
				p = new Peer(socket, nextId++);
			}
			peers.put(p.id, p);
			p.send(out -> {
				out.writeInt(WELCOME);
				writeBytes(out, name);
				out.writeInt(head);
			});
			call(cb -> cb.user_in(p.id, peerName, peerHead));
			try {
				while (true) {
					int type = p.in.readInt();
					if (type == CONFIRM) {
						if (p.in.readInt() == 0) {
							call(cb -> cb.recv_confirmfail(p.id));
						} else if (p.offer != null) {
							final List<String[]> files = p.offer;
							p.offer = null;
							synchronized (p) {
								p.sending = true;
							}
							thread(this, () -> sendFiles(p, files));
						}
					} else if (type == DONE) {
						call(cb -> cb.send_finished(p.id));
					} else if (type == FILEERR) {
						final int index = p.in.readInt();
						final int error = p.in.readInt();
						call(cb -> cb.file_send_error(index, error, p.id));
					}
				}
			} catch (IOException e) {
				peers.remove(p.id);
				selected.remove(p.id);
				if (!p.closedByUs) {
					call(cb -> cb.user_leave(p.id));
				}
			}
		}

		void sendFiles(final Peer p, final List<String[]> files) {
			try {
				p.send(out -> {
					out.writeInt(FILES);
					out.writeInt(files.size());
					for (String[] f : files) {
						writeBytes(out, f[0].getBytes());
						out.writeInt((int) new File(f[1]).length());
					}
				});
				byte[] buf = new byte[CHUNK];
				for (int i = 0; i < files.size() && !p.stopping; i++) {
					final int index = i;
					File f = new File(files.get(i)[1]);
					final int size = (int) f.length();
					call(cb -> cb.file_send(index, size, p.id));
					InputStream in;
					try {
						in = new FileInputStream(f);
					} catch (IOException e) {
						fileError(p, index);
						continue;
					}
					try {
						int sent = 0;
						do {
							int n;
							try {
								n = in.read(buf, 0, Math.min(CHUNK, size - sent));
							} catch (IOException e) {
								n = -1;
							}
							if (n < 0) {
								fileError(p, index);
								break;
							}
							final byte[] chunk = Arrays.copyOf(buf, n);
							p.send(out -> {
								out.writeInt(DATA);
								out.writeInt(index);
								writeBytes(out, chunk);
							});
							sent += n;
							final int done = sent;
							call(cb -> cb.file_send_process(index, done, size, p.id));
						} while (sent < size && !p.stopping);
					} finally {
						in.close();
					}
				}
				synchronized (p) {
					final int last = p.stopping ? STOP : END;
					p.sending = false;
					p.stopping = false;
					p.send(out -> out.writeInt(last));
				}
			} catch (IOException e) {
				// the receiver is gone: its reader reports it
			}
		}

		void fileError(final Peer p, final int index) throws IOException {
			call(cb -> cb.file_send_error(index, 1, p.id));
			p.send(out -> {
				out.writeInt(FILEERR);
				out.writeInt(index);
				out.writeInt(1);
			});
		}

		/** The receiver's side: joins the sender and follows what it sends. */
		void join(String host) {
			Link l;
			try {
				Socket s = new Socket();
				s.connect(new InetSocketAddress(host, port()), 5000);
				l = new Link(s);
			} catch (IOException e) {
				call(cb -> cb.wifi_dissed());
				return;
			}
			link = l;
			try {
				l.send(out -> {
					out.writeInt(HELLO);
					out.writeUTF(uid);
					writeBytes(out, name);
					out.writeInt(head);
				});
				if (l.in.readInt() != WELCOME) {
					throw new IOException("not an engine");
				}
				final byte[] senderName = readBytes(l.in);
				final int senderHead = l.in.readInt();
				call(cb -> cb.wifi_conn_ok(senderName, senderHead, port()));
				while (true) {
					int type = l.in.readInt();
					if (type == OFFER) {
						final long total = l.in.readLong();
						call(cb -> cb.recv_needconfirm(total));
					} else if (type == FILES) {
						announce(l);
					} else if (type == DATA) {
						receive(l, l.in.readInt(), readBytes(l.in));
					} else if (type == FILEERR) {
						final int index = l.in.readInt();
						final int error = l.in.readInt();
						closeFile(l);
						call(cb -> cb.file_recv_error(l.first + index, error));
					} else if (type == END) {
						closeFile(l);
						call(cb -> cb.recv_finished());
						l.send(out -> out.writeInt(DONE));
					} else if (type == STOP) {
						closeFile(l);
						call(cb -> cb.stopped());
					}
				}
			} catch (IOException e) {
				closeFile(l);
				if (!l.closedByUs) {
					call(cb -> cb.wifi_dissed());
				}
			}
		}

		void announce(Link l) throws IOException {
			int count = l.in.readInt();
			l.first = l.base;
			l.base += count;
			l.files = new File[count];
			l.sizes = new int[count];
			l.got = new int[count];
			l.failed = new boolean[count];
			for (int i = 0; i < count; i++) {
				final byte[] fileName = readBytes(l.in);
				l.sizes[i] = l.in.readInt();
				l.files[i] = new File(path, new String(fileName));
			}
			for (int i = 0; i < count; i++) {
				final byte[] filePath = l.files[i].getPath().getBytes();
				final byte[] fileName = l.files[i].getName().getBytes();
				final int size = l.sizes[i];
				final int index = l.first + i;
				call(cb -> cb.file_recv(filePath, fileName, size, index));
			}
		}

		void receive(final Link l, final int i, byte[] chunk) throws IOException {
			if (l.failed[i]) {
				return;
			}
			try {
				if (l.open != i) {
					closeFile(l);
					l.files[i].getParentFile().mkdirs();
					l.file = new FileOutputStream(l.files[i]);
					l.open = i;
				}
				l.file.write(chunk);
			} catch (IOException e) {
				l.failed[i] = true;
				closeFile(l);
				call(cb -> cb.file_recv_error(l.first + i, 1));
				l.send(out -> {
					out.writeInt(FILEERR);
					out.writeInt(i);
					out.writeInt(1);
				});
				return;
			}
			l.got[i] += chunk.length;
			final int got = l.got[i];
			if (got == l.sizes[i]) {
				closeFile(l);
			}
			call(cb -> cb.file_recv_process(l.first + i, got, l.sizes[i]));
		}

		void closeFile(Link l) {
			if (l.file != null) {
				try {
					l.file.close();
				} catch (IOException e) {
					// nothing more to write
				}
				l.file = null;
				l.open = -1;
			}
		}

		void stop() {
			listening.remove(this);
			for (Peer p : peers.values()) {
				p.close();
			}
			peers.clear();
			selected.clear();
			nextId = 1;
			if (link != null) {
				link.close();
				link = null;
			}
		}
	}

	/**
	 * Hands each joining receiver to a started engine of this process, another than its own when
	 * there is one: a single engine may be both the sender and a receiver.
	 */
	private static void accept(final ServerSocket server) {
		thread(null, () -> {
			while (true) {
				final Socket s;
				try {
					s = server.accept();
				} catch (IOException e) {
					return;
				}
				thread(null, () -> {
					try {
						DataInputStream in = new DataInputStream(s.getInputStream());
						if (in.readInt() != HELLO) {
							throw new IOException("not an engine");
						}
						String from = in.readUTF();
						byte[] peerName = readBytes(in);
						int peerHead = in.readInt();
						Node to = null;
						for (Node n : listening) {
							if (to == null || !n.uid.equals(from) && to.uid.equals(from)) {
								to = n;
							}
						}
						if (to == null) {
							s.close();
							return;
						}
						own.set(to);
						to.serve(s, peerName, peerHead);
					} catch (IOException e) {
						// the receiver went away before it was served
					}
				});
			}
		});
	}

	@Implementation
	protected static int j_wc_init(WcCallback msg) {
		node().cb = msg;
		return 0;
	}

	@Implementation
	protected static int j_wc_stop() {
		Node n = node();
		n.stop();
		synchronized (ShadowWcJni.class) {
			if (listening.isEmpty() && listener != null) {
				try {
					listener.close();
				} catch (IOException e) {
					// already closed
				}
				listener = null;
			}
		}
		return 0;
	}

	@Implementation
	protected static int j_wc_set_path(byte[] path, int length) {
		node().path = new String(path, 0, length);
		return 0;
	}

	/** Binding the port may fail (another engine holds it): that engine then serves the joins. */
	@Implementation
	protected static int j_wc_start() {
		Node n = node();
		synchronized (ShadowWcJni.class) {
			if (!listening.contains(n)) {
				listening.add(n);
			}
			if (listener == null) {
				try {
					ServerSocket s = new ServerSocket();
					s.setReuseAddress(true);
					s.bind(new InetSocketAddress(port()));
					listener = s;
					accept(s);
				} catch (IOException e) {
					// not fatal
				}
			}
		}
		return 0;
	}

	@Implementation
	protected static int j_wc_set_name(byte[] name, int length, int fcount, byte[] fsize) {
		Node n = node();
		n.name = Arrays.copyOf(name, length);
		n.head = fcount;
		return 0;
	}

	@Implementation
	protected static int j_wc_addfile(byte[] name, byte[] path, int length, int[] fid) {
		Node n = node();
		synchronized (n.batch) {
			n.batch.add(new String[] { new String(name, 0, length), new String(path) });
			fid[0] = n.batch.size() - 1;
		}
		return 0;
	}

	@Implementation
	protected static int j_wc_send(final long size) {
		Node n = node();
		List<String[]> files;
		synchronized (n.batch) {
			files = new ArrayList<String[]>(n.batch);
			n.batch.clear();
		}
		for (int id : n.selected) {
			Peer p = n.peers.get(id);
			if (p != null) {
				p.offer = files;
				try {
					p.send(out -> {
						out.writeInt(OFFER);
						out.writeLong(size);
					});
				} catch (IOException e) {
					// its reader reports the receiver gone
				}
			}
		}
		return 0;
	}

	@Implementation
	protected static int j_wc_recv_confirm(final int flag) {
		Link l = node().link;
		if (l == null) {
			return -1;
		}
		try {
			l.send(out -> {
				out.writeInt(CONFIRM);
				out.writeInt(flag);
			});
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	@Implementation
	protected static int j_wc_select_wifi(long ip) {
		final Node n = node();
		if (n.link != null) {
			n.link.close();
		}
		final String host = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		thread(n, () -> n.join(host));
		return 0;
	}

	@Implementation
	protected static int j_wc_unselect_wifi() {
		Node n = node();
		if (n.link != null) {
			n.link.close();
			n.link = null;
		}
		return 0;
	}

	@Implementation
	protected static int j_wc_select(int id) {
		node().selected.add(id);
		return 0;
	}

	@Implementation
	protected static int j_wc_unselect(int id) {
		node().selected.remove(id);
		return 0;
	}

	@Implementation
	protected static int j_wc_stopsend() {
		Node n = node();
		synchronized (n.batch) {
			n.batch.clear();
		}
		for (Peer p : n.peers.values()) {
			synchronized (p) {
				if (p.sending) {
					p.stopping = true;
				} else {
					try {
						p.send(out -> out.writeInt(STOP));
					} catch (IOException e) {
						// its reader reports the receiver gone
					}
				}
			}
		}
		return 0;
	}
}

package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the signing server, the time-stamp server and the PDF-signing server, which can't
 * be had here. One process serves the three ports over the library's binary protocol and does the
 * work for real with BouncyCastle, the JDK and PDFBox; its stores are in memory.
 *
 * Start: java stub.server.StubServer [settings file]; without one it reads stub-server.properties
 * from the class path.
 */
public class StubServer {

	/** A request's status other than 0; the reply carries it with no body. */
	static class Status extends Exception {
		final int code;

		Status(int code) {
			super("status " + code);
			this.code = code;
		}
	}

	/** One decoded request: its business id and its fields; field 1 is the application name. */
	static class Request {
		final int businessId;
		final List<byte[]> fields;
		Keys.App app;

		Request(int businessId, List<byte[]> fields) {
			this.businessId = businessId;
			this.fields = fields;
		}

		byte[] bytes(int field) throws Status {
			if (field > fields.size()) {
				throw new Status(10030 + field);
			}
			return fields.get(field - 1);
		}

		String text(int field) throws Status {
			return new String(bytes(field), StandardCharsets.UTF_8);
		}

		int number(int field) throws Status {
			byte[] value = bytes(field);
			if (value.length != 4) {
				throw new Status(10030 + field);
			}
			return ((value[0] & 0xFF) << 24) | ((value[1] & 0xFF) << 16) | ((value[2] & 0xFF) << 8) | (value[3] & 0xFF);
		}
	}

	interface Service {
		byte[] handle(Request request) throws Exception;
	}

	final Properties settings;
	final Keys keys;
	final AtomicInteger active = new AtomicInteger();
	final AtomicLong completed = new AtomicLong();
	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private int svsPort;
	private int tssPort;
	private int pdfPort;

	public StubServer(Properties settings) throws Exception {
		this.settings = settings;
		this.keys = new Keys(settings);
	}

	public static Properties defaultSettings() throws IOException {
		Properties props = new Properties();
		InputStream in = StubServer.class.getResourceAsStream("/stub-server.properties");
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}

	/** Opens the three ports (0 takes a free one) and serves them until stop. */
	public void start() throws IOException {
		InetAddress host = InetAddress.getByName(settings.getProperty("host"));
		TimeStampService tsa = new TimeStampService(this);
		svsPort = listen(host, "svs.port", new SigningService(this, tsa));
		tssPort = listen(host, "tss.port", tsa);
		pdfPort = listen(host, "pdf.port", new PdfService(this));
	}

	public void stop() throws IOException {
		for (ServerSocket listener : listeners) {
			listener.close();
		}
		workers.shutdownNow();
	}

	public int getSvsPort() {
		return svsPort;
	}

	/** A certificate from the stand-in's CA for a key, valid over the dates given. */
	public X509Certificate issueCertificate(String cn, PublicKey key, Date notBefore, Date notAfter) throws Exception {
		return keys.issue(cn, key, null, notBefore, notAfter);
	}

	/** The client profile for this server, as request 2001 hands it out. */
	public String clientProfile() {
		String host = settings.getProperty("host");
		String timeout = settings.getProperty("client.timeout");
		StringBuilder profile = new StringBuilder();
		String[] prefixes = { "", "tss_", "pdf_" };
		int[] ports = { svsPort, tssPort, pdfPort };
		for (int i = 0; i < prefixes.length; i++) {
			profile.append(prefixes[i]).append("serverNum=1\n");
			profile.append(prefixes[i]).append("address1=").append(host).append('\n');
			profile.append(prefixes[i]).append("port1=").append(ports[i]).append('\n');
			profile.append(prefixes[i]).append("timeout=").append(timeout).append('\n');
		}
		return profile.toString();
	}

	private int listen(InetAddress host, String portKey, final Service service) throws IOException {
		final ServerSocket listener = new ServerSocket(Integer.parseInt(settings.getProperty(portKey)), 50, host);
		listeners.add(listener);
		workers.execute(() -> {
			while (!listener.isClosed()) {
				try {
					final Socket socket = listener.accept();
					workers.execute(() -> serve(socket, service));
				} catch (IOException e) {
					// closed by stop
				}
			}
		});
		return listener.getLocalPort();
	}

	/** Serves requests on one connection until the peer closes it. */
	private void serve(Socket socket, Service service) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int totalLength;
				try {
					totalLength = in.readInt();
				} catch (EOFException e) {
					break;
				}
				byte[] frame = new byte[totalLength];
				in.readFully(frame);
				DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(frame));
				int version = body.readInt();
				int businessId = body.readInt();
				body.readInt();
				int paramNum = body.readInt();
				List<byte[]> fields = new ArrayList<byte[]>();
				for (int i = 0; i < paramNum / 2; i++) {
					byte[] field = new byte[body.readInt()];
					body.readFully(field);
					fields.add(field);
				}
				reply(out, version, businessId, answer(service, new Request(businessId, fields)));
			}
		} catch (IOException e) {
			// connection dropped
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private Object answer(Service service, Request request) {
		active.incrementAndGet();
		try {
			if (request.businessId == 2001) {
				return clientProfile().getBytes(StandardCharsets.UTF_8);
			}
			request.app = keys.app(new String(request.bytes(1), StandardCharsets.UTF_8));
			if (request.app == null) {
				return new Status(10021);
			}
			return service.handle(request);
		} catch (Status s) {
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return new Status(1);
		} finally {
			active.decrementAndGet();
			completed.incrementAndGet();
		}
	}

	private static void reply(DataOutputStream out, int version, int businessId, Object answer) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream frame = new DataOutputStream(buffer);
		if (answer instanceof Status) {
			frame.writeInt(12);
			frame.writeInt(version);
			frame.writeInt(businessId);
			frame.writeInt(((Status) answer).code);
		} else {
			byte[] body = (byte[]) answer;
			frame.writeInt(20 + body.length);
			frame.writeInt(version);
			frame.writeInt(businessId);
			frame.writeInt(0);
			frame.writeInt(2);
			frame.writeInt(body.length);
			frame.write(body);
		}
		out.write(buffer.toByteArray());
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		Properties settings = defaultSettings();
		if (args.length > 0) {
			settings = new Properties();
			FileInputStream in = new FileInputStream(args[0]);
			try {
				settings.load(in);
			} finally {
				in.close();
			}
		}
		StubServer server = new StubServer(settings);
		server.start();
		System.out.println("Stand-in server ready on " + settings.getProperty("host") + ": signing " + server.svsPort
				+ ", time stamp " + server.tssPort + ", PDF " + server.pdfPort);
		Thread.currentThread().join();
	}
}

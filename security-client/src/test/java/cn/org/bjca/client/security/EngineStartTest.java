/*
 * Covers engine startup: signing after getInstance, an unknown application, a server that is down,
 * a profile fetched with setProperties, and a profile reply split across two socket writes. The
 * @After hook finalizes the shared engine, so each test begins with no engine loaded.
 */
package cn.org.bjca.client.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import cn.org.bjca.client.config.PropertiesConfig;
import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.SVSConnectException;

public class EngineStartTest {

	@After
	public void release() throws Exception {
		StandIn.engine("SecXV3Default").finalizeEngine();
	}

	@Test
	public void startSignAndVerify() throws Exception {
		SecurityEngineDeal sed = StandIn.engine("SecXV3Default");
		String signature = sed.signData("hello");
		String cert = sed.getServerCertificate();
		assertTrue(sed.verifySignedData(cert, "hello", signature));
		assertFalse(sed.verifySignedData(cert, "hellO", signature));
	}

	@Test(expected = ApplicationNotFoundException.class)
	public void unknownApplication() throws Exception {
		StandIn.engine("NoSuchApplication");
	}

	@Test(expected = SVSConnectException.class)
	public void serverDown() throws Exception {
		StandIn.engine("SecXV3Default").finalizeEngine();
		// Binding port 0 and closing at once yields a port nothing listens on. (?m) lets ^ match
		// at each line, so only the port1 entry is rewritten.
		ServerSocket free = new ServerSocket(0);
		int deadPort = free.getLocalPort();
		free.close();
		File dir = Files.createTempDirectory("down").toFile();
		StandIn.writeProfile(dir, StandIn.server().clientProfile().replaceAll("(?m)^port1=\\d+", "port1=" + deadPort));
		SecurityEngineDeal.setProfilePath(dir.getPath());
		SecurityEngineDeal.getInstance("SecXV3Default");
	}

	@Test
	public void profileFromServer() throws Exception {
		StandIn.engine("SecXV3Default").finalizeEngine();
		SecurityEngineDeal.setProfilePath(Files.createTempDirectory("empty").toFile().getPath());
		assertTrue(SecurityEngineDeal.setProperties(InetAddress.getLoopbackAddress().getHostAddress(), StandIn.server().getSvsPort()));
		assertEquals(String.valueOf(StandIn.server().getSvsPort()), PropertiesConfig.getProperties().getProperty("port1"));
		SecurityEngineDeal sed = SecurityEngineDeal.getInstance("SecXV3Default");
		assertTrue(sed.verifySignedData(sed.getServerCertificate(), "hi", sed.signData("hi")));
	}

	/**
	 * The timeout fails the test instead of letting it hang if the client waits forever for bytes.
	 */
	@Test(timeout = 10000)
	public void profileArrivingInTwoSegments() throws Exception {
		final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream fields = new DataOutputStream(reply);
		byte[] body = "first=1\nsecond=2\nlast=3\n".getBytes("UTF-8");
		// Six big-endian ints come first, then the body. The first int, 20 plus the body length,
		// counts what follows it: five 4-byte ints and the 24-byte body, 44 in all, for a 48-byte
		// reply.
		for (int field : new int[] { 20 + body.length, 1, 2001, 0, 2, body.length }) {
			fields.writeInt(field);
		}
		fields.write(body);
		final byte[] bytes = reply.toByteArray();
		Thread server = new Thread() {
			public void run() {
				try {
					Socket peer = listener.accept();
					peer.getInputStream().read(new byte[20]);
					OutputStream out = peer.getOutputStream();
					// The first 30 bytes carry the 24-byte header and only 6 body bytes. The rest,
					// including last=3, arrives after a 300 ms pause, so the client must keep
					// reading until the declared length is met.
					out.write(bytes, 0, 30);
					out.flush();
					Thread.sleep(300);
					out.write(bytes, 30, bytes.length - 30);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Daemon, so a thread still blocked in accept never keeps the JVM alive.
		server.setDaemon(true);
		server.start();
		try {
			assertTrue(SecurityEngineDeal.setProperties(InetAddress.getLoopbackAddress().getHostAddress(), listener.getLocalPort()));
			assertEquals("3", PropertiesConfig.getProperties().getProperty("last"));
		} finally {
			listener.close();
		}
	}
}

package cn.org.bjca.client.security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import stub.server.StubServer;

/**
 * One stand-in server for the test JVM, on free loopback ports, with a client profile for it in a
 * temporary folder.
 */
public final class StandIn {
	private static StubServer server;
	private static File profileDir;

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			Properties settings = StubServer.defaultSettings();
			// Port 0 asks for a free port, so parallel runs don't clash.
			settings.setProperty("svs.port", "0");
			settings.setProperty("tss.port", "0");
			settings.setProperty("pdf.port", "0");
			server = new StubServer(settings);
			server.start();
			profileDir = Files.createTempDirectory("profile").toFile();
			// The profile is taken only after start(), once the server is running.
			writeProfile(profileDir, server.clientProfile());
		}
		return server;
	}

	/** Points the library at the stand-in and returns the engine of that application. */
	public static SecurityEngineDeal engine(String appName) throws Exception {
		server();
		// Set before getInstance so the engine is created against this profile.
		SecurityEngineDeal.setProfilePath(profileDir.getPath());
		return SecurityEngineDeal.getInstance(appName);
	}

	public static void writeProfile(File dir, String profile) throws Exception {
		// Replaces any earlier profile; the stream is closed even if the write fails.
		OutputStream out = new FileOutputStream(new File(dir, "SVSClient.properties"));
		try {
			out.write(profile.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}

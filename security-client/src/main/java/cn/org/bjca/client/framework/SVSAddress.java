package cn.org.bjca.client.framework;

/**
 * One server address (IP and port) from the profile.
 */
public class SVSAddress {
	/**
	 * There is no equals override, so list removal matches the same object, not an equal IP and
	 * port.
	 */
	private String ip;
	private int port;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}

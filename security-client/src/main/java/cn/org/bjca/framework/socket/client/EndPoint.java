/*
 * Describes one TCP server instance by IP and port, with weight, backup flag, error count and
 * running flag. It is linked to a connection pool and to a validator that checks the server.
 * Identity is IP plus port only.
 */
package cn.org.bjca.framework.socket.client;

import cn.org.bjca.framework.socket.client.impl.ServerConstraintValidator;
import cn.org.bjca.framework.socket.client.impl.WorkInstanceSocketPool;

/**
 * TCP端点描述类.
 * 
 *
 */
public class EndPoint {

	private String ip;
	private int port;
	private int errorCount;
	/**
	 * Volatile so a stop or restart mark made by one thread is seen by other threads reading
	 * isRunning.
	 */
	private volatile boolean running = true;
	private boolean active;
	private int weight;
	private boolean isBackup = false;
	private long lastCheckStopTime = System.currentTimeMillis();
	
	public int getErrorCount() {
		return errorCount;
	}

	/**
	 * Pre-increments, so the first error returns 1.
	 */
	public int incAntGetErrorCount() {
		return ++errorCount;
	}
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	private ServerConstraintValidator serverConstraintValidator;

	private WorkInstanceSocketPool pool;
	
	public EndPoint(String ip, int port, int weight, boolean isBackup, int timeout) {
		this.ip = ip;
		this.port = port;
		// Weight must be at least 1; zero or negative is rejected after ip and port are set but
		// before the validator is created.
		if(weight < 1) throw new IllegalArgumentException("权重必须设置为大于0的整数");
		this.weight = weight;
		this.isBackup = isBackup;
		serverConstraintValidator = new ServerConstraintValidator(ip, port,timeout);
	}
	
	public WorkInstanceSocketPool getPool() {
		return pool;
	}

	public void setPool(WorkInstanceSocketPool pool) {
		this.pool = pool;
	}	

	public int getPort() {
		return port;
	}

	public String getIp() {
		return ip;
	}

	/**
	 * Records the stop time and clears this endpoint's pooled connections, so setPool must have
	 * been called first.
	 */
	public void markStop() {
		running = false;
		lastCheckStopTime = System.currentTimeMillis();
		this.getPool().clearPoolByInstance(this);
	}
	
	public boolean isBackup() {
		return isBackup;
	}

	public boolean isRunning() {
		return running;
	}
	
	public int getWeight() {
		return weight;
	}
	
	/**
	 * Runs the server check only on the first call; later calls leave running unchanged.
	 */
	public void active() {
		if(!active){
			active = true;
			running = serverConstraintValidator.check();
		}
	}
	
	public boolean checkStatus(){
		return serverConstraintValidator.check();
	}
	
	@Override
	public int hashCode() {
		return ip.hashCode() + port;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if(o == null || this.getClass() != o.getClass()){
			return false;
		}
		EndPoint that = (EndPoint) o;
		return this.port == that.port && this.ip.equals(that.ip);
	}
	  
	public void setRunning() {
		this.running = true;
	}
	
}

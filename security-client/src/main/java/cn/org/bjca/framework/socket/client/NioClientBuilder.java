package cn.org.bjca.framework.socket.client;

import cn.org.bjca.framework.domain.Host;
import cn.org.bjca.framework.log.LogUtils;
import cn.org.bjca.framework.log.Logger;
import cn.org.bjca.framework.socket.client.impl.NioClientImpl;
import cn.org.bjca.framework.socket.client.impl.SocketPoolFactory;
import cn.org.bjca.framework.socket.client.impl.WorkInstanceSocketPool;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fluent builder that gathers connection, pool and server settings, then assembles a socket pool
 * factory, a WorkInstanceSocketPool and a NioClientImpl in build. Each setter only stores its
 * value and returns the builder; nothing is checked or created until build. Builders are obtained
 * only through createInstance.
 */
public class NioClientBuilder {


    private String name = "dsvs";


    private int retryCount = 1;		// 默认操作的次数，或重试次数。
    private int soTimeout = 20000;	// 超时时间
    
    
           
    /**
     * Each entry is a map of host, port, weight and backup. In a HashSet of maps, adding the same
     * four values twice keeps one entry, while the same host and port with a different weight
     * keeps both.
     */
    private Set instances = new HashSet();
    
    private Set configServerSet = new HashSet();
    
    
    

    // 每个实例的最大空闲链接数，默认是8
    private int maxIdlePerInstance = 8;
    // 最小空间链接数
    private int minIdlePerInstance = 0;
    // 最大连接数
    private int maxActivePerInstance = 8;
    // 保持链接的最大空闲时间，超过该时间的链接将被丢弃
    private long keepAliveMaxTimeInMillis = 20000L;

    
    // 设置连接池满时候的等待时间
    private int maxWait = -1;
    
    // 是否对实例的可用性进行定时检测
    private boolean testWhileIdle = false;

    // 单个实例每次空闲检测连接数，以控制检查连接的资源消耗
    private int numTestsPerEvictionRunPerInstance = 3;
    // 空闲检测周期
    private long timeBetweenEvictionRunsMillis = -1L;
    
    // 最小空闲转换时间 30分钟 超过该时间 认为是闲置连接
    private long minEvictableIdleTimeMillis = 30 * 60000;

     // 是否使用短链接模式。
    private boolean enableShortConnection = false;

    // 单次标记止损的次数
    private int markDownThreshold = 5;

   
    //定时检查实例可用性周期
    private long checkInstanceAlivePeriodMs = 5000l;
    //服务实例变更配置更新周期
    private long serviceConfigUpdatePeriodMs = 60 * 1000l;

    private Logger logger = LogUtils.getLogger(NioClientBuilder.class);

    /**
     * Private, so createInstance is the only way to obtain a builder.
     */
    private NioClientBuilder() {

    }

    // ============================================================
    // 方法
    // ============================================================

    public static NioClientBuilder createInstance() {
    	return new NioClientBuilder();
    }

    public NioClientBuilder name(String name) {
        this.name = name;
        return this;
    }
    
    
    public NioClientBuilder retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
    
    public NioClientBuilder soTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
        return this;
    }
    
    /**
     * 添加服务实例节点，权重为1，非备份节点
     * 
     */
    public NioClientBuilder addInstance(String host, int port) {
    	return addInstance(host, port, false, 1);
    }
    
    public NioClientBuilder addInstanceWithWeight(String host, int port,int weight) {
    	return addInstance(host, port, false, weight);
    }

	/**
	 * Weight is stored without a range check; the map's four values decide whether it duplicates
	 * an existing entry.
	 */
	private NioClientBuilder addInstance(String host, int port, boolean backup,
			int weight) {
		Map instanceInfo = new HashMap();
		instanceInfo.put("host", host);
		instanceInfo.put("port", new Integer(port));
		instanceInfo.put("weight",new Integer(weight));
		instanceInfo.put("backup", new Boolean(backup));
		instances.add(instanceInfo);
		return this;
	}
    
    public NioClientBuilder backupInstance(String host, int port) {
    	return addInstance(host, port, true, 1);
    }
    
    
    public NioClientBuilder backupInstanceWithWeight(String host, int port,int weight) {
    	return addInstance(host, port, true, weight);
    }
    
    
    
    
    /**
     * Used both by the socket pool factory and by NioClientImpl in build.
     */
    private int connectTimeout = 3000;
    public NioClientBuilder connectTimeout(int connectTimeout) {
    	this.connectTimeout = connectTimeout;
    	return this;
    }
    
    /**
     * Alias that adds the address to the same config-server set as enableConfigServer.
     */
    public NioClientBuilder enableNameServer(String host,int port) {
    	return enableConfigServer(host, port);
    }
    
    
    public NioClientBuilder enableConfigServer(String host,int port) {
    	// Each call adds another config-server address; whether duplicates collapse depends on
    	// Host's equality.
    	Host configServer = new Host();
    	configServer.setHost(host);
    	configServer.setPort(port);
    	configServerSet.add(configServer);
    	return this;
    }
    
    public NioClientBuilder setMaxIdlePerInstance(int maxIdlePerInstance) {
    	this.maxIdlePerInstance = maxIdlePerInstance;
    	return this;
    }


    
    /**
     * Default -1; only the long-connection SocketPoolFactory receives it, so it has no effect
     * after enableShortConnection.
     */
    private long conectionMaxIdleTime = -1;
    public NioClientBuilder connectionMaxIdleTime(long connectionMaxIdleTime) {
    	this.conectionMaxIdleTime = connectionMaxIdleTime;
    	return this;
    }
    
    public NioClientBuilder setMinIdlePerInstance(int minIdlePerInstance) {
    	this.minIdlePerInstance = minIdlePerInstance;
    	return this;
    }
    
    public NioClientBuilder setMaxActivePerInstance(int maxActivePerInstance) {
    	this.maxActivePerInstance = maxActivePerInstance;
    	return this;
    }
    
    public NioClientBuilder setKeepAliveMaxTimeInMillis(long keepAliveMaxTimeInMillis) {
    	this.keepAliveMaxTimeInMillis = keepAliveMaxTimeInMillis;
    	return this;
    }
    
    /**
     * Like the idle time above, this is read only on the long-connection branch of build.
     */
    private boolean cancelIdleConnection = true;
    public NioClientBuilder setCancelIdleConnection(boolean cancelIdleConnection) {
    	this.cancelIdleConnection = cancelIdleConnection;
    	return this;
    }
    
    
    /**
     * Turns on idle testing and sets the run period, the number of connections tested per run and
     * the idle age at which a connection can be evicted. These reach the pool only without
     * short-connection mode.
     */
    public NioClientBuilder enableValidCheckWhileIdle(long timeBetweenEvictionRunsMillis,
			int numTestsPerEvictionRunPerInstance, long minEvictableIdleTimeMillis) {
		this.testWhileIdle = true;
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
		this.numTestsPerEvictionRunPerInstance = numTestsPerEvictionRunPerInstance;
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
		return this;
	}
	

    /**
     * Short-connection mode makes build ignore the idle, wait, eviction and keep-alive settings.
     * The pool then gets minIdle 0, maxIdle 2 and maxActive from setMaxActivePerInstance.
     */
    public NioClientBuilder enableShortConnection() {
    	this.enableShortConnection = true;
    	return this;
    }


    /**
     * Passed straight to NioClientImpl; the builder keeps the default of 5 if this is never
     * called.
     */
    public NioClientBuilder markDownThreshold(int markDownThreshold) {
    	this.markDownThreshold = markDownThreshold;
    	return this;
    }

    /**
     * 服务实例变更配置更新周期
     *
     * @param serviceConfigUpdatePeriodMs 周期时间
     */
    public NioClientBuilder serviceConfigUpdatePeriodMs(long serviceConfigUpdatePeriodMs) {
        this.serviceConfigUpdatePeriodMs = serviceConfigUpdatePeriodMs;
        return this;
    }
    

	/**
	 * Builds in a fixed order: pool settings, then the socket factory, then the pool that uses
	 * both, then the client that owns the pool.
	 */
	public NioClient build() {

        PoolConfig poolConfig = new PoolConfig();


        // Fields not set on this branch, such as testOnBorrow, maxWait and the eviction settings,
        // keep PoolConfig's own defaults.
        if (enableShortConnection) {
            
            poolConfig.minIdle = 0;

            poolConfig.maxIdle = 2;
            poolConfig.maxActive = maxActivePerInstance;


        } else {
            
            poolConfig.minIdle = minIdlePerInstance;
            poolConfig.testOnBorrow = true;
            logger.debug("连接池参数:minIdlePerInstance："+minIdlePerInstance);
            
            poolConfig.maxIdle = maxIdlePerInstance;
            // maxTotal here and maxActive below both take maxActivePerInstance, so the two limits
            // agree.
            poolConfig.maxTotal = maxActivePerInstance;
            
            // maxWait has no setter in this builder, so it is always -1 here.
            poolConfig.maxWait = maxWait;

            
            logger.debug("连接池参数:maxIdlePerInstance："+maxIdlePerInstance);
            poolConfig.keepAliveMaxTimeInMillis = keepAliveMaxTimeInMillis;
            
            logger.debug("连接池参数:keepAliveMaxTimeInMillis："+keepAliveMaxTimeInMillis);
            poolConfig.maxActive = maxActivePerInstance;

            
            logger.debug("连接池参数:maxActivePerInstance："+maxActivePerInstance);
            poolConfig.testWhileIdle = testWhileIdle;
            logger.debug("连接池参数:testWhileIdle："+testWhileIdle);

            poolConfig.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
            logger.debug("连接池参数:timeBetweenEvictionRunsMillis："+timeBetweenEvictionRunsMillis);
            poolConfig.numTestsPerEvictionRun = numTestsPerEvictionRunPerInstance;
            logger.debug("连接池参数:numTestsPerEvictionRun："+numTestsPerEvictionRunPerInstance);
            // Default 30 * 60000 = 1,800,000 ms, i.e. 30 minutes, unless enableValidCheckWhileIdle
            // set another value.
            poolConfig.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;

            poolConfig.whenExhaustedAction = 1;
            logger.debug("连接池参数:minEvictableIdleTimeMillis："+minEvictableIdleTimeMillis);
        }

        // Short mode uses the three-argument factory and passes !enableShortConnection, which is
        // false on that branch. Long mode passes the idle time and cancel flag instead.
        SocketPoolFactory socketPoolFactory =enableShortConnection? new SocketPoolFactory(!enableShortConnection, soTimeout, connectTimeout)
                :new SocketPoolFactory(soTimeout,  connectTimeout, conectionMaxIdleTime,cancelIdleConnection);

        WorkInstanceSocketPool workInstanceSocketPool = new WorkInstanceSocketPool(enableShortConnection,socketPoolFactory, poolConfig);
        // checkInstanceAlivePeriodMs has no setter, so every client gets 5000 ms.
        // serviceConfigUpdatePeriodMs defaults to 60 * 1000 = 60,000 ms.
        NioClientImpl nioClient = new NioClientImpl(this.name, workInstanceSocketPool,
                this.checkInstanceAlivePeriodMs, this.markDownThreshold,
                this.configServerSet, this.instances, this.serviceConfigUpdatePeriodMs,retryCount,connectTimeout);

        
       
        // init runs here, so the caller receives an already initialised client.
        nioClient.init();
        return nioClient;
    }
}

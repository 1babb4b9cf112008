/*
 * Sends byte requests to a group of remote nodes over pooled sockets, choosing a node for each
 * attempt, retrying on failure and counting connection errors against each node. Nodes come from
 * the constructor's instance maps, split into work and backup lists, or from name servers through
 * a ServerConfigUpdater. init() must run first: it builds the ServerCenter from the current lists
 * and settings, and it registers an observer that pushes each published change into the shared
 * selector and both lists. start() then starts the center, send() takes a node from the selector
 * and a socket from the WorkInstanceSocketPool, and stop() shuts down the center, the scheduler
 * and each active node's pool.
 */
package cn.org.bjca.framework.socket.client.impl;

import cn.org.bjca.framework.exception.BSocketException;
import cn.org.bjca.framework.log.LogUtils;
import cn.org.bjca.framework.log.Logger;
import cn.org.bjca.framework.socket.client.EndPoint;
import cn.org.bjca.framework.socket.client.NioClient;
import cn.org.bjca.framework.socket.client.ServerCenter;
import cn.org.bjca.framework.socket.client.exception.NoValidInstanceException;
import cn.org.bjca.framework.socket.client.impl.loadbalance.DefaultHostSelector;
import cn.org.bjca.framework.socket.client.impl.loadbalance.HostListUpdator;
import cn.org.bjca.framework.socket.client.impl.loadbalance.HostSelector;
import cn.org.bjca.framework.socket.client.impl.socket.BSocket;
import cn.org.bjca.framework.socket.client.template.Serializer;
import cn.org.bjca.framework.socket.client.template.UnMashaller;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class NioClientImpl implements NioClient {

    private final static Logger logger = LogUtils.getLogger(NioClientImpl.class);

    // 服务配置信息更新器
    private ServerConfigUpdater serverConfigUpdater;

    // 服务组名称
    private String groupName;


    // 主用节点列表
    private volatile List workInstances;

    // 备用节点列表
    private volatile List backupInstances;

    // 命名服务列表
    private Set nameServerSet;

    // 实例检测时间间隔 5000 毫秒
    private long checkPeriodMillis = 5000;

    // 实例最大错误次数
    private int markDownThreshold = 5;

    // 连接池配置信息
    private WorkInstanceSocketPool workInstanceSocketPool;

    // 服务配置信息更新时间间隔 60 秒
    private long serviceConfigUpdatePeriodMs = 60000;

    /**
     * These are exact SocketException messages that count as a node error, added in the
     * constructor; a message must equal one of them as a whole string, and a substring does not
     * match.
     */
    private Set<String> socketErrMsg = new HashSet<String>();

    /**
     * This is the number of retries after the first try, so send() makes at most retryCount + 1
     * attempts.
     */
    private int retryCount = 1;

    /**
     * One object serves as both the selector and its list updater, so the hosts pushed through
     * listUpdator are the ones hostSelector picks from.
     */
    private DefaultHostSelector selector = new DefaultHostSelector();

    // 主机选择器
    private HostSelector hostSelector = selector;

    // 主机列表
    private HostListUpdator listUpdator = selector;

    // 是否使用命名服务
    private boolean useNameServer = false;

    // 定时任务：更新实例下线信息，定时的更新命名服务实例信息
    private SchedulerWorker worker;

    /**
     * It is built in init(); start(), stop() and the observer all need init() to have run first,
     * or they hit a null center.
     */
    private ServerCenter serverCenter;

    private int connectTimeout = 3000;


    @Override
    public void start() {
        // After the center starts, the selector is loaded with the center's current active hosts.
        this.serverCenter.start();
        this.listUpdator.update(this.serverCenter.getActiveHostInfos());
    }

    @Override
    public void stop() {
        serverCenter.stop();
        worker.stop();
        // The active hosts are read again on each pass, and each one's pooled sockets are cleared
        // only after the center and the scheduler have stopped.
        for(int i = 0; i < serverCenter.getActiveHostInfos().size(); i++){
            EndPoint workInstance = (EndPoint)serverCenter.getActiveHostInfos().get(i);
            workInstanceSocketPool.clearPoolByInstance(workInstance);
        }
    }

    @Override
    public void init() {
        // The config updater and the server center share this one scheduler.
        worker = new TimerSchedulerWorker();
        // 如果使用命名服务
        if (useNameServer) {
            // 初始化配置更新器(定时任务与定时参数配置)
            serverConfigUpdater = new ServerConfigUpdater(groupName, nameServerSet, serviceConfigUpdatePeriodMs, worker);
        }
        // The threshold, period and timeout are copied into the builder here, so setter calls made
        // after init() do not reach an existing center.
        serverCenter = ServerCenterImpl.newBuilder()
                .markDownThreshold(markDownThreshold)
                .checkPeriodMs(checkPeriodMillis)
                .SchedulerWorker(worker)
                .serverInstances(workInstances)
                .backServerInstances(backupInstances)
                .serverConfigUpdater(serverConfigUpdater)
                .workInstanceSocketPool(workInstanceSocketPool)
                .connectTimeout(connectTimeout)
                .build();
        // The updater starts before the center is initialised.
        if(useNameServer) {
            serverConfigUpdater.startUpdate();
        }
        serverCenter.init();
        // This runs each time the center notifies its observers, and it keeps the selector and
        // both volatile lists in step with the center's view.
        serverCenter.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                listUpdator.update(serverCenter.getActiveHostInfos());
                workInstances = serverCenter.getWokerInstances();
                backupInstances = serverCenter.getBackupInstances();
            }
        });
        // This loads the selector and the lists once, because the observer does not see
        // notifications raised before it was added.
        listUpdator.update(serverCenter.getActiveHostInfos());
        this.workInstances = serverCenter.getWokerInstances();
        this.backupInstances = serverCenter.getBackupInstances();
    }
    /**
     * Serializers are looked up by the request's exact class, with no search through superclasses
     * or interfaces.
     */
    private Map serializerClassMap = new HashMap();





    /**
     * Each element of instances must be a Map holding host (String), port (Integer), backup
     * (Boolean) and weight (Integer); a missing port, backup or weight throws NullPointerException
     * on unboxing. The instances are added while the name-server flag is still false, and
     * useNameServer then rejects name servers if any work instance was added.
     */
    public NioClientImpl(String groupName, WorkInstanceSocketPool workInstanceSocketPool,
                         long checkInstanceAlivePeriodMs, int markDownThreshold,
                         Set nameServerSet, Set instances,
                         long serviceConfigUpdatePeriodMs, int retryCount, int connectTimeout) {
        this.groupName = groupName;
        this.workInstanceSocketPool = workInstanceSocketPool;
        this.checkPeriodMillis = checkInstanceAlivePeriodMs;

        this.markDownThreshold = markDownThreshold;
        this.workInstances = new ArrayList<EndPoint>();
        this.backupInstances = new ArrayList<EndPoint>();
        this.serviceConfigUpdatePeriodMs = serviceConfigUpdatePeriodMs;
        this.retryCount = retryCount;
        this.connectTimeout = connectTimeout;
        this.socketErrMsg.add("Connection reset by peer: socket write error");

        this.socketErrMsg.add("Connection reset");

        if (instances != null) {
            Iterator it = instances.iterator();
            while (it.hasNext()) {
                Map instanceInfo = (Map)it.next();
                String host = (String)instanceInfo.get("host");
                int port = (Integer)instanceInfo.get("port");
                boolean backup = (Boolean)instanceInfo.get("backup");
                int weight = (Integer)instanceInfo.get("weight");
                // For example, a map with backup=true and weight=2 becomes a backup node with
                // weight 2, and backup=false puts the node in workInstances instead.
                if (backup) {
                    backupInstanceWithWeight(host, port, weight);
                    logger.debug("add backup Machine Node：" + host + ":" + port);
                } else {
                    addInstanceWithWeight(host, port, weight);
                    logger.debug("add Service Machine Node：" + host + ":" + port);
                }
            }
        }

        useNameServer(nameServerSet);
    }





    /**
     * This has an effect only when called before init(), which passes the value to the center.
     */
    public void setMarkDownThreshold(int markDownThreshold) {
        this.markDownThreshold = markDownThreshold;
    }


    public WorkInstanceSocketPool getWorkInstanceSocketPool() {
        return workInstanceSocketPool;
    }

    public void setWorkInstanceSocketPool(WorkInstanceSocketPool workInstanceSocketPool) {
        this.workInstanceSocketPool = workInstanceSocketPool;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    public List getWorkInstances() {
        // The method returns a copy, so callers never hold the list that the observer replaces.
        return new ArrayList(workInstances);
    }

    /**
     * 尝试将错误节点剔除，错误次数达到markDownThreshold时将错误节点标记为停用.
     * @param exceptionInstance 错误节点
     * @param e 异常
     */
    private void tryMarkDowntimeInstance(EndPoint exceptionInstance, Exception e) {
        // Only one level is unwrapped: a BSocketException is judged by its cause, and any other
        // exception is judged by itself.
        Throwable cause = e;
        if (e instanceof BSocketException) {
            cause = e.getCause();
        }
        // Only socket-level failures count, so a failure that is not a SocketException, such as
        // one from reading the reply, leaves the node's error count unchanged.
        if (cause instanceof SocketException) {
            String message = cause.getMessage();
            // Worked case with a threshold of 5: a node at 4 errors gets a ConnectException, its
            // count becomes 5, and since 5 <= 5 the node is marked stopped.
            if (cause instanceof ConnectException || socketErrMsg.contains(message)) {
                int errorCount = exceptionInstance.getErrorCount();
                exceptionInstance.setErrorCount(++errorCount);
                logger.debug("Current Node " + exceptionInstance.getIp() + ":" + exceptionInstance.getPort() + "error ：" + errorCount + " limiter：" + markDownThreshold);
                if (markDownThreshold <= errorCount) {
                    exceptionInstance.markStop();
                    logger.error("current Ip:" + exceptionInstance.getIp() + ":" + exceptionInstance.getPort() + "error：" + errorCount + " limiter：" + markDownThreshold + " offline");
                }
            } else if ("SOCKS: Host unreachable".equals(message)) {
                int errorCount = exceptionInstance.getErrorCount();
                exceptionInstance.setErrorCount(++errorCount);
                exceptionInstance.markStop();
                logger.error("current Ip:" + exceptionInstance.getIp() + ":" + exceptionInstance.getPort() + "error：" + 1 + " limiter：" + markDownThreshold + " offline");
            }
        }
    }

    /**
     *
     * @param ip 远程节点的Ip地址
     * @param port 远程节点的端口
     * @param backup 是否为备用请求
     * @param weight 负载均衡权重
     * @return NioClient 服务API
     */
    private NioClientImpl addInstance(String ip, int port, boolean backup, int weight) {
        // Fixed instances cannot be added once useNameServer has turned on the flag.
        if (useNameServer) {
            throw new IllegalStateException("Please do not use Instance Config if you are using nameserver");
        }
        EndPoint workInstance = new EndPoint(ip, port, weight, backup, connectTimeout);
        // The node is marked active so the selector can pick it once the lists reach the center in
        // init().
        workInstance.active();
        if (backup) {
            backupInstances.add(workInstance);
        } else {
            workInstances.add(workInstance);
        }
        return this;
    }

    /**
     *
     * @param retryCount 重试次数
     * @return NioClient 连接池服务API
     */
    public NioClientImpl retryCount(int retryCount) {
        // Zero and negative counts are refused here, and a valid count replaces the value given to
        // the constructor.
        if (retryCount <= 0) {
            throw new IllegalArgumentException("retryCount must be greater than 0!");
        }
        this.retryCount = retryCount;
        return this;
    }

    /**
     *
     * @param ip 远程节点的Ip地址
     * @param port 远程节点的端口
     * @return NioClient 服务API
     */
    public NioClientImpl addInstance(String ip, int port) {
        return addInstance(ip, port, false, 1);
    }

    /**
     *
     * @param ip 远程节点的Ip地址
     * @param port 远程节点的端口
     * @param weight 负载均衡权重
     * @return NioClient 服务API
     */
    public NioClientImpl addInstanceWithWeight(String ip, int port, int weight) {
        return addInstance(ip, port, false, weight);
    }

    /**
     *
     * @param ip 远程节点的Ip地址
     * @param port 远程节点的端口
     * @return NioClient 服务API
     */
    public NioClientImpl backupInstance(String ip, int port) {
        return addInstance(ip, port, true, 1);
    }

    /**
     *
     * @param ip 远程节点的Ip地址
     * @param port 远程节点的端口
     * @param weight 负载均衡权重
     * @return NioClient 服务API
     */
    public NioClientImpl backupInstanceWithWeight(String ip, int port, int weight) {
        return addInstance(ip, port, true, weight);
    }

    /**
     * 是否使用命名服务
     * @param nameServerList 命名服务
     */
    public void useNameServer(Set nameServerList) {
        // A null or empty set turns the name server off.
        useNameServer = nameServerList != null && !nameServerList.isEmpty();
        if (workInstances.size() > 0 && useNameServer) {
            throw new IllegalStateException("Please do not use Instance Config if you are using nameserver");
        } else if (useNameServer) {
            this.nameServerSet = nameServerList;
            this.useNameServer = true;
        }
    }

    /**
     * 选择可用的远程实例
     * @return EndPoint 远程节点信息
     */
    private EndPoint selectInstance() {
        EndPoint workInstance = hostSelector.select();
        logger.debug("Choose：ip:" + workInstance.getIp() + " Port：" + workInstance.getPort() + " Weight：" + workInstance.getWeight() + " backup:" + workInstance.isBackup());
        return workInstance;
    }


    public void setCheckInstanceAlivePeriodMs(long checkInstanceAlivePeriodMs) {
        this.checkPeriodMillis = checkInstanceAlivePeriodMs;
    }

    @Override
    public int hashCode() {
        // Equality and the hash depend only on groupName, so two clients for the same group are
        // equal; a null groupName makes hashCode throw NullPointerException.
        return this.groupName.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof NioClientImpl) {
            NioClientImpl other = (NioClientImpl)obj;
            return this.groupName.equals(other.getGroupName());
        } else {
            return false;
        }
    }

    /**
     * 请求发送前,获取序列化算法
     * @param request 请求对象
     * @return Object 反序列化后的对象
     * @throws IOException Socket连接错误异常
     */
    @Override
    public Object send(Object request) throws IOException {
        // A request that is its own Serializer serialises itself; any other request needs a
        // serializer registered for its exact class.
        if (request instanceof Serializer) {
            return send(request, (Serializer)request);
        } else {
            Serializer serializer = getSerializer(request.getClass());
            if (serializer == null) {
                throw new RuntimeException("no Serializer found!");
            } else {
                return send(request, serializer);
            }
        }
    }

    private Serializer getSerializer(Class requestClass) {
        return (Serializer)serializerClassMap.get(requestClass);
    }

    /**
     * @Description 发送请求.
     * @param message 发送的消息内容
     * @param serializer 序列化/返序列化算法
     * @return Object 反序列化后的对象
     */
    @Override
    public Object send(Object message, Serializer serializer) {
        // The serializer must also implement UnMashaller, and toBytes must return a byte[], or
        // these casts throw ClassCastException.
        return send((byte[])serializer.toBytes(message), (UnMashaller)serializer);
    }

    /**
     *
     * @param message 消息请求体
     * @param unMashaller 反序列化算法
     * @return 反序列化后的对象
     */
    @Override
    public Object send(byte[] message, UnMashaller unMashaller)  {
        int callNum = 0;
        Exception error = null;
        // With retryCount 1 the loop runs for callNum 0 and 1, which is two attempts; each one
        // picks a node afresh, so a retry may go to another node.
        while (callNum <= retryCount) {
            // This call sits outside the try, so a failure while choosing a node leaves send() at
            // once and is not retried.
            EndPoint workInstance = this.selectInstance();
            BSocket bsocket = null;
            try {
                // A socket is borrowed for each attempt and always handed back in finally, even
                // when borrowing failed and bsocket is still null.
                bsocket = workInstanceSocketPool.SelectSocketWrapper(workInstance);
                InputStream inputStream = bsocket.getInputStream();
                bsocket.writeAndFlush(message);
                return unMashaller.fromInputStream(inputStream);
            } catch (Exception e) {
                logger.error("Call Remote：" + workInstance.getIp() + ":" + workInstance.getPort() + "Error", e);
                // When no node is usable a retry cannot help, so the exception is rethrown at
                // once; the finally block still runs.
                if(e instanceof NoValidInstanceException){
                    throw (NoValidInstanceException) e;
                }
                // The failed socket is closed before finally hands it back to the pool.
                closeSocket(bsocket);
                tryMarkDowntimeInstance(workInstance, e);
                callNum++;
                error = e;
            } finally {
                releaseSocketToPool(bsocket, workInstance);
            }

        }
        // Every attempt failed, and the last exception is kept as the cause.
        throw new RuntimeException("Call Remote Machine Error", error);
    }

    private void closeSocket(BSocket socket) {
        if (socket != null) {
            try {
                // Only RuntimeException is swallowed here, so a failure while closing does not
                // replace the error that caused the close.
                socket.close();
            } catch (RuntimeException e) {}
        }

    }

    private void releaseSocketToPool(BSocket socket, EndPoint workInstance) {
        try {
            // Any failure while returning the socket is swallowed, so it cannot replace the reply
            // or the error of send().
            workInstanceSocketPool.returnSocketToPool(workInstance, socket);
        } catch (Exception e) {
        }
    }
}

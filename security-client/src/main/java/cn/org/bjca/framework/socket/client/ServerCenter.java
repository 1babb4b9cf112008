package cn.org.bjca.framework.socket.client;

import java.util.List;
import java.util.Observer;

/**
 * 服务中心管理者
 *
 */
public interface ServerCenter extends LifeCycle {


    /**
     * 获取有效节点列表(包括备份节点)
     * @return List
     */
    List getActiveHostInfos();

    /**
     * 获取主用节点列表
     * @return List
     */
    List getWokerInstances();

    /**
     * 获取备用节点列表
     * @return List
     */
    List getBackupInstances();

    /**
     * 节点连接错误时将其降级
     * @param instance 远程节点实例
     */
    void demote(EndPoint instance);

    /**
     * 观察者模式
     * @param updateObserver 观察者
     */
    void addObserver(Observer updateObserver);

    /**
     * 观察者移除观察者模式
     * @param updateObserver 观察者
     */
    void deleteObserver(Observer updateObserver);





}

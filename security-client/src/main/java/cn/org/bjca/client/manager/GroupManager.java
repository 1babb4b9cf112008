/*
 * Builds the client's named connection groups and hands them out by name. The no-argument init
 * builds one group per entry in the connection config file. A volatile flag and a class lock make
 * it do this only once per loaded class. init(ip, port) builds a single group with default
 * settings on every call. getGroup then returns a group built by either path.
 */
package cn.org.bjca.client.manager;

import bjca.org.util.GetPathUtil;
import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.ConnConfigReader;
import cn.org.bjca.client.config.bean.ConnBean;
import cn.org.bjca.tcp.Group;
import cn.org.bjca.tcp.GroupBuilder;
import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

import java.util.List;

/**
 * 组管理器 管理分组连接
 *
 */
public class GroupManager {

    /**
     * 组名定义
     */
    public static final String SVSGroupName = "svs";

    public static final String TSSGroupName = "tss";

    /**
     * Set only after every configured group is built; volatile so that the unlocked first check in
     * init sees the write made under the lock.
     */
    private static volatile boolean hasInit = false;

    /**
     * 读取配置文件初始化连接组信息
     *
     * @return
     */
    public static boolean init() {
        if (!hasInit) {
            synchronized (GroupManager.class) {
                // Rechecked under the lock so that a thread that waited here does not build the
                // groups a second time.
                if (!hasInit) {

                    // 日志路径位于配置目录下时，改为用户目录下的logs
                    if (LoggerUtil.getLogPath().startsWith(GetPathUtil.getConfigPath())) {
                        LoggerUtil.setLogPath(cn.org.bjca.client.utils.GetPathUtil.getProfileDir() + "/logs/");
                    }

                    // If reading or building throws, hasInit stays false and a later call tries
                    // again.
                    List<ConnBean> connBeans = ConnConfigReader.readFromConfFile();
                    for (ConnBean connBean : connBeans) {
                        GroupBuilder.initGroup(connBean.getGroupName(), connBean.getCommConfBean(), connBean.getDevHostBeans());
                    }
                    // 打印版本
                    String printBuffer = "BJCA Client Version:2.0 build20200911";
                    System.out.println(printBuffer);
                    System.out.println("");
                    LoggerUtil.systemlog(printBuffer);
                    hasInit = true;
                }
            }
        }
        return true;
    }

    /**
     * 按IP和端口初始化组
     *
     * @param ip
     * @param port
     * @return
     */
    public static String init(String ip, int port) {
        LoggerUtil.setLogPath(cn.org.bjca.client.utils.GetPathUtil.getProfileDir() + "/logs/");
        // For host "h" and port 8000 the name is "h:8000", which callers then pass to getGroup.
        String groupName = ip + ":" + port;
        GroupBuilder.initGroup(groupName, new ConfigBean(), new DeviceBean(ip, port));
        // 打印版本
        String printBuffer = "BJCA Client Version:2.0 build20200911";
        System.out.println(printBuffer);
        LoggerUtil.systemlog(printBuffer);
        return groupName;
    }

    /**
     * 获取已经初始化的组
     *
     * @param groupName
     * @return
     */
    public static Group getGroup(String groupName) {
        return GroupBuilder.getGroup(groupName);
    }

}

/*
 * Mutable pairing of a HostInfo with an integer load-balancing weight; neither field is validated,
 * and the weight is 0 until set.
 */
package cn.org.bjca.framework.socket.client;

/**
 * 带权重的节点信息
 *
 */
public class WeightHostInfo {

    private HostInfo hostInfo;

    private int weight;

    public HostInfo getHostInfo() {
        return hostInfo;
    }

    public void setHostInfo(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}

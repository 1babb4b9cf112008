/*
 * Picks endpoints by weighted round robin. update() builds a new holder with the host list and its
 * summed weight, then swaps it in with one volatile write, so each select() works on a matching
 * list and weight. select() advances a shared counter and maps the counter modulo the total weight
 * onto the running sum of weights. If the pick is not running, it tries up to three more times.
 * Once the counter passes a billion, it is folded back modulo the total weight.
 */
package cn.org.bjca.framework.socket.client.impl.loadbalance;

import cn.org.bjca.framework.socket.client.EndPoint;

import java.util.Collections;
import java.util.List;

/**
 * 轮询权重<br>
 * 
 */
public class DefaultHostSelector implements HostListUpdator, HostSelector {

	/**
	 * 对选中计数
	 */
	protected volatile int currentIndex = 0;

	/**
	 * Threshold above which the index is reduced
	 */
	private static final int HALF_VALUE = 1000000000;

	/**
	 * Keeps a list and its total weight together, so one reference swap publishes both at once.
	 */
	public static class HostListHolder {
		List validHostList = Collections.EMPTY_LIST;
		int weight = 0;
	}

	/**
	 * 持有列表
	 */
	private volatile HostListHolder hostListHolder = new HostListHolder();

	/**
	 * Update the List of Host
	 */
	@Override
	public void update(List hostInfoList) {
		// The holder is filled completely before the assignment at the end, so readers never see a
		// list paired with a stale weight.
		HostListHolder tempListHolder = new HostListHolder();
		tempListHolder.validHostList = hostInfoList;
		int weight = 0;
		for (int i = 0; i < hostInfoList.size(); i++) {
			EndPoint workInstance = (EndPoint) hostInfoList.get(i);
			weight = weight + workInstance.getWeight();
		}
		tempListHolder.weight = weight;
		hostListHolder = tempListHolder;
	}

	private void resetIndex(int size) {
		// if index is too large
		int current = currentIndex;
		if (current > HALF_VALUE) {
			synchronized (this) {
				if (current > HALF_VALUE) {
					// For example, current 1000000005 with size 10 resets the counter to 5. The
					// position within one weight cycle is kept.
					int resetVal = current % size;
					currentIndex = resetVal;
				}
			}
		}
	}

	/**
	 * Choose one server instance as Worker
	 */
	@Override
	public EndPoint select() {
		HostListHolder cuurentHolder = hostListHolder;
		int size = cuurentHolder.validHostList.size();
		if (size == 0) {
			throw new RuntimeException("There is no any instance of Remote Service, please check Server or Client config !");
		}

		// The counter is raised before selecting, so the first call after construction uses index
		// 1.
		currentIndex = currentIndex + 1;
		EndPoint workInstance = selectWorkInstance(cuurentHolder);
		int count = 0;
		// make sure the server instance is running.
		while (!workInstance.isRunning() && count < 3) {
			currentIndex = currentIndex + 1;
			workInstance = selectWorkInstance(cuurentHolder);
			count++;
		}
		if (!workInstance.isRunning()) {
			throw new RuntimeException("There is no any instance of Remote Service, please check Server or Client config !");
		}

		// if index is too large
		resetIndex(cuurentHolder.weight);

		return workInstance;
	}

	private EndPoint selectWorkInstance(HostListHolder cuurentHolder) {
		int current = currentIndex;
		int factor = cuurentHolder.weight;
		// For weights 2, 3 and 5 (total 10) and current 13, region is 3. The running sums are 2
		// and then 5, and 3 < 5 picks the second host.
		int region = current % factor;
		int weightTmp = 0;
		for (int i = 0; i < cuurentHolder.validHostList.size(); i++) {
			EndPoint workInstance = (EndPoint) cuurentHolder.validHostList.get(i);
			weightTmp = weightTmp + workInstance.getWeight();
			if (region < weightTmp) {
				return workInstance;
			}
		}
		// This is reached only when the weights summed in the loop never exceed region. In that
		// case the last host is returned.
		return (EndPoint) cuurentHolder.validHostList.get(cuurentHolder.validHostList.size() - 1);
	}

}

/*
 * Keyed-pool settings that test each socket on borrow and on return, and add a keep-alive limit.
 */
package cn.org.bjca.framework.socket.client;

import cn.org.bjca.framework.pool.impl.GenericKeyedObjectPool;

public class PoolConfig extends GenericKeyedObjectPool.Config {

    public long keepAliveMaxTimeInMillis = 20000;

    public PoolConfig() {

        testOnBorrow = true;
        testOnReturn = true;
    }
}

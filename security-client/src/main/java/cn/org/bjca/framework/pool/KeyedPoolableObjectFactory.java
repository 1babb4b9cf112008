package cn.org.bjca.framework.pool;

/**
 *在关键“{@link KeyedObjectPool KeyedObjectPool}”为对象的生命周期循环创建一个适当的“模块化”。
 * <p>
 * 一个{@link KeyedPoolableObjectFactory KeyedPoolableObjectFactory}必须支持有多线程并发访问的{@link #makeObject(Object key)}, {@link #destroyObject(Object key, Object pooledObject)}, {@link #validateObject(Object key, Object pooledObject)}, {@link #activateObject(Object key, Object pooledObject)}, and {@link #passivateObject(Object key, Object pooledObject)}这些方法。
 * </p>
 */
public interface KeyedPoolableObjectFactory 
{
    /**
     * 为给定的key创建一个实例来"部署"。
     * @param key
     * @return 该实例可被{@link KeyedObjectPool KeyedObjectPools}控制
     * @throws Exception when the instance cannot be created 
     */
    Object makeObject(Object key) throws Exception;

    /** 
     * 销毁和释放与关键对象相关的资源。
     * 销毁一个实例{@link KeyedObjectPool KeyedObjectPools}不再控制使用。
     * @param key the key used when selecting the object   
     * @param pooledObject the instance to be destoryed
     * @throws Exception should be avoided as it may be swallowed by the pool implementation
     * @see #validateObject
     */
    void destroyObject(Object key, Object pooledObject) throws Exception;

    /**
    * 确保要返回的实例可以安全地借给客户端。
     * 可选操作。 如果验证后失败返回<tt>false</tt>， {@link KeyedObjectPool KeyedObjectPools}将应当销毁客户端的对象而不是返回池中。
     * @param key the key used when selecting the instance 
     * @param pooledObject the instance to be validated
     * @return <tt>false</tt> if this <i>pooledObject</i> is no longer valid
     */
    boolean validateObject(Object key, Object pooledObject);

    /**
     * 重新初始化一个实例，借用它从池中返回。
     * 可选操作。 {@link KeyedObjectPool KeyedObjectPools}将调用此方法激活池返回实例于借出。
     * @param key the key used when selecting the object 
     * @param pooledObject the instance to be activated
     * @throws Exception if there is a problem activating
     * <i>pooledObject</i>.
     */
    void activateObject(Object key, Object pooledObject) throws Exception;

    /**
     * 取消激活一个实例，返回池子。 将其\"cleared\"可重新激活之前关于布运算的状态。
     * 可选操作。 {@link KeyedObjectPool KeyedObjectPools}将调用此方法，当一个实例返回池。
     * @param key the key used when selecting the object 
     * @param pooledObject the instance to be passivated
     * @throws Exception if there is a problem passivating
     * <i>pooledObject</i>.
     */
    void passivateObject(Object key, Object pooledObject) throws Exception;
}

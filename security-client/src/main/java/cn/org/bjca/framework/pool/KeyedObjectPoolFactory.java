package cn.org.bjca.framework.pool;

/**
 * {@link KeyedObjectPool KeyedObjectPool}实例的工厂接口，允许不同的实现使用一致的编程模式。
 * 
 */
public interface KeyedObjectPoolFactory 
{
	/**
	 * 创建一个新的、空的{@link KeyedObjectPool KeyedObjectPool}实例。
	 * 
	 * @return 一个新的、空的{@link KeyedObjectPool KeyedObjectPool}实例。
	 * @throws IllegalStateException 如果无法创建实例。
	 */
	KeyedObjectPool createPool() throws IllegalStateException;	
}

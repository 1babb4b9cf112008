package cn.org.bjca.framework.pool;

/**
 * {@link ObjectPool ObjectPool}实例的工厂接口，允许不同的实现使用一致的编程模式。
 * 
 */
public interface ObjectPoolFactory 
{
	/**
	 * 创建一个新的、空的{@link ObjectPool ObjectPool}实例。
	 * 
	 * @return 一个新的、空的{@link ObjectPool ObjectPool}实例。
	 * @throws IllegalStateException 如果无法创建实例。
	 */
	ObjectPool createPool() throws IllegalStateException;
}

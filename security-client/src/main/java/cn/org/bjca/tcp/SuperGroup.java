package cn.org.bjca.tcp;

import java.util.Hashtable;

/**
 * 所有分组的顶层接口,所有变量与函数如果定义在这个接口之下，默认均为public static 和 public abstract;
 * 
 */
public interface SuperGroup {

	/**
	 * One table shared through this interface, mapping group name to its NioClient; Hashtable
	 * rejects null keys and values.
	 */
	Hashtable listGroup = new Hashtable();
}

/*
 * Client for one named group that sends a request synchronously and returns the reply, using
 * default serialization, a given Serializer, or raw bytes with an UnMashaller.
 */
package cn.org.bjca.framework.socket.client;

import cn.org.bjca.framework.socket.client.template.Serializer;
import cn.org.bjca.framework.socket.client.template.UnMashaller;

import java.io.IOException;

/**
 * 
 * 客户端接口定义;
 * 
 *		主要对指定应用组，启动客户端，完成服务实例的获取本地负载均衡 等功能
 *		同步发送数据并等待应答
 *
 */
public interface NioClient extends LifeCycle {
	
	public String getGroupName();
	
	
	/**
	 * 使用默认序列化,反序列化对象发送
	 */
	 Object send(Object request) throws IOException;
	
	 Object send(Object message,Serializer serializer);
	
	 Object send(byte[] message,UnMashaller unMashaller);
}

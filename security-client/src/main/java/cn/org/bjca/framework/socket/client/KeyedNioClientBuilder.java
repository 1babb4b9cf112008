/*
 * Collects NioClient instances under string keys and builds one KeyedNioClient that routes each
 * send call to the client registered for its key.
 */
package cn.org.bjca.framework.socket.client;

import cn.org.bjca.framework.socket.client.template.Serializer;
import cn.org.bjca.framework.socket.client.template.UnMashaller;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 当业务系统使用多个中间件时，需要将不同中间件的实例合并到一个客户端实例
 * 
 *
 */
public class KeyedNioClientBuilder {
	 private Map keyClientMap = new HashMap();
	 
	 
	 public static KeyedNioClientBuilder newBuilder() {
		 return new KeyedNioClientBuilder();
	 }

	 /**
	  * A repeated key replaces the earlier client; a null key can be stored, but no send call will
	  * reach it.
	  */
	 public KeyedNioClientBuilder add(String key,NioClient nioClient) {
		 keyClientMap.put(key, nioClient);
		 return this;
	 }
	
	 /**
	  * The returned client reads this builder's map on each call, so clients added after build are
	  * also reachable through it.
	  */
	 public KeyedNioClient build() {
		return new KeyedNioClient() {
			
			@Override
			public Object send(String key, Object request) throws IOException{
				// A null key and an unregistered key both end in IllegalArgumentException; for a
				// null key the message starts with "null".
				if(key == null ){
					throw new IllegalArgumentException(key+"不存在配置");
				}
				
				NioClient nioClient = (NioClient)keyClientMap.get(key);
				
				if(nioClient == null) {
					throw new IllegalArgumentException(key+"不存在配置");
				}
				return nioClient.send(request);

			}
			
			@Override
			public Object send(String key, Object message, Serializer serializer) {
				if(key == null ){
					throw new IllegalArgumentException(key+"不存在配置");
				}
				
				NioClient nioClient = (NioClient)keyClientMap.get(key);
				
				if(nioClient == null) {
					throw new IllegalArgumentException(key+"不存在配置");
				}
				return nioClient.send(message, serializer);
			}
			
			@Override
			public Object send(String key, byte[] message, UnMashaller unMashaller) {
				if(key == null ){
					throw new IllegalArgumentException(key+"不存在配置");
				}
				
				NioClient nioClient = (NioClient)keyClientMap.get(key);
				
				if(nioClient == null) {
					throw new IllegalArgumentException(key+"不存在配置");
				}
				return nioClient.send(message, unMashaller);
			}
		};
	 }
}

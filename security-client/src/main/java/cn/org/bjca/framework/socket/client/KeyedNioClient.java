/*
 * Sends through the client registered under a key, with default serialization, a given Serializer,
 * or raw bytes read back by an UnMashaller.
 */
package cn.org.bjca.framework.socket.client;

import cn.org.bjca.framework.socket.client.template.Serializer;
import cn.org.bjca.framework.socket.client.template.UnMashaller;

import java.io.IOException;

/**
 * 不同Nio-Client 封装 
 *
 */
public interface KeyedNioClient {


	 Object send(String key,Object request) throws IOException;
	
	Object send(String key,Object message,Serializer serializer);
	
	 Object send(String key,byte[] message,UnMashaller unMashaller);
}

/*
 * Declares decoding one object either from an InputStream or from a Socket.
 */
package cn.org.bjca.framework.socket.client.template;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 反序列化接口
 *
 */
public interface UnMashaller {
    
    Object fromInputStream(InputStream buf) throws IOException;
    
    Object fromSocket(Socket socket) throws IOException;
}

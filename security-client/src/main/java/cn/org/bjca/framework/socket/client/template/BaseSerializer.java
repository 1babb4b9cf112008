/*
 * Base for Serializer implementations that supply only toBytes and fromInputStream. write sends
 * the encoded bytes and flushes, and fromSocket reads through the socket's input stream.
 */
package cn.org.bjca.framework.socket.client.template;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 简化序列化
 *
 */
public abstract class BaseSerializer implements Serializer {

    public void write(Object data, OutputStream outputStream) throws IOException {
        byte[] dataBytes = this.toBytes(data);
        outputStream.write(dataBytes);
        outputStream.flush();
    }

    public Object fromSocket(Socket socket) throws IOException {
        return this.fromInputStream(socket.getInputStream());
    }
}

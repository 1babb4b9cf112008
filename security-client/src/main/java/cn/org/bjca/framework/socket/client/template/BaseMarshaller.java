/*
 * Gives Marshaller subclasses a write method: it sends their toBytes result in a single write,
 * then flushes so the bytes leave any buffering.
 */
package cn.org.bjca.framework.socket.client.template;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 模板 for marshaller
 *
 */
public abstract class BaseMarshaller implements Marshaller {

    public void write(Object data, OutputStream outputStream) throws IOException {
        byte[] dataBytes = this.toBytes(data);
        outputStream.write(dataBytes);
        outputStream.flush();
    }
    
}

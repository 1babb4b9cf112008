/*
 * Declares converting an object to bytes and writing an object to a stream.
 */
package cn.org.bjca.framework.socket.client.template;

import java.io.IOException;
import java.io.OutputStream;

public interface Marshaller {

	byte[] toBytes(Object obj);

	void write(Object data, OutputStream out) throws IOException;
}

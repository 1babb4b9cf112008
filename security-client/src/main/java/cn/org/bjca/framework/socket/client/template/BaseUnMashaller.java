/*
 * Lets UnMashaller subclasses implement only fromInputStream, since fromSocket hands it the
 * socket's input stream.
 */
package cn.org.bjca.framework.socket.client.template;

import java.io.IOException;
import java.net.Socket;

/**
 * 模板 for unmarshaller
 *
 */
public abstract class BaseUnMashaller implements UnMashaller {

    public Object fromSocket(Socket socket) throws IOException {
        return this.fromInputStream(socket.getInputStream());
    }
}

package cn.org.bjca.framework.socket.client.template;

/**
 * 封装序列化、反序列化接口
 *
 */

public interface Serializer extends Marshaller, UnMashaller {

}

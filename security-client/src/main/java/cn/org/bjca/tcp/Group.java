/*
 * Pairs a NioClient connection pool with the Serializer used to turn requests into bytes and
 * replies into objects. The one-argument constructor installs a default codec. Its encoder writes
 * an SVSClientSendMessage as big-endian integers followed by raw parameter bytes. Its decoder
 * reads a length-prefixed reply into an SVSClientRecevieMessage and checks the parameter lengths
 * against that prefix.
 */
package cn.org.bjca.tcp;

import cn.org.bjca.framework.socket.client.NioClient;
import cn.org.bjca.framework.socket.client.template.BaseSerializer;
import cn.org.bjca.framework.socket.client.template.Serializer;
import cn.org.bjca.protocol.DefaultInputStream;
import cn.org.bjca.protocol.SVSClientRecevieMessage;
import cn.org.bjca.protocol.SVSClientSendMessage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 
 * 用来创建连接发送消息的对象
 * 
 */
public class Group {
	private NioClient nioClient;
	private Serializer serializer;

	public Group(NioClient nioClient) {
		this.nioClient = nioClient;
		this.serializer = new BaseSerializer() {
			public byte[] toBytes(Object data) {
				SVSClientSendMessage svsSendMessage = (SVSClientSendMessage) data;
				// The four extra bytes hold the length field itself, which totalLength does not
				// include.
				ByteBuffer byteBuffer = ByteBuffer.allocate(svsSendMessage.getTotalLength() + 4);
				byteBuffer.putInt(svsSendMessage.getTotalLength())
						.putInt(svsSendMessage.getVersion())
						.putInt(svsSendMessage.getBusinessId())
						.putInt(svsSendMessage.getStateId())
						.putInt(svsSendMessage.getParamNum());
				// paramList must have at least paramNum entries, and each must be a byte[];
				// otherwise the get or the cast throws.
				for (int i = 0; i < svsSendMessage.getParamNum(); i++) {
					byteBuffer.put((byte[]) svsSendMessage.getParamList().get(i));
				}
				return byteBuffer.array();
			}

			public Object fromInputStream(InputStream inputStream) throws IOException {
				SVSClientRecevieMessage message = new SVSClientRecevieMessage();
				DefaultInputStream defaultInputStream = new DefaultInputStream(inputStream);
				int block = 0, paramIndex = 0;
				// totalLen counts down the unread bytes after this prefix, with each getInt
				// counted as four bytes.
				int totalLen = defaultInputStream.getInt();
				message.setTotalLength(totalLen);
				// The loop stops once the remaining count reaches zero or below. A total of 16
				// ends after the four header fields without entering the parameter step. A total
				// under 16 leaves some header fields at 0.
				while (totalLen > 0) {
					switch (block) {
						case 0:
							int version = defaultInputStream.getInt();
							message.setVersion(version);
							totalLen = totalLen - 4;
							break;
						case 1:
							int bizId = defaultInputStream.getInt();
							message.setBusinessId(bizId);
							totalLen = totalLen - 4;
							break;
						case 2:
							int stateId = defaultInputStream.getInt();
							message.setStateId(stateId);
							totalLen = totalLen - 4;
							break;
						case 3:
							int paramNum = defaultInputStream.getInt();
							message.setParamNum(paramNum);
							totalLen = totalLen - 4;
							break;
						case 4:
							// paramIndex steps by two, so a paramNum of 4 reads two parameters, at
							// indexes 0 and 2, each as a length followed by that many bytes.
							for (paramIndex = 0; paramIndex < message.getParamNum(); paramIndex += 2) {
								int paramLen = defaultInputStream.getInt();
								// A parameter must fit in what remains after its own 4-byte
								// length. For a 30-byte total, 14 bytes are left after the header,
								// so a parameter may be at most 10 bytes.
								if (paramLen < 0 || paramLen > totalLen - 4) {
									throw new IOException("msg format error:receive msg length is " + message.getTotalLength() + " bytes,param length " + paramLen + " bytes exceeds left " + (totalLen - 4) + " bytes!");
								}
								byte[] paramBody = new byte[paramLen];
								defaultInputStream.readData(paramBody, paramLen);
								if (paramIndex == 0) {
									message.setParamLen(paramLen);
									message.setParamBody(paramBody);
								}
								totalLen = totalLen - 4 - paramLen;
							}
							break;
						default:
							// 所有字段读完后仍有剩余长度
							throw new IOException("msg format error:receive msg length is " + message.getTotalLength() + " bytes,left " + totalLen + " bytes not read!");
					}
					// Any bytes still counted after the parameter step land in the default branch,
					// which rejects the message.
					block++;
				}
				return message;
			}
		};
	}

	/**
	 * Uses the given serializer in place of the built-in codec, for a different wire format on the
	 * same connection pool.
	 */
	public Group(NioClient nioClient, Serializer serializer) {
		this.nioClient = nioClient;
		this.serializer = serializer;
	}

	public NioClient getNioClient() {
		return nioClient;
	}

	public void setNioClient(NioClient nioClient) {
		this.nioClient = nioClient;
	}

	public Serializer getSerializer() {
		return serializer;
	}

	public void setSerializer(Serializer serializer) {
		this.serializer = serializer;
	}
}

/*
 * Wraps typed parameters into a version-2 request, sends it through a connection group that
 * GroupManager built, and turns the reply into a MessageEntity of state id and parameter body.
 * makeParamList converts plain values into the ParamEntity list that sendAndReceiveMsg takes. That
 * method calls makeSendMsg and then the group's NIO client. The application name is encoded once
 * per instance and put at the front of every request, and transport failures come out as
 * SVSConnectException or CommonClientException.
 */
package cn.org.bjca.client.manager;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.framework.exception.BSocketException;
import cn.org.bjca.framework.socket.client.exception.NoValidInstanceException;
import cn.org.bjca.protocol.SVSClientRecevieMessage;
import cn.org.bjca.protocol.SVSClientSendMessage;
import cn.org.bjca.tcp.Group;
import cn.org.bjca.tcp.bean.MessageEntity;
import cn.org.bjca.tcp.bean.ParamEntity;
import cn.org.bjca.utils.ArrayByteUtil;

import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 报文服务管理 消息服务发送、接受消息
 *
 */
public class MsgManager {

    private byte[] appNameByte;

    private int appNameLength;

    private byte[] appNameLengthByte;

    /**
     * Read once at class load, so later changes to the file.encoding property do not change how
     * app names are encoded.
     */
    private static String encoding = System.getProperty("file.encoding");

    public MsgManager(String appName) {
        appNameByte = appName.getBytes(Charset.forName(encoding));
        appNameLength = appNameByte.length;
        // The length prefix and the name are built once here and reused, unchanged, as the first
        // two items of every request.
        appNameLengthByte = ArrayByteUtil.intToByte(appNameLength);
    }

    /**
     * 发送并接收服务器响应
     *
     * @param groupName
     * @param bizId
     * @param paramBytesList
     * @return
     * @throws SVSConnectException
     */
    public MessageEntity sendAndReceiveMsg(String groupName, int bizId, List<ParamEntity> paramBytesList)
            throws SVSConnectException {
        // 发送业务报文组装
        SVSClientSendMessage sendMsg = makeSendMsg(bizId, paramBytesList);

        // 发送消息及接收服务器响应
        Group group = GroupManager.getGroup(groupName);
        SVSClientRecevieMessage receviceMessage = null;
        try {
            // Failures are sorted by their cause. A read timeout or a BSocketException each gives
            // an SVSConnectException, and any other cause gives a CommonClientException. A
            // NoValidInstanceException, or an exception without a cause, gives the generic
            // connection error below.
            receviceMessage = (SVSClientRecevieMessage) group.getNioClient().send(sendMsg, group.getSerializer());
        } catch (Exception e) {
            // 获取真实的异常

            Exception realExp = (Exception) e.getCause();
            if (!(e instanceof NoValidInstanceException) && realExp != null) {
                if (realExp instanceof SocketTimeoutException) {
                    LoggerUtil.errorlog("businessId = " + bizId + " exchange data with server error", e);
                    throw new SVSConnectException("businessId = " + bizId + " exchange data with server error");
                }

                if (realExp instanceof BSocketException) {
                    LoggerUtil.errorlog("connect timed out! Please check network!", e);
                    throw new SVSConnectException("connect timed out! Please check network!");
                }

                LoggerUtil.errorlog("client send or receive message exception:", e);
                throw new CommonClientException("client send or receive message exception!");
            }
            LoggerUtil.errorlog("Connection error! Please check network connections or client config!", e);
            throw new SVSConnectException("Connection error! Please check network connections or client config!");
        }

        // A reply that comes back as null is reported as a connection error as well.
        if (receviceMessage == null) {
            LoggerUtil.errorlog("businessId = " + bizId + " 服务端返回为空!");
            throw new SVSConnectException("businessId = " + bizId + "exchange data with server error");
        }

        // 将接受消息转化成返回实体
        return new MessageEntity(receviceMessage.getStateId(), receviceMessage.getParamBody());
    }

    /**
     * 默认使用版本2进行发送
     *
     * @param businessId
     * @param paramBytesList
     * @return
     */
    public SVSClientSendMessage makeSendMsg(int businessId, List<ParamEntity> paramBytesList) {

        ArrayList<Object> paramList = new ArrayList<Object>();
        paramList.add(appNameLengthByte);
        paramList.add(appNameByte);

        int version = 2;
        int stateId = 0;
        // Counts 16 fixed bytes, a 4-byte length prefix per item plus one for the app name, and
        // the byte lengths added in the loop; e.g. a 3-byte app name and one 10-byte parameter
        // give 16 + 8 + 3 + 10 = 37.
        int totalLength = 16 + 4 * (paramBytesList.size() + 1) + appNameLength;
        // Each length prefix and each value is a separate list item, so the same example has
        // paramNum 4, and an empty list still gives 2.
        int paramNum = 2 * (paramBytesList.size() + 1);
        byte[] param = null;
        int paramLength = 0;
        byte[] lengthByte = null;
        for (int i = 0; i < paramBytesList.size(); i++) {
            Object object = paramBytesList.get(i);
            ParamEntity paraEn = (ParamEntity) object;
            param = paraEn.toBytes();
            paramLength = param.length;
            lengthByte = ArrayByteUtil.intToByte(paramLength);
            totalLength += paramLength;
            // The length goes before its value, matching the app-name pair at the head of the
            // list.
            paramList.add(lengthByte);
            paramList.add(param);
        }

        SVSClientSendMessage clientSendMessage = new SVSClientSendMessage(totalLength, version, businessId, stateId,
                paramNum, paramList);

        return clientSendMessage;
    }

    /**
     * 转化参数
     *
     * @param paramObjs
     * @return
     */
    public ArrayList<ParamEntity> makeParamList(Object... paramObjs) {
        int paramNum = 0;
        if (paramObjs != null) {
            paramNum = paramObjs.length;
        }
        // A null varargs array gives an empty list rather than an exception.
        ArrayList<ParamEntity> paramList = new ArrayList<ParamEntity>(paramNum);
        if (paramNum != 0) {
            for (Object paramObj : paramObjs) {
                ParamEntity paramEntry = null;
                if (paramObj == null) {
                    // A null element becomes an empty byte parameter, so positions stay aligned:
                    // makeParamList("a", null, 1) yields three entries.
                    paramEntry = new ParamEntity(new byte[]{});
                } else if (paramObj instanceof String) {
                    paramEntry = new ParamEntity((String) paramObj);
                } else if (paramObj instanceof Boolean) {
                    paramEntry = new ParamEntity(((Boolean) paramObj).booleanValue());
                } else if (paramObj instanceof byte[]) {
                    paramEntry = new ParamEntity((byte[]) paramObj);
                } else if (paramObj instanceof Integer) {
                    paramEntry = new ParamEntity(((Integer) paramObj).intValue());
                } else {
                    // Any other type, such as Long or Double, stops the whole conversion.
                    throw new IllegalArgumentException(
                            "param convert error:not supported param type[" + paramObj.getClass() + "]");
                }

                paramList.add(paramEntry);
            }
        }
        return paramList;
    }
}

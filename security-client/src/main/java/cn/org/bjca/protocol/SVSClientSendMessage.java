/*
 * Carries the values of an outgoing request, set through the constructor or setters. Group's
 * default serializer writes totalLength, version, businessId, stateId and paramNum as 4-byte
 * integers. It then appends the first paramNum entries of paramList, which must each be a byte
 * array.
 */
package cn.org.bjca.protocol;

import java.util.List;

/**
 * @brief 
 * @details 面向客户端的公共消息 ： 发送类
 * 
 */
public class SVSClientSendMessage {
    
    /**
     * Must count every byte after the length field itself: 16 header bytes plus all parameter
     * bytes. With two parameters of 10 and 6 bytes it is 32, and the encoder allocates 36. A
     * smaller value makes ByteBuffer throw BufferOverflowException; a larger one leaves zero bytes
     * at the end.
     */
    private int totalLength;
    private int version;
    private int businessId;
    private int stateId;
    private int paramNum;
    /**
     * The encoder adds no length prefix of its own, so any framing each parameter needs must
     * already be inside its byte array.
     */
    private List<Object> paramList;
    
    
    public SVSClientSendMessage(int totalLength, int version, int businessId, int stateId, int paramNum, List<Object> paramList){
        this.totalLength = totalLength;
        this.version = version;
        this.businessId = businessId;
        this.stateId = stateId;
        this.paramNum = paramNum;
        this.paramList = paramList;
    }

    
    @Override
    public boolean equals(Object o) {
        if(null == o){
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        SVSClientSendMessage other = (SVSClientSendMessage) o;
        // Only totalLength, version, businessId and paramNum decide equality. stateId and the
        // parameter list are left out.
        if (this.totalLength != other.totalLength) {
            return false;
        }
        if (this.version != other.version) {
            return false;
        }
        if (this.businessId != other.businessId) {
            return false;
        }
        if (this.paramNum != other.paramNum) {
            return false;
        }
        return true;
    }

    
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + this.totalLength;
        hash = 97 * hash + this.version;
        hash = 97 * hash + this.businessId;
        hash = 97 * hash + this.paramNum;
        // List.hashCode combines each element's hashCode. For byte arrays that value comes from
        // the array object, not from the bytes it holds.
        hash = 97 * hash + (this.paramList != null ? this.paramList.hashCode() : 0);
        return hash;
    }
    
    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getParamNum() {
        return paramNum;
    }

    public void setParamNum(int paramNum) {
        this.paramNum = paramNum;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }
    
    public List<Object> getParamList() {
        return paramList;
    }

    public void setParamList(List<Object> paramList) {
        this.paramList = paramList;
    }

}

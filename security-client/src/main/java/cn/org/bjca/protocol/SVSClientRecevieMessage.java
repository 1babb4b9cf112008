/*
 * Holds a received message's header integers plus the length and bytes of one parameter. A decoder
 * fills it through the setters, as Group's default serializer does. equals and hashCode work only
 * on the field values, so two separately decoded messages can be compared.
 */
package cn.org.bjca.protocol;

import java.util.Arrays;

/**
 * @brief 
 * @details 面向客户端的公共消息 ：接收类
 * 
 */
public class SVSClientRecevieMessage {
    
    /**
     * The length read from the first four bytes of a message. In Group's decoder it counts the
     * bytes that follow that prefix, so a header-only reply carries 16.
     */
    private int totalLength;
    private int version;
    private int businessId;
    private int stateId;
    
    private int paramNum;
    /**
     * Group's decoder keeps only the parameter read first. Later parameters are consumed from the
     * stream but not stored here.
     */
    private int paramLen;
    private byte[] paramBody;
    

    @Override
    public boolean equals(Object o) {
        if(null == o){
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a plain instance, even
        // with the same field values.
        if (this.getClass() != o.getClass()) {
            return false;
        }
        SVSClientRecevieMessage other = (SVSClientRecevieMessage) o;
        // Only totalLength, version, businessId and paramNum are compared. stateId, paramLen and
        // paramBody are not looked at here.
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
        // Starts at 7 and multiplies by 97 before adding each field. With totalLength 16 and
        // everything else 0 or null, the first step gives 97*7+16 = 695.
        int hash = 7;
        hash = 97 * hash + this.totalLength;
        hash = 97 * hash + this.version;
        hash = 97 * hash + this.businessId;
        hash = 97 * hash + this.paramNum;
        hash = 97 * hash + this.paramLen;
        // Arrays.hashCode hashes the array's contents, so two different arrays holding the same
        // bytes give the same value.
        hash = 97 * hash + (this.paramBody != null ? Arrays.hashCode(this.paramBody) : 0);
        return hash;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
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

    public int getParamLen() {
        return paramLen;
    }

    public void setParamLen(int paramLen) {
        this.paramLen = paramLen;
    }

    public byte[] getParamBody() {
        return paramBody;
    }

    public void setParamBody(byte[] paramBody) {
        this.paramBody = paramBody;
    }
    
}

/*
 * Plain mutable holder for one protocol message's header integers and body bytes, with no parsing
 * or checks of its own. Decoding code elsewhere fills it through the setters and readers use the
 * getters. The header values follow the field order below, and only a zero stateId comes with a
 * length and a body.
 */
package cn.org.bjca.client.protocol;

public class SVSClientRecevieMessage {

    /**
     * SVS message total length
     */
    private int totalLength;
    /**
     * SVS message version
     */
    private int version;
    /**
     * business id
     */
    private int businessId;
    /**
     * message state, if the stateId =0 ,it will have the paramLen and
     * paramBody, else the message is an error merssage, no paramLen or
     * paramBody
     */
    private int stateId;
    /**
     * parameters count
     */
    private int paramNum;
    /**
     * if stateId==0 ,this is the content's length
     */
    private int paramLen;
    /**
     * body
     */
    private byte[] paramBody;
    
    /**
     * Two messages are equal when they are of the exact same class and agree on totalLength,
     * version, businessId and paramNum. stateId, paramLen and paramBody play no part here, so two
     * messages with different bodies still compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SVSClientRecevieMessage other = (SVSClientRecevieMessage) obj;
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

    /**
     * Folds the fields in order, starting from 7 and multiplying by 97 before each add, with int
     * overflow wrapping. For example, totalLength 10 gives 97*7+10 = 689, and version 1 then gives
     * 97*689+1 = 66834. A null body adds 0.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + this.totalLength;
        hash = 97 * hash + this.version;
        hash = 97 * hash + this.businessId;
        hash = 97 * hash + this.paramNum;
        hash = 97 * hash + this.paramLen;
        hash = 97 * hash + (this.paramBody != null ? this.paramBody.hashCode() : 0);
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

    /**
     * Returns the stored array itself rather than a copy, so writes to it through either reference
     * change this message's body.
     */
    public byte[] getParamBody() {
        return paramBody;
    }

    public void setParamBody(byte[] paramBody) {
        this.paramBody = paramBody;
    }
}

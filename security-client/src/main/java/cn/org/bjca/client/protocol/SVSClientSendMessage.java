/*
 * Holds one outgoing protocol message: five header integers plus the parameter list, each expected
 * to be a byte array. The constructor sets every field at once, and the setters allow each one to
 * be changed afterwards. The class does no encoding or checking, so whatever serialises it relies
 * on the caller having kept the header values consistent with the list.
 */
package cn.org.bjca.client.protocol;

import java.util.ArrayList;

public class SVSClientSendMessage {

    /**
     * SVS message total length
     */
    private int totalLength;
    /**
     * SVS message version
     */
    private int version;
    /**
     * SVS message businessId
     */
    private int businessId;
    /**
     * message state
     */
    private int stateId;
    /**
     * parameters count
     */
    private int paramNum;
    /**
     * parameters(byte[],byte[]...byte[])
     */
    private ArrayList paramList;

    /**
     * Stores each argument as given. The list is kept by reference, so later changes the caller
     * makes to it show up in this message. Nothing checks that paramNum matches the list's size,
     * that totalLength matches the encoded size, or that the list is non-null.
     */
    public SVSClientSendMessage(int totalLength, int version, int businessId,
            int stateId, int paramNum, ArrayList paramList) {
        this.totalLength = totalLength;
        this.version = version;
        this.businessId = businessId;
        this.stateId = stateId;
        this.paramNum = paramNum;
        this.paramList = paramList;
    }

    /**
     * Only totalLength, version, businessId and paramNum are compared after the exact-class check.
     * stateId and the list's contents do not affect equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SVSClientSendMessage other = (SVSClientSendMessage) obj;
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
     * Uses the same fold as the received message, seed 7 and factor 97. The list's own hashCode is
     * used, or 0 when the list is null.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + this.totalLength;
        hash = 97 * hash + this.version;
        hash = 97 * hash + this.businessId;
        hash = 97 * hash + this.paramNum;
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

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList getParamList() {
        return paramList;
    }

    
    public void setParamList(ArrayList paramList) {
        this.paramList = paramList;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }
}

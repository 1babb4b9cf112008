/*
 * Wraps an InputStream so that callers get exactly the number of bytes they ask for, or an
 * IOException if the stream ends first. readData loops over short reads, and getInt uses it to
 * take four bytes and convert them with ArrayByteUtil.
 */
package cn.org.bjca.client.framework.io;

import cn.org.bjca.client.utils.ArrayByteUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * @brief 默认的输入流
 * 
 */
public class DefaultInputStream { 
    
    private InputStream inputStream;
    
    private int bigSize = 1024;
    
    private int smallSize = 32;
    
    public DefaultInputStream(InputStream inputStream){
        this.inputStream = inputStream;
    }
    
    
    /**
     * @brief 读取数据
     * @param inData 数据
     * @param dataLen 数据lenfgth
     * @throws IOException 
     */
    public void readData(byte[] inData, int dataLen) throws IOException{
        int len;
        int offset = 0;
        while(true) {
            // Asks only for the bytes still missing, at the current offset. If a socket delivers 3
            // of 4 bytes, the next pass asks for the last one.
            len = inputStream.read(inData, offset, dataLen - offset);
            // Returning normally only once dataLen bytes are in place means callers never get a
            // partly filled array.
            if(len == -1) {
                throw new IOException("Read data error !");
            }
            if(len + offset == dataLen) {
                break;
            } else {
                offset += len;
            }
        }
    }
    
    /**
     * @brief 读取数据  方法暂作备用
     * @param inData 数据
     * @param dataLen 数据lenfgth
     * @param blockSize 每次读取的数据blockSize大小
     * @throws IOException 
     */
    public void readData_back(byte[] inData, int dataLen, int blockSize) throws IOException{
        byte[] inBytes = new byte[blockSize];
        int offset = 0;
        int len = -1;
        while(true) {
            // Reads up to blockSize bytes per pass until the stream ends, placing each block right
            // after the previous one in inData.
            len = inputStream.read(inBytes);
            if(len == -1) {
                break;
            }
            System.arraycopy(inBytes, 0, inData, offset, len);
            offset += len;
        }
    }
    
    public int getInt() throws IOException{
        byte[] val = new byte[4];
        readData(val, 4);
        return ArrayByteUtil.byteToInt(val);
    }
    
}

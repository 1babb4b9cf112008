package cn.org.bjca.client.config;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.constants.BusinessConstant;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.utils.ArrayByteUtil;
import cn.org.bjca.client.utils.GetPathUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Properties;

/**
 * Reads and parses the configuration file.
 */
public class PropertiesConfig {
	/** True: debug model,false: quit mode  **/
	private static boolean	isDebug = false;	
	/** System default coding. ( Profile not set encoding will be used) **/
	private static String	encoding = System.getProperty("file.encoding");
	/** Profile information set. **/
	private static Properties props = new Properties();
	

	/**
	 * Get profile information set from server.
	 * 
	 * @param	host					Server IP.
	 * 			port					Connection port.
	 * 			
	 * @return A set of profile information methods.
	 * @throws InitException 
	 */
	public static Properties getProperties(String host, int port) throws InitException {
		// Opens a socket, sends a fixed 20-byte request of five 4-byte ints (total length,
		// version, business id 2001, client state, parameter length 0), then reads the reply into
		// props.
		try {
			Socket sock = new Socket(host,port);		
			OutputStream outputStream = sock.getOutputStream();
			InputStream inputStream = sock.getInputStream();
			// The declared total length counts the bytes after it: four 4-byte fields follow, with
			// no parameter bytes.
			byte[] totalLen 	=	ArrayByteUtil.intToByte(16);
			byte[] version  	= 	ArrayByteUtil.intToByte(1);
			byte[] businessId 	= 	ArrayByteUtil.intToByte(BusinessConstant.getProperties_java);
			byte[] clientState  = 	ArrayByteUtil.intToByte(0);
			byte[] paramaterLen = 	ArrayByteUtil.intToByte(0);
			
			outputStream.write(totalLen);
			outputStream.write(version);
			outputStream.write(businessId);
			outputStream.write(clientState);
			outputStream.write(paramaterLen);
			outputStream.flush();
			
			ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
			FilterOutputStream filterOut = new FilterOutputStream(byteArrayOut);
			
			byte[] byteBuffer = new byte[10];
			int index = 0;
			// Reading stops at end of stream or once the whole reply is in: its first 4 bytes count
			// the bytes after them.
			while(true){
				index = inputStream.read(byteBuffer);
				if(index == -1){
					break;
				}
				filterOut.write(byteBuffer, 0, index);
				byte[] received = byteArrayOut.toByteArray();
				if(received.length >= 4 && received.length - 4 >= ArrayByteUtil.byteToInt(Arrays.copyOf(received, 4))){
					break;
				}
			}
			filterOut.flush();
			
			byte[] result = byteArrayOut.toByteArray();
			int resultTotalLen = result.length;
			byte[] state = new byte[4];
			// Bytes 12 to 15 of the reply hold the state int; a reply shorter than 16 bytes throws
			// here and surfaces as InitException.
			System.arraycopy(result, 12, state, 0, 4);
			int stateInt = ArrayByteUtil.byteToInt(state);
			// Only state 0 loads content; any other state leaves props unchanged and still returns
			// it.
			if(stateInt==0)
			{
				// The properties text starts after a 24-byte header, so a 124-byte reply gives 100
				// bytes of content.
				int contentLen = resultTotalLen-24;
				byte[] content = new byte[contentLen];
				System.arraycopy(result, 24, content, 0, contentLen);
				ByteArrayInputStream contentByteArrayStream = new ByteArrayInputStream(content);
				// Loading adds to the shared props, so keys already present stay unless the reply
				// overrides them.
				props.load(contentByteArrayStream);
			}
		 	outputStream.close();
		 	inputStream.close();
		 	filterOut.close();
		 	byteArrayOut.close();
			sock.close();
		} catch (Exception e) {
			// Any failure, including connect or parse errors, becomes an InitException carrying
			// only the message text.
			throw new InitException("Get properties from server fail ! "+e.getMessage());
		}
		return props;
	}
	
	/**
	 * Replaces the shared set that getProperties() and loadConfig() use from then on.
	 */
	public static void setProperties(Properties modifyProps){
		props = modifyProps;
	}
	/**
	 * Return to set the all profile methods.
	 * @return Properties Profile information set.
	 */
	public static Properties getProperties() {
		return props;
	}
	
	/** 
	 * Load the profile file (if it exists) and apply its settings for SVS, PDF and TSS,
	 * debug mode and encoding.
	 * 
	 * @return boolean
	 * 			true - read configuration file successfully.
	 * 			false - read configuration file failed.
	 */
	public static boolean loadConfig()
	{
		String filePath = GetPathUtil.getProfilePath();
		File proFile = new File(filePath);
		InputStream in = null;
		try
		{
			// A missing profile file is not an error; the three loaders still run on whatever
			// props already holds.
			if(proFile.exists())
			{
				in = new FileInputStream(filePath);
				props.load(in);
			}
			
			// Loaded in this order; a bad number in any of them aborts the rest and makes this
			// return false.
			PropertiesConfigForSVS.loadConfig(props);
			PropertiesConfigForPDF.loadConfig(props);
			PropertiesConfigForTSS.loadConfig(props);		
		}
		catch (Exception e)
		{
			LoggerUtil.errorlog("Read profile error!",e);
			LoggerUtil.debuglog("Read profile error!",e);
			return false;
		}
		finally
		{
			try
			{
				if(in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				LoggerUtil.debuglog("Close FileInputStream error!",e);
				LoggerUtil.errorlog("Close FileInputStream error!",e);
			}
		}


		
		// isDebug changes only when the key is present; any value other than exactly "true" turns
		// debug off.
		if(props.containsKey("isDebug"))
		{
			if("true".equals(props.getProperty("isDebug")))
			{
				isDebug = true;
			}
			else
			{
				isDebug = false;
			}
		}
		
		// Without this key the encoding stays the JVM default from file.encoding.
		if(props.containsKey("encoding"))
		{
			encoding = props.getProperty("encoding");
		}

		return true;
	}
	
	public static boolean isDebug(){
		return isDebug;
	}

	public static void setDebug(boolean isDebug) {
		PropertiesConfig.isDebug = isDebug;
	}
	public static String getEncoding() {
		return encoding;
	}
	public static void setEncoding(String encoding) {
		PropertiesConfig.encoding = encoding;
	}
}

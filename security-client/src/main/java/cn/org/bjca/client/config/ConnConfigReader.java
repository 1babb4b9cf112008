/*
 * Builds connection settings for two server groups, "svs" and "tss", from one flat Properties set
 * and returns them as a list of ConnBean. readFromConfFile loads the properties from the profile
 * path into a static cache on its first call, then passes them to readFromProperties. Calling
 * setProperties with a non-null set beforehand replaces that cache, so no file is read. Parsing
 * also sets global state beyond the returned beans: the isHaveDsvs and isHaveTss flags, the shared
 * encoding in PropertiesConfig and the logger debug switch.
 */
package cn.org.bjca.client.config;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.config.bean.ConnBean;
import cn.org.bjca.client.utils.GetPathUtil;
import cn.org.bjca.tcp.bean.ConfigBean;
import cn.org.bjca.tcp.bean.DeviceBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConnConfigReader {

    /**
     * Cached property set shared by all calls. Null means it has not been loaded or set yet.
     */
    private static Properties properties;

    /**
     * Becomes true once a property set with serverNum is parsed. This class never sets it back to
     * false.
     */
    public static boolean isHaveDsvs =false;
    public static boolean isHaveTss =false;
    
	/**
	 * 读取配置文件信息
	 */
	public static List<ConnBean> readFromProperties(Properties props){
		// The list always holds two beans, svs first and tss second, even when a group's count key
		// is absent; that group then gets an empty host array. Any integer value that is not
		// numeric throws NumberFormatException out of this method.
		List<ConnBean> connBeanList = new ArrayList<ConnBean>();
		ConnBean connBeanSVS = new ConnBean();
		ConfigBean configBeanSVS = new ConfigBean();
		int serverNum = 0;
		if(props.containsKey("serverNum")){
			// A negative count would make the array allocation below throw
			// NegativeArraySizeException.
			serverNum = Integer.parseInt(props.getProperty("serverNum"));
			isHaveDsvs = true;
		}
		
		DeviceBean[] deviceBean = new DeviceBean[serverNum];
		// Keys are numbered from 1. For example, serverNum=2 reads address1/port1 into slot 0 and
		// address2/port2 into slot 1. A missing address gives host "", and a missing port gives
		// 8000.
		for(int i=1;i<serverNum+1;i++){//从1开始
			String ip = "address" + i;
			String port = "port"+i;
			String ipV = "";
			int portV = 8000;
			if(props.containsKey(ip)){
				ipV = props.getProperty(ip);
				LoggerUtil.systemlog("load DSVS config IP"+i+":"+ipV);
			}
			if(props.containsKey(port)){
				portV = Integer.parseInt(props.getProperty(port));
			}
			deviceBean[i-1] = new DeviceBean(ipV,portV);
		}
		connBeanSVS.setDevHostBeans(deviceBean);
		
		if(props.containsKey("minConnNum")){
			configBeanSVS.setMinIdlePerInstance(Integer.parseInt(props.getProperty("minConnNum"))); 
		}
		if(props.containsKey("maxConnNum")){
			configBeanSVS.setMaxActivePerInstance(Integer.parseInt(props.getProperty("maxConnNum"))); 
		}
		if(props.containsKey("connectionTimeout")){
			configBeanSVS.setConnectTimeout(Integer.parseInt(props.getProperty("connectionTimeout"))); 
		}
		if(props.containsKey("timeout")){
			configBeanSVS.setTimeout(Integer.parseInt(props.getProperty("timeout"))); 
		}
		if(props.containsKey("retryTimes")){
			configBeanSVS.setRetryCount(Integer.parseInt(props.getProperty("retryTimes")));
		}
		if(props.containsKey("encoding")){
			// The encoding is process-wide rather than per group. It is set again with the same
			// value in the TSS block.
			PropertiesConfig.setEncoding(props.getProperty("encoding"));
		}
		if(props.containsKey("isDebug")){
			// Only the exact text "true" turns debug on. Any other value, such as "TRUE", turns it
			// off.
			LoggerUtil.setDebug(props.getProperty("isDebug").equals("true")?true:false);
		}
		if(props.containsKey("connectionMode")){
			int mode = Integer.parseInt(props.getProperty("connectionMode"));
			// Mode 0 selects long-lived connections and any other number selects short ones. If
			// the key is absent, the ConfigBean default stays.
			if(mode == 0){
				configBeanSVS.setShortConnection(false);
			}else{
				configBeanSVS.setShortConnection(true);
			}
		}
		connBeanSVS.setCommConfBean(configBeanSVS);
		connBeanSVS.setGroupName("svs");
		connBeanList.add(connBeanSVS);
		
		ConnBean connBeanTSS = new ConnBean();
		ConfigBean configBeanTSS = new ConfigBean();
		int serverNum_tss = 0;
		if(props.containsKey("tss_serverNum")){
			serverNum_tss = Integer.parseInt(props.getProperty("tss_serverNum"));
			isHaveTss = true;
		}
		
		// The TSS block mirrors the SVS one with tss_-prefixed keys for count, hosts, pool sizes
		// and timeout.
		DeviceBean[] deviceBeanTSS = new DeviceBean[serverNum_tss];
		for(int i=1;i<serverNum_tss+1;i++){//从1开始
			String ip = "tss_address" + i;
			String port = "tss_port"+i;
			String ipV = "";
			int portV = 8000;
			if(props.containsKey(ip)){
				ipV = props.getProperty(ip);
				LoggerUtil.systemlog("load TSS config IP"+i+":"+ipV);
			}
			if(props.containsKey(port)){
				portV = Integer.parseInt(props.getProperty(port));
			}
			deviceBeanTSS[i-1] = new DeviceBean(ipV,portV);
		}
		connBeanTSS.setDevHostBeans(deviceBeanTSS);
		
		if(props.containsKey("tss_minConnNum")){
			configBeanTSS.setMinIdlePerInstance(Integer.parseInt(props.getProperty("tss_minConnNum"))); 
		}
		if(props.containsKey("tss_maxConnNum")){
			configBeanTSS.setMaxActivePerInstance(Integer.parseInt(props.getProperty("tss_maxConnNum"))); 
		}
		// The connectTimeout, retryTimes, encoding and connectionMode keys are unprefixed, so both
		// groups share their values.
		if(props.containsKey("connectionTimeout")){
			configBeanTSS.setConnectTimeout(Integer.parseInt(props.getProperty("connectionTimeout"))); 
		}
		if(props.containsKey("tss_timeout")){
			configBeanTSS.setTimeout(Integer.parseInt(props.getProperty("tss_timeout"))); 
		}
		if(props.containsKey("retryTimes")){
			configBeanTSS.setRetryCount(Integer.parseInt(props.getProperty("retryTimes")));
		}
		if(props.containsKey("encoding")){
			PropertiesConfig.setEncoding(props.getProperty("encoding"));
		}
		if(props.containsKey("connectionMode")){
			int mode = Integer.parseInt(props.getProperty("connectionMode"));
			if(mode == 0){
				configBeanTSS.setShortConnection(false);
			}else{
				configBeanTSS.setShortConnection(true);
			}
		}
		connBeanTSS.setCommConfBean(configBeanTSS);
		connBeanTSS.setGroupName("tss");
		connBeanList.add(connBeanTSS);
		return connBeanList;
	}
	
	public static List<ConnBean> readFromConfFile(){
		// The file is read only while the cache is null. After that, every call reuses the same
		// Properties object.
		if(null == properties){
			properties = new Properties();
			String filePath = GetPathUtil.getProfilePath();
			File proFile = new File(filePath);
			InputStream in = null;
			try{
				// If the file is missing, the empty set stays cached, so both groups come back
				// with no hosts and default settings.
				if(proFile.exists()){
					in = new FileInputStream(filePath);
					properties.load(in);
				}
			} catch (Exception e) {
				// A load failure is logged, not thrown. Whatever was loaded before the failure
				// remains cached.
				LoggerUtil.errorlog("Read profile error!",e);
				LoggerUtil.debuglog("Read profile error!",e);
			} finally{
				try{
					if(null!=in){
						in.close();
					}
				}
				catch(Exception ex){
					LoggerUtil.debuglog("Close FileInputStream error!", ex);
					LoggerUtil.errorlog("Close FileInputStream error!", ex);
				}
			}
		}
		// Parsing runs on every call, so each call returns new bean objects and re-applies the
		// global flags.
		return readFromProperties(properties);
	}
	
	/**
	 * Takes effect on the next readFromConfFile call. Passing null makes that call load the
	 * profile file again.
	 */
	public synchronized static void setProperties(Properties prop){
		properties = prop;
	}
	
}

/*
 * Turns the pdf_-prefixed entries of a Properties set into static settings for PDF servers: an
 * address list, minimum and maximum connection counts and a timeout. loadConfig rebuilds the
 * shared list on every call, but it overwrites each number only when its key is present, so an
 * absent key keeps the default or an earlier value. PropertiesConfig.loadConfig calls it after
 * loading the profile file.
 */
package cn.org.bjca.client.config;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.framework.SVSAddress;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 
 * PDF SVS config properties 
 * 
 *
 */
public class PropertiesConfigForPDF 
{
	/**
	 * Callers get this same object, which each loadConfig call clears and refills.
	 */
	private static ArrayList addressList = new ArrayList();
	private static int maxConnNum = 20;
	private static int minConnNum = 10;
	private static int timeout = 1000;
	
	public static boolean loadConfig(Properties props)
	{	
		int serverNum = 0;
		
		if(props.containsKey("pdf_serverNum"))
		{
			// A non-numeric count throws before the clear below, which leaves the previous list
			// intact.
			serverNum = Integer.parseInt(props.getProperty("pdf_serverNum"));
		}
		
		LoggerUtil.debuglog("PDF serverNum == "+serverNum);

		addressList.clear();
		// Keys are 1-based: pdf_serverNum=2 reads pdf_address1, pdf_port1, pdf_address2 and
		// pdf_port2.
		for(int i=1; i<(serverNum+1); ++i)
		{
			String ip = "pdf_address"+i;
			String port = "pdf_port"+i;
			// An entry is added even when its address or port key is missing.
			SVSAddress svsAddress= new SVSAddress();
			
			
			if(props.containsKey(ip))
			{
				svsAddress.setIp(props.getProperty(ip));
			}
			
			if(props.containsKey(port))
			{
				svsAddress.setPort(Integer.parseInt(props.getProperty(port)));
			}
			
			addressList.add(svsAddress);
		}
		
		
		if(props.containsKey("pdf_minConnNum"))
		{
			minConnNum = Integer.parseInt(props.getProperty("pdf_minConnNum"));
		}
		
		if(props.containsKey("pdf_maxConnNum"))
		{
			maxConnNum = Integer.parseInt(props.getProperty("pdf_maxConnNum"));
		}
		
		if(props.containsKey("pdf_timeout"))
		{
			timeout = Integer.parseInt(props.getProperty("pdf_timeout"));
		}
		
		return true;
	}

	
	public static ArrayList getAddressList() {
		return addressList;
	}



	public static void setAddressList(ArrayList addressList) {
		PropertiesConfigForPDF.addressList = addressList;
	}



	public static int getMaxConnNum() {
		return maxConnNum;
	}

	public static void setMaxConnNum(int maxConnNum) {
		PropertiesConfigForPDF.maxConnNum = maxConnNum;
	}

	public static int getMinConnNum() {
		return minConnNum;
	}

	public static void setMinConnNum(int minConnNum) {
		PropertiesConfigForPDF.minConnNum = minConnNum;
	}
		
	public static int getTimeout() {
		return timeout;
	}

	public static void setTimeout(int timeout) {
		PropertiesConfigForPDF.timeout = timeout;
	}
}

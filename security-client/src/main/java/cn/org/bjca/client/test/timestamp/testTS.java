/*
 * Stamps "hello" through a request and createTS, then waits one minute. It then queries the
 * business log by the SM3 hash of the same bytes and prints the returned list.
 */
package cn.org.bjca.client.test.timestamp;

import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.HashUtil;

import java.util.List;

public class testTS {	
	
	public static void main(String[] args){
		SecurityEngineDeal sed=null;
		try {
			SecurityEngineDeal.setProfilePath("C:\\BJCAROOT");
			sed = SecurityEngineDeal.getInstance("TSSDefault");
			String Sdata="hello";
			String request = sed.createTSRequest(Sdata.getBytes(), true);
			sed.createTS(request);
			// Waits 60000 ms (1000 × 60) before the log query.
			Thread.sleep(1000*60);
			List list =sed.getBusinessLog(HashUtil.hash("SM3", Sdata.getBytes(), null));
			System.out.println("业务日志查询："+list);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

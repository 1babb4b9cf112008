/*
 * Runs one timestamp round trip on the "SecXV3Default" engine: it builds a request for "hello",
 * turns it into a timestamp response, verifies that response and prints each result in turn.
 */
package cn.org.bjca.client.test.timestamp;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class TestTimeStamp {

	public static void main(String[] args) {
		try{	
			SecurityEngineDeal sed= SecurityEngineDeal.getInstance("SecXV3Default");
			String requestTimeStamp=sed.createTimeStampRequest("hello");
			System.out.println(requestTimeStamp);			
			String respTimeStamp=sed.createTimeStamp(requestTimeStamp);
			System.out.println(respTimeStamp);
			boolean isSuccess=sed.verifyTimeStamp(respTimeStamp);
			System.out.println(isSuccess);

			// Prints getTimeStampInfo for indices 1, 2 and 3, all read from the same response.
			for(int i=1;i<4;i++){				
				System.out.println(sed.getTimeStampInfo(respTimeStamp,i));				
			}
			
		}catch(Exception e){			
			e.printStackTrace();
		}
	}
}

/*
 * Signs a fixed string and fetches the server certificate through a named SecurityEngineDeal
 * engine, prints both, then releases the engine.
 */
package cn.org.bjca.client.test;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class TestMethod {
	public static void main(String[] args) {
		SecurityEngineDeal sed = null;
		try {
			
			String inData = "hello";
			// The profile path is set before getInstance is called.
			SecurityEngineDeal.setProfilePath("c:/BJCAROOT");
			sed = SecurityEngineDeal.getInstance("SecXV3Default");
			//数字签名
			String signedValue = sed.signData(inData);
			System.out.println("签名值 == ");
			System.out.println(signedValue);
	
			//获取服务器证书
			String cert = sed.getServerCertificate();
			System.out.println("服务器证书 ==");
			System.out.println(cert);
			System.out.println(cert);
			
			sed.finalizeEngine();
		} catch (Exception e) {
			e.printStackTrace();
			// sed stays null when getInstance fails, so finalizeEngine runs only on an obtained
			// engine.
			if (sed != null) {
				sed.finalizeEngine();
			}
		}
	}
}

/*
 * Starts a multi-threaded signature-verification load test. It signs "hello" once and stores the
 * data, signature and server certificate in VerifySignatureThread's static fields. It takes the
 * thread count and per-thread task count from the arguments, records a start time, then launches
 * the threads.
 */
package cn.org.bjca.client.test.verifysignature;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class MultiVerifySignatureThread {

	public static void main(String[] args) {
		try {
			SecurityEngineDeal sed = SecurityEngineDeal.getInstance("SecXV3Default");
			VerifySignatureThread.inData = "hello";
			// Signing happens once here, so every thread verifies the same signature and the
			// timing covers only verification.
			VerifySignatureThread.signedData = sed.signData(VerifySignatureThread.inData);
			VerifySignatureThread.serverCert = sed.getServerCertificate();
			int threadCount = 0;
			// With fewer than two arguments, the array read throws, and the exception is caught
			// below before any thread starts.
			if (null != args[0]) {
				threadCount = Integer.parseInt(args[0]);
				VerifySignatureThread.totalThread = threadCount;
			}
			if (null != args[1]) {
				VerifySignatureThread.taskCount = Integer.parseInt(args[1]);
			}
			System.out.println("Multi-thread verify signature start !!!!!!!!!!!!!!!!!!!!");
			Thread.sleep(3000);

			// 记录当前时间
			VerifySignatureThread.currentTime = System.currentTimeMillis();

			for (int i = 0; i < threadCount; i++) {
				VerifySignatureThread testThread = new VerifySignatureThread(i + 1);
				testThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Each thread runs taskCount signature verifications, using the data, signature and certificate
 * that the launcher stored in the static fields. When it finishes, it adds one to a shared counter
 * under a class lock. The thread that brings the count to totalThread prints the total elapsed
 * time, and the thread that reaches one prints the fastest time.
 */
package cn.org.bjca.client.test.verifysignature;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class VerifySignatureThread extends Thread {

	public static int totalThread = 0;
	public static int countFinishedThread = 0;
	/**
	 * The launcher overwrites this just before it starts the threads, so the class-load time only
	 * applies if the launcher never sets it.
	 */
	static long currentTime = System.currentTimeMillis();

	static int taskCount = 0;
	static String inData;
	static String serverCert;
	static String signedData;

	public int n = 0;

	public VerifySignatureThread(int i) {
		n = i;
	}

	@Override
	public void run() {
		SecurityEngineDeal sed = null;
		try {
			sed = SecurityEngineDeal.getInstance("SecXV3Default");
			for (int i = 0; i < taskCount; i++) {
				sed.verifySignedData(VerifySignatureThread.serverCert, VerifySignatureThread.inData,
						VerifySignatureThread.signedData);
			}
			System.out.println("The " + n + "th thread is end .............");
			int finished;
			// threads finish concurrently, so the counter is updated under a lock
			synchronized (VerifySignatureThread.class) {
				++countFinishedThread;
				// The count is copied while the lock is held, so each thread gets a different
				// value. With 4 threads, the one that reads 4 prints the total and the one that
				// reads 1 prints the fastest time.
				finished = countFinishedThread;
			}

			// When totalThread is 1, the first finisher matches here, so the "fastest" line never
			// prints.
			if (finished == totalThread) {
				long nowTime = System.currentTimeMillis();
				long usedTime = nowTime - currentTime;
				System.out.println("@@@@@@@ All thread finished !!! Spent time == " + usedTime);
			} else if (finished == 1) {
				// 记录当前时间
				long nowTime = System.currentTimeMillis();
				long usedTime = nowTime - currentTime;
				System.out.println("@@@@@@@ The fastest thread finished !!! Spent time == " + usedTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// sed is still null if getInstance threw, so there is no engine to finalize.
			if (sed != null) {
				sed.finalizeEngine();
			}
		}
	}

}

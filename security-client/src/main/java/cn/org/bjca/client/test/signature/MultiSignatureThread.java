/*
 * Starts a signing load test: the thread count and per-thread signing count from args go into
 * SignatureThread's static fields. The engine is obtained once and the start time recorded before
 * the threads are launched; each thread reports timings itself.
 */
package cn.org.bjca.client.test.signature;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class MultiSignatureThread {    
	public static void main(String[] args) {
		try {
			SignatureThread testThread;
			int threadCount = 0;
			if(args[0] != null)
			{
				threadCount = Integer.parseInt(args[0]);
				// Must equal the number of threads started so the last finisher can recognise
				// completion.
				SignatureThread.totalThread = threadCount;
			}
			if(args[1] != null)
			{
				SignatureThread.taskCount = Integer.parseInt(args[1]);
			}
			SecurityEngineDeal.getInstance("SecXV3Default");
			System.out.println("Multi-thread Signature start !!!!!!!!!!!!!!!!!!!!");
			Thread.sleep(3000);
			// Taken after the three-second pause, so engine setup and the pause are excluded from
			// reported times.
			SignatureThread.currentTime = System.currentTimeMillis();
			
			for(int i=0;i<threadCount;i++)
			{
				// Threads are numbered from 1; threadCount 3 gives 1, 2, 3.
				testThread = new SignatureThread(i+1);
				testThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

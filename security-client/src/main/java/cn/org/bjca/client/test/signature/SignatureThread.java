/*
 * Each thread signs a fixed string taskCount times with an engine from
 * SecurityEngineDeal.getInstance. It then increments a shared finished counter under the class
 * lock. The thread that brings the counter to totalThread prints the elapsed time since
 * currentTime, and the first finisher prints its own.
 */
package cn.org.bjca.client.test.signature;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class SignatureThread extends Thread{
	/*
	 * 正整数，用来调整并发线程数
	 */
	public static int totalThread = 0;
	/*
	 * 已经结束的线程总数
	 */
	public static int countFinishedThread = 0;
	/*
	 * 开始测试计算的时间点
	 */
	static long currentTime = System.currentTimeMillis();
	/*
	 * 正整数，用来调整单线程任务数
	 */
	static int taskCount = 0;
	/*
	 * 当前线程标记 
	 */
	public int n = 0;
	/*
	 * 构造方法
	 */
    public SignatureThread(int i){
        this.n = i;
    }  
    public void run() {
    	SecurityEngineDeal sed = null;
		try {
			String inData = "hello";
			sed = SecurityEngineDeal.getInstance("SecXV3Default");
				for(int i=0;i<taskCount;i++)
				{
					sed.signData(inData);
				}
			System.out.println("The " + n + "th thread is end .............");
			int finished;
			// Incrementing and reading under one lock gives each finisher a distinct count.
			synchronized (SignatureThread.class) {
				finished = ++countFinishedThread;
			}
			// The last-finisher test comes first; with totalThread 1 the single thread takes this
			// branch and the fastest message is never printed.
			if(finished == totalThread)
			{
				long nowTime = System.currentTimeMillis();
				// Milliseconds since the recorded start, e.g. start 1000 and now 4500 gives 3500.
				long usedTime = nowTime - currentTime;
				System.out.println("@@@@@@@ All thread finished !!! Spent time == "+usedTime);
			}else if(finished == 1)
			{
				long nowTime = System.currentTimeMillis();
				long usedTime = nowTime - currentTime;
				System.out.println("@@@@@@@ The fastest thread finished !!! Spent time == "+usedTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (sed != null) {
				sed.finalizeEngine();
			}
		}
    }
}

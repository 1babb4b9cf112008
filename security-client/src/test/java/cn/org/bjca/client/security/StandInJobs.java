package cn.org.bjca.client.security;

import org.junit.AfterClass;

/** Base of the job tests: the engine of the RSA application on the shared stand-in, released after each class. */
public abstract class StandInJobs {

	/**
	 * Runs once after each test class; rsa() fetches the shared engine only to release it.
	 */
	@AfterClass
	public static void release() throws Exception {
		rsa().finalizeEngine();
	}

	protected static SecurityEngineDeal rsa() throws Exception {
		return StandIn.engine("SecXV3Default");
	}
}

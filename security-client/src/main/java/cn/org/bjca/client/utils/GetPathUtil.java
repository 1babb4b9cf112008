/*
 * Keeps the client's root directory in a static field, set when the class loads to the user's home
 * directory plus BJCAROOT, and builds the path of SVSClient.properties under it. setProfileDir
 * replaces the root for all later calls. getProfileDir creates the directory if it is missing.
 */
package cn.org.bjca.client.utils;

import java.io.File;

/**
 * 获取路径辅助类
 */
public class GetPathUtil {
	private static String ROOT_NAME = "BJCAROOT";
	private static String BJCAROOT_Path = null;
	private static String Profile_Name = "SVSClient.properties";

	static {
		setConfigPath();
	}

	/**
	 * 以用户主目录下的BJCAROOT作为根路径
	 */
	public static boolean setConfigPath() {
		String path = null;
		String sUserDir = System.getProperty("user.home");

		StringBuffer spath = new StringBuffer();

		// StringBuffer appends a null as "null", so path is never null and this method always
		// returns true.
		path = spath.append(sUserDir).append(File.separator).append(ROOT_NAME)
				.toString();
		BJCAROOT_Path = path;
		if (BJCAROOT_Path == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取配置文件路径
	 * 
	 * @return String 配置文件路径
	 */
	public static String getProfilePath() {
		// No directory is created and no existence check is made; with home /home/u on Unix the
		// result is /home/u/BJCAROOT/SVSClient.properties.
		return BJCAROOT_Path + File.separator + Profile_Name;
	}

	/**
	 * 根据当前操作系统获取文件分隔符
	 * 
	 * @return 文件分隔符
	 */
	public static String getOsFileSeparator() {
		return System.getProperty("file.separator");
	}

	/**
	 * 获得当前根路径
	 * 
	 * @return 根路径
	 */
	public static String getProfileDir() {
		File proFile = new File(BJCAROOT_Path);
		if (!proFile.exists()) {
			// The result of mkdirs is not checked; the path is returned either way.
			proFile.mkdirs();
		}
		return BJCAROOT_Path;

	}

	/**
	 * 设置根路径
	 * 
	 * @param path
	 *            根路径
	 */
	public static void setProfileDir(String path) {
		BJCAROOT_Path = path;
	}

	/**
	 * 打印根路径和配置文件路径
	 */
	public static void main(String[] args) {
		String pathDir = GetPathUtil.getProfileDir();
		System.out.println(pathDir);

		String path = GetPathUtil.getProfilePath();
		System.out.println(path);

	}

}

/*
 * Reads a whole file into a byte array and writes a byte array to a file. Both methods log
 * failures through LoggerUtil instead of throwing. readFile gives null on error and also for an
 * empty file. writeFile returns 0 on success and 1 on failure.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件辅助类
 */
public class FileUtil {
	/**
	 * 读取文件，返回字节数组
	 * 
	 * @param file_path
	 *            所读文件路径
	 * @return byte[] 返回byte数组
	 */
	public byte[] readFile(String file_path) {
		BufferedInputStream bins = null;
		byte[] bfile = null;
		try {
			bins = new BufferedInputStream(new FileInputStream(file_path), 1024);
			// On a freshly opened file, available() reports the file size; an empty file leaves
			// bfile null, indistinguishable from an error.
			if (bins.available() > 0) {
				bfile = new byte[bins.available()];
				bins.read(bfile);
			}
		} catch (Exception e) {
			LoggerUtil.errorlog("Exception in reading file", e);
			LoggerUtil.debuglog("Exception in reading file");
			return null;
		} finally {
			try {
				if (bins != null) {
					bins.close();
				}
			} catch (Exception ex) {
				LoggerUtil.errorlog("Exception in closed read file IO", ex);
				LoggerUtil.debuglog("Exception in closed read file IO", ex);
			}
		}
		return bfile;
	}

	/**
	 * 把内存文件写入硬盘
	 * 
	 * @param bContent
	 *            内存文件
	 * @param filePath
	 *            输出写入文件
	 * @return 0-写入成功，1-写入失败
	 */
	public int writeFile(byte[] bContent, String filePath) {

		int result = 1;
		BufferedOutputStream bouts = null;
		try {
			// Both separators are checked so that paths in either style work. Only the immediate
			// parent is created with mkdir, so "out/a/b.bin" creates "out/a" only if "out" already
			// exists.
			int index1 = filePath.lastIndexOf("/");
			int index2 = filePath.lastIndexOf("\\");
			if (index1 != -1) {
				String path1 = filePath.substring(0, index1);
				File dir1 = new File(path1);
				if (!dir1.exists()) {
					dir1.mkdir();
				}
			}
			if (index2 != -1) {
				String path2 = filePath.substring(0, index2);
				File dir2 = new File(path2);
				if (!dir2.exists()) {
					dir2.mkdir();
				}
			}

			bouts = new BufferedOutputStream(new FileOutputStream(filePath),
					1024);

			// A failure, here or when close flushes the buffer, gives 1 and only logs the error;
			// nothing is thrown to the caller.
			bouts.write(bContent);
			result = 0;
		} catch (Exception e) {
			LoggerUtil.errorlog("Exception in writing file", e);
			LoggerUtil.debuglog("Exception in writing file");
		} finally {
			try {
				if (bouts != null) {
					bouts.close();
				}
			} catch (Exception ex) {
				// close flushes the 1024-byte buffer, so a failure here turns an earlier 0 back
				// into 1.
				result = 1;
				LoggerUtil.errorlog("Exception in closing writing file IO", ex);
				LoggerUtil.debuglog("Exception in closing writing file IO", ex);
			}

		}

		return result;
	}

}

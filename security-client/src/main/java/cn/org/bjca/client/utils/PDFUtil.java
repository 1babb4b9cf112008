/*
 * Validates the parameters of a PDF signing call and does simple file I/O. Each check method
 * returns 0 when its input passes. Otherwise it logs the message and throws
 * ParameterInvalidException or ParameterOutRangeException, with a code from 30001 to 30004 inside
 * the text. checkPrameterMode runs the checks in a fixed order, so the first failing parameter
 * decides the exception. Limits come from PDFConstant. readFile and writeFile report failures by
 * throwing.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.constants.PDFConstant;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PDF辅助类 
 */
public class PDFUtil {
	
	
	/**
	 * 检查签章编号是否合法
	 * 参数校验规则
	 * 签章索引号templateNo输入签章索引号不能够为空，应该为数字
	 */
	public int checkTemplate( String templateNo ) throws ParameterInvalidException, ParameterOutRangeException{
		String result = "";
		// The blank check runs first, so isNumeric never receives null.
		if(null == templateNo || templateNo.trim().length()== 0)
		{
			result = "签章编号为空：30004";
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		// The check needs every character to be a digit; only the blank test trims, so " 12" is
		// rejected here.
		if(!isNumeric(templateNo))
		{
			result = "签章编号只能为数字：30004";
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		return 0;
	}
	/**
	 * 检查输入文件
	 * 参数校验规则
	 * 输入文件inFile输入文件参数不能够为空，文件路径在系统及服务名总长度（包括"\"或者"/"）不能够超过240 个字节大小，
	 * 同时文件必须存在，文件大小不能够超过10M，文件格式为PDF
	 */
	public int checkInputFile(String path) throws ParameterInvalidException, ParameterOutRangeException{
		String result = "0";
		if (path != null && path.trim().length() != 0) {  
			// The extension must be exactly ".pdf", after at least one character of name, so "a.pdf"
			// passes but ".pdf", "x.pdfx" and "a.pdf.txt" fail.
			if(path.lastIndexOf(".") >= 0 && path.substring(path.lastIndexOf(".") + 1 ).length() == 3
			&& path.toLowerCase().lastIndexOf(".pdf") > 0 && path.toLowerCase().endsWith(".pdf")){
				File f = new File(path);  
				if (!f.exists()) 
				{
					result = "输入文件不存在!30002" ;
					writeLog(result);
					throw new ParameterInvalidException(result);
				}
				// f.length() is in bytes and is compared with MAX_FILE_SIZE.
				if(f.length() > PDFConstant.MAX_FILE_SIZE)
				{
					result = "输入文件大小超出10M限制!30003";
					writeLog(result);
					throw new ParameterOutRangeException(result);
				}
				// Path length is checked last, after existence and size.
				checkPathLength(path);
			}else
			{
				result = "输入文件格式错误!30001";
				writeLog(result);
				throw new ParameterInvalidException(result);
			}
		}else{
			result =  "输入文件不存在!30002";
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		return 0;
	}
	/**
	 * 输出文件参数outFile输出文件参数路径应该存在，文件名称不能够为空，同时文件路径在系统及服务名总长度（包括"\"或者"/"）不能够超过240个字节大小
	 */
	public int checkOupFile(String path) throws ParameterInvalidException, ParameterOutRangeException{
		String result = "0";
		if (path != null && path.trim().length() != 0) {  
			if(path.lastIndexOf(".") >= 0 && path.substring(path.lastIndexOf(".") + 1 ).length() == 3
			&& path.toLowerCase().lastIndexOf(".pdf") > 0 && path.toLowerCase().endsWith(".pdf")){

				// The path is cut back to its directory, keeping the trailing separator; with no
				// separator at all it becomes "", the current directory.
				String outFile = path;
				// If the path contains any "/", the last "/" is used even when a "\\" follows it.
				if(path.indexOf("/") >= 0)
				{
					path = path.substring(0,path.lastIndexOf("/")+1);
				}else
				{
					path = path.substring(0,path.lastIndexOf("\\")+1);
				}

				// getAbsoluteFile turns "" into the working directory, which passes isDirectory.
				File f = new File(path).getAbsoluteFile();  
				if (!f.isDirectory()) 
				{
					result = "输出文件目录不存在!30002" ;
					writeLog(result);
					throw new ParameterInvalidException(result);
				}
				// The limit applies to the full output path, not the cut-back directory.
				checkPathLength(outFile);
			}else
			{
				result = "输出文件格式错误!30001";
				writeLog(result);
				throw new ParameterInvalidException(result);
			}
		}else{
			result =  "输出文件目录不存在!30002";
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		return 0;
	}
	/**
	 * 文件路径长度超过限制
	 * 输出文件参数outFile 输入文件参数inFile 签章扩展内容extendInfo，其文件路径在系统及服务名总长度（包括"\"或者"/"）不能够超过240个字节大小
	 */
	public int checkPathLength(String filePath) throws ParameterInvalidException,ParameterOutRangeException{
		String result = "0";
		if (filePath != null && filePath.trim().length() != 0) {  
			// String.length counts characters, not bytes, so each Chinese character counts as 1
			// against MAX_FILE_LENGTH.
			if (filePath !=  null && filePath.length() > PDFConstant.MAX_FILE_LENGTH) 
			{
				result = "文件路径过长!30003" ;
				writeLog(result);
				throw new ParameterOutRangeException(result);
			}
		}else{
			result =  "文件不存在!30002";
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		return 0;
	}
	/**
	 * 检查扩展信息长度
	 * 参数校验规则
	 * 签章扩展内容extendInfo长度不能够超过2048个字节大小限制
	 */
	public int checkExtInfoLength(String extInfo) throws ParameterOutRangeException{
		String result = "0";
		// A null extInfo passes; the length is a count of characters.
		if (extInfo !=  null && extInfo.length() > PDFConstant.MAX_EXTINFO_LENGTH) 
		{
			result = "签章扩展内容超过了2048字节限制!30003" ;
			writeLog(result);
			throw new ParameterOutRangeException(result);
		}
		return 0;
	}
	/**
	 * 文件是否存在
	 * 检查图片文件的格式、是否存在及大小
	 */
	public int fileExists(String fileName,String suffix,long size) throws ParameterInvalidException, ParameterOutRangeException{
		String result = "";

		if (fileName != null && fileName.trim().length() != 0) {  
			// The lowercased name is searched for suffix exactly as given. Any occurrence after
			// the first character passes, so "a.gif" and "a.gif.png" pass while ".gif" fails. A
			// null suffix skips the format check.
			if(suffix != null && fileName.toLowerCase().lastIndexOf(suffix) <= 0)
			{
				result = "图片文件格式错误!30001";
				writeLog(result);
				throw new ParameterInvalidException(result);
			}
			File f = new File(fileName);  
			if (!f.exists()) 
			{
				result =  "图片文件不存在!30002";
				writeLog(result);
				throw new ParameterInvalidException(result);
			}
			// size is a byte limit supplied by the caller, for example MAX_IMAGE_SIZE.
			if(f.length() > size )
			{
				result = "超出图片文件大小范围"+size+"字节范围！" + 30003;
				writeLog(result);
				throw new ParameterOutRangeException(result);
			}
			checkPathLength(fileName);
		}else{
			result =  "图片文件不存在!30002";
			writeLog(result);
			throw new ParameterInvalidException(result);
		}
		return 0;
	}
	/**
	 * 读取文件，返回字节数组
	 * @param file_path 所读文件路径
	 * @return  byte[] bfile 返回byte数组
	 * @throws ParameterInvalidException
	 */
	public byte[] readFile(String file_path) throws ParameterInvalidException {
		BufferedInputStream bins = null;
		byte[] bfile = null;	
		try
		{
			bins = new BufferedInputStream(new FileInputStream(file_path),1024);
			// An empty file returns null without an exception.
			if(bins.available()>0)
			{
				bfile = new byte[bins.available()];
				bins.read(bfile);
			}				
		}catch(Exception e)
		{
			writeLog("读取待输入文件错误!"+e.getMessage());
			// Only the message of the caught exception is kept, inside the new exception's text.
			throw new ParameterInvalidException("读取待输入文件错误!"+e.getMessage());
		}
		finally{
			try{
				if( bins != null)
					bins.close();
			}catch(Exception e)
			{
				writeLog("关闭流异常!"+e.getMessage());
			}
		}
		return bfile;
	}
	/**
	 * 把内存文件写入硬盘
	 * @param bContent 内存文件
	 * @param filePath 输出写入文件
	 * @return 0-写入成功
	 * @throws ParameterInvalidException
	 */
	public int writeFile(byte[] bContent,String filePath) throws ParameterInvalidException {
		
		int result = 1;
		BufferedOutputStream bouts = null;

		try {
			int index1 = filePath.lastIndexOf("/");
			int index2 = filePath.lastIndexOf("\\");
			if(index1 !=-1){
				String path1 = filePath.substring(0,index1);
				File dir1 = new File(path1);
				if(!dir1.exists()){
					dir1.mkdir();
				}
			}
			if(index2!= -1){
				String path2 = filePath.substring(0,index2);
				File dir2 = new File(path2);
				if(!dir2.exists()){
					dir2.mkdir();
				}
			}
			bouts = new BufferedOutputStream(new FileOutputStream(filePath), 1024);

			bouts.write(bContent);
			result= 0;
		} catch (Exception e) {
			writeLog("生成输出文件错误!"+e.getMessage());
			// Unlike FileUtil.writeFile, a failure here throws; 1 is returned only when closing
			// (the last flush) fails.
			throw new ParameterInvalidException("生成输出文件错误!"+e.getMessage());
		}
		finally{
			try {
				if(bouts!=null)
					bouts.close();
			} catch (Exception e) {
				result = 1;
			}

		}
		return result;
	}
	
	/**
	 * 判断字符串是否只由数字组成
	 */
	public boolean isNumeric(String value){
		// The empty string matches "[0-9]*", so it counts as numeric; a null value throws
		// NullPointerException from matcher.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(value);
		if( !isNum.matches() ){
		   return false;
		}
		
		return true;
	}
	/**
	 * 日志记载
	 */
	public void writeLog(String message){
		// Every message is logged at error level.
		LoggerUtil.errorlog(message);
	}
	
	/**
	 * 参数检查接口：检查输入参数，不合法，抛出异常
	 * @param inFileName 待添加图片的文档文件名
	 * @param outFileName 生成的文件名
	 * @param extInfo 签章扩展内容
	 * @param imageHasPlugin 有插件时显示的图片
	 * @param imageNoPlugin 没有插件时显示的图片
	 * @param visiable 图片是否可见 0-设置为不可见 1-显示imageHasPlugin 2-显示imageNoPlugin 3-根据图片检测结果自定义的图片显示
	 * @param signAlpha 透明度
	 * @param signPage 签章页面
	 * @param signPosL 签章左坐标
	 * @param signPosB 签章下坐标
	 * @param signPosR 签章右坐标
	 * @param signPosT 签章上坐标
	 * @return 0-成功
	 */
	public int checkPrameterMode(String inFileName, String outFileName,String extInfo, String imageHasPlugin,String imageNoPlugin, int visiable, int signAlpha, int signPage, float signPosL, float signPosB, float signPosR, float signPosT) throws ParameterInvalidException,ParameterOutRangeException
	{
		String errorMsg = "";
		//参数1校验
		checkInputFile(inFileName);
		//参数2校验
		checkOupFile(outFileName);
		
		//参数3校验
		checkExtInfoLength(extInfo);
		//参数4校验
		fileExists(imageHasPlugin,".gif",PDFConstant.MAX_IMAGE_SIZE);
		//参数5校验
		if (visiable < 0 || visiable > 3) {
			errorMsg = "签章属性值输入范围错误应该在（0-3）！30002";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}

		//参数6校验
		if (signPage < 1 || signPage > 1000) {
			errorMsg = "签章页面输入范围错误应该在（1-1000）内！30002";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		
		// 参数7校验
		if (signAlpha < 0 || signAlpha > 100) {
			errorMsg = "透明度输入范围错误应该在（0-100）内！30002";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}


		// 参数8-10校验
		if (signPosL < 0 || signPosB < 0 || signPosR < 0 || signPosT < 0) {
			errorMsg = "签章坐标不能负值！30003";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		
		// The comparison is strict, so L = 10 with R = 10 is rejected, while L = 10 with R = 10.5
		// passes; the same holds for B against T.
		if (signPosL >= signPosR) {
			errorMsg = "签章左坐标signPosL要小于右坐标signPosR！30003";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		
		if (signPosB >= signPosT) {
			errorMsg = "签章下坐标signPosB要小于上坐标signPosT！30003";
			LoggerUtil.errorlog(errorMsg);
			throw new ParameterOutRangeException(errorMsg);
		}
		return 0;
	}
	/**
	 * 获取当前服务器本地地址
	 */
	public  static String getLocalIP(){
		// This value is returned when the local host name cannot be resolved.
		String localIP ="127.0.0.1";
        try {
			InetAddress addr = InetAddress.getLocalHost();
			localIP = addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
        return localIP;
    }
}

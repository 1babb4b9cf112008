/*
 * Exercises a time-stamp engine from one main method. It sets the profile directory, gets the
 * engine, and then runs several independent checks, printing each result. First it builds a
 * request over "hello", sends it, verifies the response against the same bytes and prints info
 * items 1 to 5. It then verifies and reads two stored Base64 tokens, stamps a file through a
 * file-based request, verifies a third stored token, and stamps raw data directly. Every step uses
 * the same engine instance, so setProfilePath has to run before getInstance.
 */
package cn.org.bjca.client.test.timestamp;

import cn.org.bjca.client.security.SecurityEngineDeal;

public class TestTimeStamp {
	
	static String svs = "SecXV3Default";
	/**
	 * Holds the time-stamp configuration name; it matches the name that getInstance receives
	 * below.
	 */
	static String tss = "TSSDefault";
	public static void main(String[] args){
			
		// One try block covers every step, so an exception in any step skips all the steps after
		// it, and only its stack trace is printed.
		try {
			//设置配置文件所在目录
			SecurityEngineDeal.setProfilePath("C:\\BJCAROOT");
			//获取时间戳引擎
			SecurityEngineDeal sed = SecurityEngineDeal.getInstance("TSSDefault");			
			// The boolean argument is true here and false for the file request further down; the
			// returned request string is what createTS receives next.
			String request = sed.createTSRequest("hello".getBytes(), true);
				System.out.println("请求="+request);
			String response=sed.createTS(request); //发送请求并获取时间戳响应
				System.out.println("响应="+response);
				
			// Queried on the same engine instance after a request has already gone through it.
			System.out.println("服务器证书="+sed.getServerCertificate());
				
			// Passes the same "hello".getBytes() that the request was built from, so the check
			// compares the stamped data with its source. getBytes() uses the default charset, but
			// both calls run in the same JVM, so the bytes agree.
			int isSuccess = sed.verifyTS(response, "hello".getBytes());
				System.out.println("验证结果="+isSuccess);
				
			// The index picks which item getTSInfo returns; the loop prints items 1, 2, 3, 4 and 5
			// in turn, and the same loop follows every later token.
			for(int i=1;i<=5;i++)
				System.out.println(sed.getTSInfo(response, i));			
		 //验证已有的时间戳	
		String oldtsString="MIIHKAYJKoZIhvcNAQcCoIIHGTCCBxUCAQMxCzAJBgUrDgMCGgUAMFsGCyqGSIb3DQEJEAEE"+
"oEwESjBIAgEBBgEqMCEwCQYFKw4DAhoFAAQUsGF686peUPNzvKy68m8d7lR1gmoCBAX14QEY"+
"DzIwMTMwNDMwMTYxNTU1WgIGAT5bun+MoIIFCzCCBQcwggPvoAMCAQICCjAAAAAAAAE5OTgw"+
"DQYJKoZIhvcNAQEFBQAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsM"+
"D1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwHhcNMTIwOTEw"+
"MTYwMDAwWhcNMTMwOTExMTU1OTU5WjA9MQswCQYDVQQGEwJDTjENMAsGA1UECgwEYmpjYTEN"+
"MAsGA1UECwwEYmpjYTEQMA4GA1UEAwwHcnNhdGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAw"+
"gYkCgYEAo8R6iwh6gt2dSiBoJTCl0ghHGtWnuEBLdlXx7Yth1VX4STvrNLc+dsI7O9VYZ9r8"+
"b7RI8MJd6bFXG5SHKY22lZTLdcFkEfa9DfGjcOb9WTCA6ufpXw0I/uL36jCNZKE015MW9PDx"+
"dSzLFCm0KPlyjB7N5ASljPo/aAqgJPQgIq0CAwEAAaOCAnYwggJyMB8GA1UdIwQYMBaAFKw7"+
"7K8Mo1AO76+vtE9sO9vRV9KJMAwGA1UdDwQFAwMH+AAwKwYDVR0QBCQwIoAPMjAxMjA5MTEw"+
"MDAwMDBagQ8yMDEzMDkxMTIzNTk1OVowCQYDVR0TBAIwADAWBgNVHSUBAf8EDDAKBggrBgEF"+
"BQcDCDCBrwYDVR0fBIGnMIGkMG2ga6BppGcwZTELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJK"+
"Q0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENB"+
"LTExETAPBgNVBAMTCGNhM2NybDIxMDOgMaAvhi1odHRwOi8vbGRhcC5iamNhLm9yZy5jbi9j"+
"cmwvcHRjYS9jYTNjcmwyMS5jcmwwEQYJYIZIAYb4QgEBBAQDAgD/MCoGC2CGSAFlAwIBMAkK"+
"BBtodHRwOi8vYmpjYS5vcmcuY24vYmpjYS5jcnQwDAYFKlYLBwkEA0pKMTAPBghghkgBhvhE"+
"AgQDSkoxMBsGCCpWhkgBgTABBA8wMTEwMDAxMDAwNDA0OTQwEQYGKlYLBwEIBAczNkNASkox"+
"MIGwBgNVHSAEgagwgaUwNQYJKoEcAcU4gRUDMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cu"+
"YmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3"+
"LmJqY2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3"+
"dy5iamNhLm9yZy5jbi9jcHMwDQYJKoZIhvcNAQEFBQADggEBAFSrD+wtAG5Dbg6aw9rU4lBN"+
"EFL0b6cOErVWy257D1jbC+h40DYUDngPnsl0J9UjA3ydoGTF2sTxEPIV1sqeKGwv2rWjx9V6"+
"s7V9ZL5/5R1cXHbCQ+qYfirA91pFyuDeFofLFyEUxLwJ2f6Hp+YH5yokdXtJA61r+f+SBaRl"+
"v1iNNVjTdwsiSa/xu6Mg7vNfi/o296hjBSiTHAWU/DVjBlRfwLwL60jZ5tk2cSg/GdO+jS8V"+
"6865PbOUAHxENetRcHVZ0uH2fPkSfihzbbQ+Pyh6sKxfjfthlrHa2O1ekpH48KCyy36KpqAS"+
"CvZIeZL8cp6IlyB9y7YlQogtwBN7utIxggGVMIIBkQIBATBgMFIxCzAJBgNVBAYTAkNOMQ0w"+
"CwYDVQQKDARCSkNBMRgwFgYDVQQLDA9QdWJsaWMgVHJ1c3QgQ0ExGjAYBgNVBAMMEVB1Ymxp"+
"YyBUcnVzdCBDQS0xAgowAAAAAAABOTk4MAkGBSsOAwIaBQCggYwwGgYJKoZIhvcNAQkDMQ0G"+
"CyqGSIb3DQEJEAEEMBwGCSqGSIb3DQEJBTEPFw0xMzA0MzAxNjE1NTVaMCMGCSqGSIb3DQEJ"+
"BDEWBBTwqOzIGIej8eHaKmc/vPgH5fy2sTArBgsqhkiG9w0BCRACDDEcMBowGDAWBBQMtbc6"+
"LIcJNN5LweTtNd1XSfiPtjANBgkqhkiG9w0BAQEFAASBgGkNxBam4JbhHCKtQ1/q50kG5LlQ"+
"zYNRX6nqQP09BrqeOZNoln2R0/w72e3nt2yUCudF2IcXQ2bYAZbiAgZlYRz543a5VRMsulot"+
"wMgURd1xrR9Ta3fZ3WzH2KJXqQdvZMqmyu34hoiOX8gJ4Dget0KqwCxRIr45ZhJSjASPQr9P";
			// Checks a stored token against a string of ASCII symbols, Chinese characters and
			// Unicode escapes. getBytes() encodes it with the JVM's default charset, so the bytes
			// passed in, and the verification result, depend on that charset.
			System.out.println("验证="+sed.verifyTS(oldtsString,"123abcABC测试>~!@#$%^&*()__+\u65fb\u73fa\u73a5\u5f22 \u749f\u7424".getBytes()));
			
		//读取已有时间戳的信息
		String oldString="MIAGCSqGSIb3DQEHAqCAMIACAQMxCzAJBgUrDgMCGgUAMIAGCyqGSIb3DQEJEAEEoIAkgARKMEgC"+
		"AQEGASowITAJBgUrDgMCGgUABBSG9+Q3+qWn/OFdHdy56urqN3ZnuAIEBfXhARgPMjAxMjEy"+
		"MTcwOTI2MjFaAgY"+
		"BO6fhgTYAAAAAAACggDCCBQcwggPvoAMCAQICCjAAAAAAAAE5OTgwDQYJKoZIhvcNAQEFBQAw"+
		"UjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBD"+
		"QTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwHhcNMTIwOTEwMTYwMDAwWhcNMTMwOTEx"+
		"MTU1OTU5WjA9MQswCQYDVQQGEwJDTjENMAsGA1UECgwEYmpjYTENMAsGA1UECwwEYmpjYTEQ"+
		"MA4GA1UEAwwHcnNhdGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAo8R6iwh6gt2d"+
		"SiBoJTCl0ghHGtWnuEBLdlXx7Yth1VX4STvrNLc+dsI7O9VYZ9r8b7RI8MJd6bFXG5SHKY22"+
		"lZTLdcFkEfa9DfGjcOb9WTCA6ufpXw0I/uL36jCNZKE015MW9PDxdSzLFCm0KPlyjB7N5ASl"+
		"jPo/aAqgJPQgIq0CAwEAAaOCAnYwggJyMB8GA1UdIwQYMBaAFKw77K8Mo1AO76+vtE9sO9vR"+
		"V9KJMAwGA1UdDwQFAwMH+AAwKwYDVR0QBCQwIoAPMjAxMjA5MTEwMDAwMDBagQ8yMDEzMDkx"+
		"MTIzNTk1OVowCQYDVR0TBAIwADAWBgNVHSUBAf8EDDAKBggrBgEFBQcDCDCBrwYDVR0fBIGn"+
		"MIGkMG2ga6BppGcwZTELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1"+
		"YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTExETAPBgNVBAMTCGNh"+
		"M2NybDIxMDOgMaAvhi1odHRwOi8vbGRhcC5iamNhLm9yZy5jbi9jcmwvcHRjYS9jYTNjcmwy"+
		"MS5jcmwwEQYJYIZIAYb4QgEBBAQDAgD/MCoGC2CGSAFlAwIBMAkKBBtodHRwOi8vYmpjYS5v"+
		"cmcuY24vYmpjYS5jcnQwDAYFKlYLBwkEA0pKMTAPBghghkgBhvhEAgQDSkoxMBsGCCpWhkgB"+
		"gTABBA8wMTEwMDAxMDAwNDA0OTQwEQYGKlYLBwEIBAczNkNASkoxMIGwBgNVHSAEgagwgaUw"+
		"NQYJKoEcAcU4gRUDMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3Bz"+
		"MDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2Nw"+
	"czA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9j"+
	"cHMwDQYJKoZIhvcNAQEFBQADggEBAFSrD+wtAG5Dbg6aw9rU4lBNEFL0b6cOErVWy257D1jb"+
			"C+h40DYUDngPnsl0J9UjA3ydoGTF2sTxEPIV1sqeKGwv2rWjx9V6s7V9ZL5/5R1cXHbCQ+qY"+
	"firA91pFyuDeFofLFyEUxLwJ2f6Hp+YH5yokdXtJA61r+f+SBaRlv1iNNVjTdwsiSa/xu6Mg"+
	"7vNfi/o296hjBSiTHAWU/DVjBlRfwLwL60jZ5tk2cSg/GdO+jS8V6865PbOUAHxENetRcHVZ"+
	"0uH2fPkSfihzbbQ+Pyh6sKxfjfthlrHa2O1ekpH48KCyy36KpqASCvZIeZL8cp6IlyB9y7Yl"+
	"QogtwBN7utIAADGCAZUwggGRAgEBMGAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0Ex"+
	"GDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEC"+
	"CjAAAAAAAAE5OTgwCQYFKw4DAhoFAKCBjDAaBgkqhkiG9w0BCQMxDQYLKoZIhvcNAQkQAQQw"+
	"HAYJKoZIhvcNAQkFMQ8XDTEyMTIxNzA5MjYyMVowIwYJKoZIhvcNAQkEMRYEFCFVv3ZGy5ao"+
	"h67NqIFqCXzq2yd3MCsGCyqGSIb3DQEJEAIMMRwwGjAYMBYEFAy1tzoshwk03kvB5O013VdJ"+
		"+I+2MA0GCSqGSIb3DQEBAQUABIGAEZ25leC+6ACLnLXvtu1t4pEeC06b9meycOgnL6fS8zTk"+
		"8eye87Qea1YILJTsC8K8V7d29A/tak7DtKVvY/QyUpPQS2wRxR12aVcucFBNNsk7BVvfOxKe"+
		"1lhgugpCCuCE1zvJYAevTfD8OCpBLSiTKIjFEEOvZ9wH7y0sR1kwQg8AAAAAAAA=";
		
		// Reads items from the second stored token without verifying it, so no original data is
		// needed for this step.
		for(int i=1;i<=5;i++)
			System.out.println(sed.getTSInfo(oldString, i));	
		

			//文件时间戳验证	
			String filePathString="C:\\BJCAROOT\\SVSClient.properties";
			// Builds the request from a file given by path instead of from an in-memory byte
			// array; the path points into the same directory that was set as the profile path.
			String fileRequestString = sed.createTSRequestByFile(filePathString, false);
			String resp=sed.createTS(fileRequestString);
			// verifyTSByFile takes the same path as the request, so the response is checked
			// against that file's contents rather than against a byte array.
			System.out.println("文件时间戳验证="+sed.verifyTSByFile(resp, filePathString)); 
			// Prints the items of the fresh file-based response, which come from the live server
			// rather than from a stored string.
			for(int i=1;i<=5;i++)
				System.out.println(sed.getTSInfo(resp, i));
			
			// A third stored Base64 token, kept as a string constant so it can be checked without
			// contacting the server.
			String resp1="MIIGuAYJKoZIhvcNAQcCoIIGqTCCBqUCAQExDzANBglghkgBZQMEAgEFADBmBgsq"+
						"hkiG9w0BCRABBKBXBFUwUwIBAQYIKwYBBQUHAwgwLQYJYIZIAWUDBAIBBCCrL8K/"+
						"HXQXu8FegqfIyybkBg/Pd4FpCos3R0MXM0ubhQIEBfXhARgPMjAxNzA2MjgwOTA3"+
						"MDFaoIIEqjCCBKYwggOOoAMCAQICCiwwAAAAAAAAk+swDQYJKoZIhvcNAQELBQAw"+
						"UjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAWBgNVBAsMD1B1YmxpYyBU"+
						"cnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENBLTEwHhcNMTcwMzE0MTYw"+
						"MDAwWhcNMTgwMzE1MTU1OTU5WjA7MQswCQYDVQQGEwJDTjELMAkGA1UECgwCIiIx"+
						"CzAJBgNVBAsMAiIiMRIwEAYDVQQDDAlyc2FzaGEyNTYwgZ8wDQYJKoZIhvcNAQEB"+
						"BQADgY0AMIGJAoGBAK1dACQMHm52+PZ9jAnpejy9lNRzKL7skN7rj9CphTuYPz1z"+
						"Nxz8a7UU83NgTPjCLHjPyWZlVU+jvrx9wNYyH31T2Zj97MCcOyqunDTZCdy1Yu+Z"+
						"HZYsQHnZsfTVikuEwJEQ8LMdCUekGivvk3l4T4syqT0vf9YkhX4kHgitP4OnAgMB"+
						"AAGjggIXMIICEzAfBgNVHSMEGDAWgBSsO+yvDKNQDu+vr7RPbDvb0VfSiTCBrQYD"+
						"VR0fBIGlMIGiMGygaqBopGYwZDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0Ex"+
						"GDAWBgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0"+
						"IENBLTExEDAOBgNVBAMTB2NhM2NybDEwMqAwoC6GLGh0dHA6Ly9sZGFwLmJqY2Eu"+
						"b3JnLmNuL2NybC9wdGNhL2NhM2NybDEuY3JsMAkGA1UdEwQCMAAwEQYJYIZIAYb4"+
						"QgEBBAQDAgD/MBYGA1UdJQEB/wQMMAoGCCsGAQUFBwMIMIHnBgNVHSAEgd8wgdww"+
						"NQYJKoEcAcU4gRUBMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuYmpjYS5vcmcu"+
						"Y24vY3BzMDUGCSqBHAHFOIEVAjAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJq"+
						"Y2Eub3JnLmNuL2NwczA1BgkqgRwBxTiBFQMwKDAmBggrBgEFBQcCARYaaHR0cDov"+
						"L3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJKoEcAcU4gRUEMCgwJgYIKwYBBQUHAgEW"+
						"Gmh0dHA6Ly93d3cuYmpjYS5vcmcuY24vY3BzMAsGA1UdDwQEAwID+DATBgoqgRyG"+
						"7zICAQEeBAUMAzUzNjANBgkqhkiG9w0BAQsFAAOCAQEAi8j4GZl8avLyjHmxmGpA"+
						"RZ4lXidBHt//OCQxgwOMWglP9P7sCVWVdvCUxiNcNSTA85iUJZMrd5IhEmSdbmYR"+
						"hTOi0cQLUKn9jvdRAlcdla9WEcH2rL8jF2GM+t21tW+5lOZr/SmlxO6x38BXjndl"+
						"pMyQw9AVPXR1oslJHrfYfYTG1DegT+z4eLFK1ZNV/U9Ae8hDIIUYYD/HLW/KFr3x"+
						"xOqzGO+/jOfhfzgs72jf4MhBom+u1aGx8n3cOjmBrQr0unOkUiIzkjNrdT7OsjlF"+
						"nfn667uQR2aYdisqlXBiWCkhFfgXJDW7GBN+Gz+mfJInPJxJaqt3TjsfrC8fZ+yJ"+
						"FzGCAXcwggFzAgEBMGAwUjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExGDAW"+
						"BgNVBAsMD1B1YmxpYyBUcnVzdCBDQTEaMBgGA1UEAwwRUHVibGljIFRydXN0IENB"+
						"LTECCiwwAAAAAAAAk+swDQYJYIZIAWUDBAIBBQCgazAaBgkqhkiG9w0BCQMxDQYL"+
						"KoZIhvcNAQkQAQQwHAYJKoZIhvcNAQkFMQ8XDTE3MDYyODA5MDcwMVowLwYJKoZI"+
						"hvcNAQkEMSIEIKwfml2PgjDIsyhGjxymHb9UsF7en2wbrToJiyEoj1OUMA0GCSqG"+
						"SIb3DQEBAQUABIGAI9ok6ZxJDYzZn/Ey67DjdosISWPa3eIA1/OZLCu0PpqYp6Ms"+
						"1ktpITJ7JQZRkIhIGflAKc33+o99dRE5ET5jOmlPEWOq+e53czaoqdjRaV0xyVLq"+
						"NHxqK1t9oSuyjZTHJkem64WT6eqeKaz8c7FqbSYTBO/PmnTyAzgDTDkSs9o=";
					
						// Verified against the same mixed-character string as the first stored
						// token, so the same default-charset dependence applies.
						System.out.println("验证22="+sed.verifyTS(resp1,"123abcABC测试>~!@#$%^&*()__+\u65fb\u73fa\u73a5\u5f22 \u749f\u7424".getBytes()));

						// Reads items 1 to 5 of the third stored token, whether or not the
						// verification above succeeded.
						for(int i=1;i<=5;i++)
							System.out.println(sed.getTSInfo(resp1, i));

			//原文请求时间戳
			String data="fefe";
		    // createTSByOriginalData stamps raw bytes in a single call, without the separate
		    // createTSRequest step used earlier; the response is then verified against the same
		    // bytes.
		    String resrp=sed.createTSByOriginalData(data.getBytes());
		    System.out.println("验证23="+sed.verifyTS(resrp, data.getBytes()));
		    // Prints the items of the response produced from the raw data.
		    for(int i=1;i<=5;i++)
				System.out.println(sed.getTSInfo(resrp, i));
		} catch (Exception e) {
			// Only prints the trace; main then returns normally, so the process exit status does
			// not show that a step failed.
			e.printStackTrace();
		}
	}
}

/*
 * Performs file decryption and signature checks in-process, with the JDK and SecurityUtil.
 * decryptFileLocal streams an encrypted file through a Triple-DES cipher into a new file.
 * verifySignedDataLocal checks a signature against a Base64 certificate, choosing the algorithm
 * from the certificate's public key type.
 */
package cn.org.bjca.client.utils;

import bjca.org.util.LoggerUtil;

import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.security.SecurityUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 本地对称解密及验签
 */
public class LocalCipherUtil {

    /**
     *
     * 本地JDK进行原始密文解密
     *
     * @param key
     * @param encFilePath
     * @param decFilePath
     * @return
     */
    public static boolean decryptFileLocal(String key, String encFilePath,
            String decFilePath) throws CommonClientException {
        InputStream fileInputStream = null;
        OutputStream fileOutputStream = null;
        CipherInputStream cipherInputStream = null;
        Base64Util base64Util = new Base64Util();
        try {
            SecretKeyFactory keyfactory = SecretKeyFactory
                    .getInstance("DESede");

            // The Base64-decoded key must supply at least 24 bytes, as DESedeKeySpec requires; a
            // shorter key ends up as a CommonClientException.
            DESedeKeySpec keyspec = new DESedeKeySpec(
                    base64Util.BJS_DecodeBase64(key));
            SecretKey deskey = keyfactory.generateSecret(keyspec);
            // ECB with PKCS5 padding: the cipher text must be whole 8-byte blocks, and the padding
            // is removed when the stream reaches its end.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, deskey);

            fileInputStream = new FileInputStream(encFilePath);
            // The output file is created or truncated here, before any data is decrypted, and
            // stays as written if decryption later fails.
            fileOutputStream = new FileOutputStream(decFilePath);

            cipherInputStream = new CipherInputStream(fileInputStream, cipher);

            byte[] buffer = new byte[1024];
            int len;
            // CipherInputStream decrypts as it is read; the loop stops once read returns no more
            // data.
            while ((len = cipherInputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            LoggerUtil.errorlog("文件本地解密失败", e);
            // Every failure, whether from the key, the cipher or the files, is wrapped with its
            // message; errors while closing are ignored below.
            throw new CommonClientException("文件解密失败：" + e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        // true is the only normal result; failure is signalled by the exception.
        return true;
    }

    /**
     * 验签
     *
     * @param base64Cert
     * @param oriData
     * @param sign
     * @return
     * @throws Exception
     */
    public static boolean verifySignedDataLocal(String base64Cert,
            byte[] oriData, String sign) throws Exception {
        SecurityUtil securityUtil = SecurityUtil.getInstance();
        // 31: 证书公钥算法
        String certType = securityUtil.getCertInfo(base64Cert, 31);
        if ("RSA".equals(certType)) {
            // SHA256withRSA is tried first; a false result or an exception falls through to
            // SHA1withRSA.
            try {
                boolean ver = securityUtil.verifyP1Sign(oriData, sign,
                        base64Cert, "SHA256withRSA");
                if (ver) {
                    return true;
                }
            } catch (Exception e) {
                System.err.println("SHA256withRSA verify exp=" + e.getMessage());
            }

            try {
                boolean ver = securityUtil.verifyP1Sign(oriData, sign,
                        base64Cert, "SHA1withRSA");
                if (ver) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                // An exception from the SHA1 attempt is printed and reported as false.
                System.err.println("SHA1withRSA verify exp=" + e.getMessage());
                return false;
            }
        } else {
            // Any type other than RSA, including null, is checked as SM3withSM2, and exceptions
            // here reach the caller.
            boolean ver = securityUtil.verifyP1Sign(oriData, sign, base64Cert,
                    "SM3withSM2");
            if (ver) {
                return true;
            }
        }

        return false;
    }
}

/*
 * Symmetric and public-key helpers that turn strings into Base64 ciphertext and back, plus an MD5
 * fingerprint for files. desCipher does the DES work behind the Base64 string wrappers, rsaEncrypt
 * does the RSA work behind rsaEncryptToBase64, and parsePublicKey builds the PublicKey the RSA
 * methods take. Crypto exceptions are printed and turned into a null result, which every wrapper
 * passes on instead of throwing.
 */
package app.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * DES加密/解密
     *
     * @param mode     mode为{@link Cipher#ENCRYPT_MODE Cipher.ENCRYPT_MODE}时为加密；为{@link Cipher#DECRYPT_MODE Cipher.DECRYPT_MODE}时为解密
     * @param input    输入数据的字节流形式
     * @param psk      密钥
     * @param initVecBytes  初始向量，为null时使用 {1, 2, 3, 4, 5, 6, 7, 8}
     *
     * @return 处理后的字节流，出错将返回null
     */
    public static byte[] desCipher(int mode, byte[] input, String psk, byte[] initVecBytes) {
        // Any IV that is supplied must be exactly 8 bytes, or init throws
        // InvalidAlgorithmParameterException and the method returns null.
        if (initVecBytes == null) {
            initVecBytes = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        }
        IvParameterSpec paramSpec = new IvParameterSpec(initVecBytes);
        // The key bytes come from psk in the platform default charset; DES needs at least 8 of
        // them, and a shorter psk makes init fail with InvalidKeyException, giving null.
        SecretKeySpec secKeySpec = new SecretKeySpec(psk.getBytes(), "DES");
        Cipher dcipher;
        try {
            dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            dcipher.init(mode, secKeySpec, paramSpec);
            // PKCS5 padding rounds encrypted output up to the next multiple of 8 bytes, adding a
            // whole block when input is already aligned: 5 bytes give 8, 8 bytes give 16.
            // Decrypting with the wrong key or IV usually ends in BadPaddingException and a null
            // result.
            return dcipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DES加密，初始向量为 {1, 2, 3, 4, 5, 6, 7, 8}
     *
     * @param input 待加密的数据，输入字符串
     * @param psk   加密密钥
     * @return 返回Base64编码的加密数据
     */
    public static String encryptDesToBase64(String input, String psk) {
        return encryptDesToBase64WithIv(input, psk, null);
    }

    /**
     * DES加密
     *
     * @param input        待加密的数据，输入字符串
     * @param psk          加密密钥
     * @param initVecBytes 初始向量
     * @return 返回Base64编码的加密数据
     */
    public static String encryptDesToBase64WithIv(String input, String psk, byte[] initVecBytes) {
        // The plaintext is encoded with the platform default charset, and the decrypt side
        // rebuilds the string with the default charset too, so both ends must share it.
        byte[] encrypted = desCipher(Cipher.ENCRYPT_MODE, input.getBytes(), psk, initVecBytes);
        if (encrypted != null) {
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        }
        return null;
    }

    /**
     * DES解密，初始向量为 {1, 2, 3, 4, 5, 6, 7, 8}
     *
     * @param encryptedBase64 BASE64编码的DES加密数据
     * @param psk             密钥
     * @return 成功返回解密数据，失败时返回null
     */
    public static String decryptDesFromBase64(String encryptedBase64, String psk) {
        return decryptDesFromBase64WithIv(encryptedBase64, psk, null);
    }

    /**
     * DES解密
     *
     * @param encryptedBase64 BASE64编码的DES加密后的字符串
     * @param psk             密钥
     * @param initVecBytes    初始向量
     * @return 返回解密后的数据字符串
     */
    public static String decryptDesFromBase64WithIv(String encryptedBase64, String psk, byte[] initVecBytes) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        byte[] bytes = desCipher(Cipher.DECRYPT_MODE, Base64.decode(encryptedBase64.getBytes(), Base64.DEFAULT), psk, initVecBytes);
        if (bytes != null) {
            return new String(bytes);
        }
        return null;
    }

    /**
     * RSA加密
     *
     * @param input     输入数据的字符串形式
     * @param publicKey 密钥
     * @return 加密后的字节流，出错将返回null
     */
    public static byte[] rsaEncrypt(String input, PublicKey publicKey) {
        Cipher dcipher;
        try {
            dcipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            dcipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS1 padding limits the input to the key's modulus length minus 11 bytes, for
            // example 245 bytes with a 2048-bit key; longer input throws IllegalBlockSizeException
            // and yields null.
            return dcipher.doFinal(input.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA加密
     *
     * @param input     输入数据的字符串形式
     * @param publicKey 密钥
     * @return Base64编码的加密数据，出错将返回null
     */
    public static String rsaEncryptToBase64(String input, PublicKey publicKey) {
        byte[] encrypted = rsaEncrypt(input, publicKey);
        if (encrypted != null) {
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        }
        return null;
    }

    /**
     * 从字符串中加载公钥
     *
     * @param publicKeyStr 公钥数据字符串
     */
    public static PublicKey parsePublicKey(String publicKeyStr) {
        // publicKeyStr must be Base64 of an X.509 SubjectPublicKeyInfo encoding; a key in any
        // other encoding fails with InvalidKeySpecException and the method returns null.
        byte[] buffer = Base64.decode(publicKeyStr.getBytes(), Base64.DEFAULT);
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns MD5 of the file as a hex string
     */
    public static String fileMd5(File updateFile) throws IOException, NoSuchAlgorithmException {
        String md5 = "";
        // A null, missing or non-regular file returns the empty string rather than throwing.
        if (updateFile != null && updateFile.exists() && updateFile.isFile()) {
            // 取三点来计算md5
            byte[] buffer = streamMd5(new FileInputStream(updateFile));
            // Adding 256 forces three hex digits so substring(1) keeps two with a leading zero:
            // byte 0x0A becomes 266, hex 10a, then 0a.
            for (int i = 0; i < buffer.length; i++) {
                // 将字节转为16进制，并以字符串保存起来。
                md5 += Integer.toString(
                        (buffer[i] & 0xFF) + 256, 16).substring(1);
            }
        }
        return md5;
    }

    /**
     * Returns MD5 of the input stream; large streams are hashed by head, tail and size
     */
    public static byte[] streamMd5(InputStream fio) throws IOException, NoSuchAlgorithmException {
        // Streams up to 1 MiB are hashed in full; larger ones hash only their first and last 512
        // KiB, and every stream then adds the hex text of totalSize so streams with equal ends but
        // different lengths still differ.
        int MAX_UPLOAD_SIZE = 1024 * 1024;
        byte[] buffer = new byte[MAX_UPLOAD_SIZE / 2];
        MessageDigest mdTemp = MessageDigest.getInstance("MD5");
        int readCount;
        // totalSize is taken from available(), so the stream must report its full remaining length
        // up front, as a freshly opened file stream does.
        long totalSize = fio.available();
        if (totalSize > MAX_UPLOAD_SIZE) {
            fio.read(buffer);
            mdTemp.update(buffer);
            // When the first read fills the buffer the position is 512 KiB, so skipping totalSize
            // minus 1 MiB lands 512 KiB before the end: for a 3 MiB stream, bytes 0 to 524287 and
            // 2621440 to the end are hashed, followed by the text 300000.
            fio.skip(totalSize - MAX_UPLOAD_SIZE);
            fio.read(buffer);
            mdTemp.update(buffer);
        } else {
            do {
                readCount = fio.read(buffer);
                if (readCount > 0) {
                    mdTemp.update(buffer, 0, readCount);
                }
            } while (readCount != -1);
        }
        mdTemp.update(Long.toHexString(totalSize).getBytes());
        // The stream is closed here on the normal path, so callers must not reuse it; fileMd5
        // relies on this to release its FileInputStream.
        fio.close();
        return mdTemp.digest();
    }
}

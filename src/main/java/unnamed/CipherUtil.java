/*
 * Encrypts a fresh random session key with a given exponent and modulus for sending as hex, and
 * XOR-chains byte buffers with either that session key or a key built from device properties.
 * encryptToHex is the only place sessionKey is set, so it must run before the session-key methods,
 * which read its length.
 */
package unnamed;

import java.util.Random;

public final class CipherUtil {

   /**
    * Built once at class load from the joined strings; getBytes uses the platform default
    * encoding.
    */
   private static final byte[] staticKey = (AppSettings.imeiTag + System.getProperty("microedition.platform") + System.getProperty("os.name") + System.getProperty("os.version") + System.getProperty("microedition.profiles")).getBytes();
   private static byte[]       sessionKey;

   public static String encryptToHex(String modulusHex, String exponentHex) {
      KeyPair keyPair = new KeyPair(new BigInt(exponentHex), null, new BigInt(modulusHex));

      String key = "";
      // The session key is the ASCII hex text of a random int seeded with the current time, one to
      // eight characters long.
      key += Integer.toHexString(new Random(System.currentTimeMillis()).nextInt());
      sessionKey = key.getBytes();

      byte[] byteData = new byte[sessionKey.length + 1];

      System.arraycopy(sessionKey, 0, byteData, 0, sessionKey.length);
      // 0x01 becomes the most significant byte of the little-endian value, above the key's
      // characters.
      byteData[sessionKey.length] = (byte) 0x01;

      BigInt bigInt = new BigInt();
      bigInt.setBytes(byteData);

      // Raises the value to e modulo n; the result is returned as 0x-prefixed hex.
      bigInt = bigInt.modPow(keyPair.e, keyPair.n);

      return bigInt.toString();
   }

   public static byte[] encryptWithStaticKey(byte[] buffer) {
      return xorEncrypt(staticKey, buffer);
   }

   public static byte[] encryptWithSessionKey(byte[] buffer) {
      return xorEncrypt(sessionKey, buffer);
   }

   private static byte[] xorEncrypt(byte[] key, byte[] data) {
      byte[] dest = new byte[data.length];
      int previous = 0;

      int keyLen = key.length;

      // Each output byte is the previous output byte XOR data[i] XOR the repeating key byte; e.g.
      // key {0x10} turns {0x01, 0x02} into {0x11, 0x03}. An empty key with non-empty data throws
      // ArithmeticException from the modulo.
      for (int i = 0; i < data.length; i++) {
         // perform a previous ^ data[i] ^ key[i % keyLen] operation
         previous ^= data[i];
         previous ^= key[i % keyLen];
         dest[i] = (byte)previous;
      }

      return dest;
   }

   public static byte[] decryptWithStaticKey(byte[] buffer) {
      return xorDecrypt(staticKey, buffer);
   }

   public static byte[] decryptWithSessionKey(byte[] buffer) {
      return xorDecrypt(sessionKey, buffer);
   }

   private static byte[] xorDecrypt(byte[] key, byte[] data) {
      byte[] dest = new byte[data.length];
      int previous = 0;
      int keyLen = key.length;
      int index = 0;

      // Undoes the chain with the previous ciphertext byte, so each byte decodes on its own: with
      // key {0x10}, {0x11, 0x03} gives 0x11 ^ 0x10 = 0x01, then 0x11 ^ 0x03 ^ 0x10 = 0x02.
      for (int i = 0; i < data.length; i++) {
         int temp = previous;
         previous = data[i];
         // perform a temp ^ data[i] ^ key[i % keyLen] operation
         index = i % keyLen;
         dest[i] = (byte) (temp ^ data[i] ^ key[index]);
      }

      return dest;
   }
}

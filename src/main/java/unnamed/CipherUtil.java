package unnamed;

import java.util.Random;

public final class CipherUtil {

   private static final byte[] staticKey = (AppSettings.imeiTag + System.getProperty("microedition.platform") + System.getProperty("os.name") + System.getProperty("os.version") + System.getProperty("microedition.profiles")).getBytes();
   private static byte[]       sessionKey;

   public static String encryptToHex(String modulusHex, String exponentHex) {
      KeyPair keyPair = new KeyPair(new BigInt(exponentHex), null, new BigInt(modulusHex));

      String key = "";
      key += Integer.toHexString(new Random(System.currentTimeMillis()).nextInt());
      sessionKey = key.getBytes();

      byte[] byteData = new byte[sessionKey.length + 1];

      System.arraycopy(sessionKey, 0, byteData, 0, sessionKey.length);
      byteData[sessionKey.length] = (byte) 0x01;

      BigInt bigInt = new BigInt();
      bigInt.setBytes(byteData);

      bigInt = bigInt.modPow(keyPair.e, keyPair.n);

      return bigInt.toString();
   }

   public static byte[] encryptWithStaticKey(byte[] buffer) {
      return xorBytes(staticKey, buffer);
   }

   public static byte[] encryptWithSessionKey(byte[] buffer) {
      return xorBytes(sessionKey, buffer);
   }

   private static byte[] xorBytes(byte[] a, byte[] b) {
      byte[] dest = new byte[b.length];
      int previous = 0;

      int keyLen = a.length;

      for (int i = 0; i < b.length; i++) {
         // perform a previous ^ b[i] ^ a[i % keyLen] operation
         previous ^= b[i];
         previous ^= a[i % keyLen];
         dest[i] = (byte)previous;
      }

      return dest;
   }

   public static byte[] decryptWithStaticKey(byte[] buffer) {
      return xorBytes2(staticKey, buffer);
   }

   public static byte[] decryptWithSessionKey(byte[] buffer) {
      return xorBytes2(sessionKey, buffer);
   }

   private static byte[] xorBytes2(byte[] a, byte[] b) {
      byte[] dest = new byte[b.length];
      int previous = 0;
      int keyLen = a.length;
      int index = 0;

      for (int i = 0; i < b.length; i++) {
         int temp = previous;
         previous = b[i];
         // perform a temp ^ source[i] ^ key[i % keyLen] operation
         index = i % keyLen;
         dest[i] = (byte) (temp ^ b[i] ^ a[index]);
      }

      return dest;
   }
}

/*
 * Checks the client's request and reply layer against one GameServer shared by all tests, without
 * any screens. ByteStore is pointed at the server's address and connected once. Each test sends
 * through GameRequestSender and pumps store.update until its Target holds a reply. Target keeps
 * the last reply and, for a theme reply, reads the binary parts that follow it from the same
 * store. The last two tests call the key power and the record cipher directly.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.GameServer;

public class ProtocolTest {
   private static GameServer server;
   private static ByteStore store;

   @BeforeClass
   public static void connect() throws Exception {
      server = new GameServer(0);
      store = ByteStore.getInstance();
      // host must be set before connect, which here is passed null.
      store.host = server.address();
      store.connect(null);
   }

   @AfterClass
   public static void close() throws Exception {
      store.setRunning(false);
      server.close();
   }

   /** A target that keeps the replies it gets; binary parts are read while the reply is handled. */
   static class Target extends ResponseTarget {
      ObjectResult result;
      byte[][] parts = new byte[0][];

      public void onResponse(ObjectResult r) {
         // Only an error-free themeData reply with a non-empty ok array carries parts; the lengths
         // are element 1 of ok's first two entries.
         if (r.isFalse("error") && r.hasKey("ok") && r.getArray("ok").size() > 0 && CodecUtils.matches(r.tag, Codes.themeData)) {
            JsonArray ok = r.getArray("ok");
            // The parts are read inside onResponse, in order. A third read of 8 bytes then shows
            // what is left after them.
            parts = new byte[][] {store.readBytes((int) ok.getArray(0).getLong(1)), store.readBytes((int) ok.getArray(1).getLong(1)), store.readBytes(8)};
         }
         result = r;
      }
   }

   private static ObjectResult await(final Target t) throws Exception {
      // Polls at most 200 times, 25 ms apart, about 5 s, pumping the store each time so replies
      // get handled.
      for (int i = 0; i < 200 && t.result == null; i++) {
         store.update();
         Thread.sleep(25);
      }
      assertNotNull("no reply", t.result);
      return t.result;
   }

   @Test
   public void versionCheckReplyReachesItsTarget() throws Exception {
      Target t = new Target();
      GameRequestSender.sendVersionCheck(t, "3.0.31.sp2", "java", "keytouch_direct");
      ObjectResult r = await(t);
      assertTrue(CodecUtils.matches(r.tag, Codes.versionCheck));
      assertEquals(0, r.kind);
      JsonArray ok = r.getArray("ok");
      assertEquals("3.0.31.sp2", ok.getString(0));
      // The third ok entry echoes the server's address.
      assertEquals(server.address(), ok.getString(2));
   }

   @Test
   public void binaryPartsFollowTheReplyInOrder() throws Exception {
      Target t = new Target();
      GameRequestSender.requestTheme(t, "", "");
      await(t);
      assertEquals(3, t.parts.length);
      for (int i = 0; i < 2; i++) {
         assertTrue(t.parts[i].length > 8);
         // Each of the first two parts must be longer than 8 bytes and begin with 0x89 and 'P', as
         // a PNG signature does.
         assertEquals((byte) 0x89, t.parts[i][0]);
         assertEquals('P', t.parts[i][1]);
      }
      assertEquals("nothing is left after the listed parts", 0, t.parts[2].length);
   }

   @Test
   public void forgottenTargetLosesOnlyItsOwnReply() throws Exception {
      Target first = new Target();
      Target second = new Target();
      GameRequestSender.sendVersionCheck(first, "a", "java", "c");
      GameRequestSender.sendVersionCheck(second, "b", "java", "c");
      // Forgetting happens after both sends, before any reply is pumped.
      GameRequestSender.forget(first);
      assertEquals("b", await(second).getArray("ok").getString(0));
      // Only the second target is awaited; the first must still hold no reply afterwards.
      assertNull(first.result);
   }

   /** The key exchange's power: 0x42 squared is 0x1104, whose top byte is the modulus 0x11. */
   @Test
   public void keyPowerReducesAProductWhoseTopByteIsTheModulus() {
      // 0x42 is 66, which is 15 or -2 mod 17. Since 2^8 is 1 mod 17 and 65537 is 1 mod 8,
      // (-2)^65537 is -2 mod 17, which is 15.
      assertEquals("0x0f", new BigInt("42").modPow(new BigInt("10001"), new BigInt("11")).toString());
   }

   @Test
   public void recordCipherChainsAndReverses() {
      byte[] plain = "[true,\"user\",\"pass\",0]".getBytes();
      byte[] coded = CipherUtil.encryptWithStaticKey(plain);
      assertArrayEquals(plain, CipherUtil.decryptWithStaticKey(coded));
      byte[] changed = plain.clone();
      // Flipping the low bit of byte 0 must change every coded byte up to plain's length.
      changed[0] ^= 1;
      byte[] coded2 = CipherUtil.encryptWithStaticKey(changed);
      for (int i = 0; i < plain.length; i++) {
         assertTrue("a change carries to every later byte", coded[i] != coded2[i]);
      }
   }
}

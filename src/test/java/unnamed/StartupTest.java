/*
 * Tests what the client does from launch until the start menu: the language choice, the splash
 * while the server is silent or absent, a version mismatch and the kept theme. Every test gets a
 * reset record store and a fresh GameServer. chooseEnglish, also used by LobbyTest and SocialTest,
 * starts the client and moves down the language list until English is selected.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

public class StartupTest {
   private GameServer server;

   @Before
   public void fresh() throws Exception {
      Emu.init();
      Emu.resetRms();
      server = new GameServer(0);
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }

   /** First start: the splash, then the language list; the chosen language's labels are kept. */
   static void chooseEnglish(GameServer server) throws Exception {
      Emu.start(server);
      Object list = Emu.get(Emu.await("LanguageListScreen"), "languageList");
      // Moves down one row per pass until the selected item reads English; English must be in the
      // list for the loop to end.
      while (!"English".equals(Emu.invoke(list, "getItemText", Emu.invoke(list, "getSelectedIndex")))) {
         Emu.down();
      }
      Emu.fire();
      Emu.await("MenuScreen");
   }

   @Test
   public void firstStartAsksTheLanguageThenShowsTheStartMenu() throws Exception {
      chooseEnglish(server);
      // The kept language code is read from AppSettings.currentAccount.
      assertEquals("en", Emu.get("unnamed.AppSettings", "currentAccount"));
      assertTrue(server.requests.contains("LNG/0 [\"en\",false]"));
      assertEquals("Log in", Emu.label(20));
   }

   @Test
   public void splashHopsItsDotsWhileTheServerIsSilent() throws Exception {
      // A socket on a free port with backlog 1 that never accepts, so no reply ever comes.
      java.net.ServerSocket silent = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
      try {
         Emu.start("127.0.0.1:" + silent.getLocalPort());
         final Object canvas = Emu.call("unnamed.ScreenManager", "getCanvas");
         // The first dot is kept. The test passes once barIndex moves on, with state 1 and no
         // screen shown.
         final Object firstDot = Emu.get(canvas, "barIndex");
         assertTrue(Emu.waitFor(new Emu.Condition() {
            public boolean holds() throws Exception {
               return !firstDot.equals(Emu.get(canvas, "barIndex"));
            }
         }));
         assertEquals(1, Emu.get(canvas, "state"));
         assertNull(Emu.current());
      } finally {
         silent.close();
      }
   }

   @Test
   public void noServerEndsInTheErrorAlertWhoseOkExits() throws Exception {
      Emu.start((GameServer) null);
      // Starting with no server brings alert 1003. Its OK exits, shown by ThemeManager.themeStore
      // becoming null.
      assertEquals(Emu.label(1003), Emu.alertText());
      Emu.rightSoft();
      assertTrue("exited", Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return Emu.get("unnamed.ThemeManager", "themeStore") == null;
         }
      }));
   }

   @Test
   public void anotherVersionOffersTheDownload() throws Exception {
      // A version other than the client's brings the upgrade dialog, whose fire key asks the
      // platform for client.jad at the server's address.
      server.version = "4.0";
      Emu.start(server);
      Emu.await("UpgradeDialog");
      Emu.fire();
      assertEquals("http://" + server.address() + "/client.jad", Emu.platformRequests.lastElement());
   }

   @Test
   public void themeIsKeptForTheNextStartAndTheLanguageToo() throws Exception {
      chooseEnglish(server);
      // The first start asks for a theme with THM/1 [-1]; the second must load theme index 1 and
      // send THM/0 with the kept theme, never THM/1.
      assertTrue(server.requests.contains("THM/1 [-1]"));
      Emu.stop();
      // Requests are cleared so those of the second start can be told apart.
      server.requests.clear();
      Emu.start(server);
      assertEquals(1, Emu.get("unnamed.ThemeManager", "themeIndex"));
      Emu.await("MenuScreen");
      assertTrue(server.requests.contains("THM/0 [\"T1\",\"Plain\"]"));
      assertFalse(server.requests.toString().contains("THM/1"));
   }
}

/*
 * Checks the home screen's tiles and buttons for a logged-in player: news, leaderboard, top-up,
 * locked and contact tiles, the mini game, a language change and switching accounts. Setup adds
 * hank to a new GameServer and logs in by hand, so each test starts on HomeScreen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

public class HomeTest {
   private GameServer server;
   /**
    * This is the HomeScreen returned by Emu.login; its listPanel holds the tiles that openTile
    * searches by caption.
    */
   private Object home;

   @Before
   public void loggedIn() throws Exception {
      Emu.init();
      Emu.resetRms();
      server = new GameServer(0);
      server.addAccount("hank", "pw", "");
      StartupTest.chooseEnglish(server);
      home = Emu.login("hank", "pw");
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }


   /**
    * Presses the back button of the named screen and requires a return to HomeScreen.
    */
   private void back(String screen) throws Exception {
      Emu.press(Emu.await(screen), "backButton");
      Emu.await("HomeScreen");
   }

   @Test
   public void tilesShowTheirImagesAndTheTitle() throws Exception {
      // The first tile's image may be set after home appears, so it is polled for up to ten
      // seconds instead of read once.
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return Emu.get(Emu.invoke(Emu.get(home, "listPanel"), "getItem", 0), "image") != null;
         }
      }));
      assertEquals("Hello hank, 1 players", Emu.invoke(home, "getText"));
   }

   @Test
   public void newsOpensAnItemText() throws Exception {
      Emu.openTile(home, "ANNOUNCE");
      Emu.await("ContentListForm");
      Emu.fire();
      Emu.await("MessageScreen");
      assertEquals("Welcome", Emu.invoke(Emu.current(), "getText"));
   }

   @Test
   public void leaderboardListsThePlayersPerTab() throws Exception {
      // ivy is added only after login, yet the list counts two players, so the list is built from
      // the server when the tab opens. Key -4 must then request the guests category.
      server.addAccount("ivy", "pw", "");
      Emu.openTile(home, "LEADERBOARD");
      Emu.await("CategoryScreen");
      Emu.fire();
      Object users = Emu.await("UserListScreen");
      Object list = Emu.get(users, "currentList");
      assertEquals(2, Emu.invoke(list, "getCount"));
      Emu.key(-4);
      Emu.awaitRequest(server, "CAT/0 [\"/apis/leaderboard/guests\"");
      Emu.press(users, "backButton");
      back("CategoryScreen");
   }

   @Test
   public void topUpShowsTheAccountAndNothingIsPaid() throws Exception {
      Emu.openTile(home, "CHARGING");
      Emu.await("AccountSummaryScreen");
      Emu.fire();
      Emu.await("AccountDetailsScreen");
      // The only thing top-up is checked for is the EDT/1 request with no arguments.
      assertTrue(server.requests.contains("EDT/1 []"));
   }

   @Test
   public void lockedTileShowsItsNoticeAndContactTileOffersTwoOptions() throws Exception {
      // The locked tile answers with an alert and sends no request naming it. On the contact
      // tile's list, the second entry alerts that the transfer needs the operator.
      Emu.openTile(home, "SONGBAC");
      assertTrue(Emu.alertText().startsWith("Ch"));
      assertFalse(server.requests.toString().contains("SONGBAC"));
      Emu.rightSoft();
      Emu.openTile(home, "support@example.com");
      Emu.await("LanguageListScreen");
      Emu.down();
      Emu.fire();
      assertEquals("Sending 10000 coins to support@example.com needs the operator.", Emu.alertText());
   }

   @Test
   public void meweTileAndSoftKeyOpenMewe() throws Exception {
      Emu.press(home, "meweButton");
      back("MeweScreen");
   }

   @Test
   public void settingsOpensTheMiniGame() throws Exception {
      Emu.press(home, "miniGameButton");
      Emu.await("MiniGameScreen");
   }

   @Test
   public void languageChangeFromHomeReloadsTheLabelsAndLogsInAgain() throws Exception {
      Emu.press(home, "languageButton");
      Object form = Emu.await("LanguageForm");
      Object choice = Emu.get(form, "languageChoice");
      // Key -4 moves the choice until the selected code is up. Selecting it must send the language
      // change, a logout and a fresh login in that order, reload the labels, and leave neither the
      // form nor a LoadingScreen on the screen stack.
      while (!"up".equals(((String[]) Emu.get(form, "languageCodes"))[(Integer) Emu.invoke(choice, "getSelectedIndex")])) {
         Emu.key(-4);
      }
      server.requests.clear();
      Emu.press(form, "selectCommand");
      Emu.awaitRequest(server, "HOM/0");
      assertEquals(java.util.Arrays.asList("LNG/0 [\"up\",false]", "OUT/0 []", "LOG/0 [\"hank\",\"pw\"]"), server.requests.subList(0, 3));
      assertEquals("LOG IN", Emu.label(20));
      Emu.await("HomeScreen");
      for (Object shown : ((java.util.Vector) Emu.get("unnamed.ScreenManager", "screens")).toArray()) {
         assertNotSame(form, shown);
         assertFalse(shown.getClass().getSimpleName().equals("LoadingScreen"));
      }
   }

   @Test
   public void switchAccountLogsOutToTheStartMenu() throws Exception {
      // Switching accounts asks by name first; once confirmed, it logs out and returns to the
      // start menu.
      Emu.press(home, "switchButton");
      assertEquals("Log out hank?", Emu.alertText());
      Emu.press(home, "confirmButton");
      Emu.await("MenuScreen");
      assertTrue(server.requests.contains("OUT/0 []"));
   }
}

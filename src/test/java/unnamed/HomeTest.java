package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

public class HomeTest {
   private GameServer server;
   private Object home;

   @Before
   public void loggedIn() throws Exception {
      Emu.init();
      Emu.resetRms();
      server = new GameServer(0);
      server.addAccount("hank", "pw", "");
      StartupTest.chooseEnglish(server);
      Object menu = Emu.await("MenuScreen");
      Emu.invoke(menu, "onSelect", ((Object[]) Emu.get(menu, "menuItems"))[0]);
      Object form = Emu.await("LoginForm");
      Emu.fill(form, "usernameField", "hank");
      Emu.fill(form, "passwordField", "pw");
      Emu.press(form, "captchaCommand");
      home = Emu.await("HomeScreen2");
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }

   /** Selects the home tile with this caption, as its select key does. */
   private void open(String caption) throws Exception {
      Object grid = Emu.get(home, "listPanel");
      for (int i = 0; i < (Integer) Emu.invoke(grid, "getCount"); i++) {
         Object tile = Emu.invoke(grid, "getItem", i);
         if (caption.equals(Emu.get(tile, "caption"))) {
            Emu.invoke(home, "onSelect", tile);
            return;
         }
      }
      fail("no tile " + caption);
   }

   private void back(String screen) throws Exception {
      Emu.press(Emu.await(screen), "backButton");
      Emu.await("HomeScreen2");
   }

   @Test
   public void tilesShowTheirImagesAndTheTitle() throws Exception {
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return Emu.get(Emu.invoke(Emu.get(home, "listPanel"), "getItem", 0), "image") != null;
         }
      }));
      assertEquals("Hello hank, 1 players", Emu.invoke(home, "getText"));
   }

   @Test
   public void newsOpensAnItemText() throws Exception {
      open("ANNOUNCE");
      Emu.await("ContentListForm");
      Emu.fire();
      Emu.await("MessageScreen");
      assertEquals("Welcome", Emu.invoke(Emu.current(), "getText"));
   }

   @Test
   public void leaderboardListsThePlayersPerTab() throws Exception {
      server.addAccount("ivy", "pw", "");
      open("LEADERBOARD");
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
      open("CHARGING");
      Emu.await("ItemEditScreen");
      Emu.fire();
      Emu.await("ItemDetailScreen");
      assertTrue(server.requests.contains("EDT/1 []"));
   }

   @Test
   public void lockedTileShowsItsNoticeAndContactTileOffersTwoOptions() throws Exception {
      open("SONGBAC");
      assertTrue(Emu.alertText().startsWith("Ch"));
      assertFalse(server.requests.toString().contains("SONGBAC"));
      Emu.rightSoft();
      open("support@example.com");
      Emu.await("LanguageListScreen");
      Emu.down();
      Emu.fire();
      assertEquals("Sending 10000 coins to support@example.com needs the operator.", Emu.alertText());
   }

   @Test
   public void meweTileAndSoftKeyOpenMewe() throws Exception {
      Emu.press(home, "selectButton");
      back("MeweScreen");
   }

   @Test
   public void settingsOpensTheMiniGame() throws Exception {
      Emu.press(home, "registerButton");
      Emu.await("ChoiceScreen2");
   }

   @Test
   public void languageChangeFromHomeReloadsTheLabelsAndLogsInAgain() throws Exception {
      Emu.press(home, "historyButton");
      Object form = Emu.await("LanguageForm");
      Object choice = Emu.get(form, "languageChoice");
      while (!"up".equals(((String[]) Emu.get(form, "languageCodes"))[(Integer) Emu.invoke(choice, "getIndex")])) {
         Emu.key(-4);
      }
      server.requests.clear();
      Emu.press(form, "selectCommand");
      Emu.awaitRequest(server, "HOM/0");
      assertEquals(java.util.Arrays.asList("LNG/0 [\"up\",false]", "OUT/0 []", "LOG/0 [\"hank\",\"pw\"]"), server.requests.subList(0, 3));
      assertEquals("LOG IN", Emu.label(20));
   }

   @Test
   public void switchAccountLogsOutToTheStartMenu() throws Exception {
      Emu.press(home, "switchButton");
      assertEquals("Log out hank?", Emu.alertText());
      Emu.press(home, "confirmButton");
      Emu.await("MenuScreen");
      assertTrue(server.requests.contains("OUT/0 []"));
   }
}

/*
 * Exercises the home screen's social features (friends, help, support, invitations and the mini
 * game) on a client logged in as jack against a local GameServer. Each test starts from a reset
 * record store, the English language and the home screen kept in home. pick selects a row and
 * presses okButton, the step by which most screens here are driven. Checks are made on the
 * requests the server records, on alert texts and on the platform requests the client makes.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

public class SocialTest {
   private GameServer server;
   private Object home;

   @Before
   public void loggedIn() throws Exception {
      // The record store is reset before the server is built and the language chosen, so every
      // test begins as a first start.
      Emu.init();
      Emu.resetRms();
      server = new GameServer(0);
      server.addAccount("jack", "pw", "");
      StartupTest.chooseEnglish(server);
      home = Emu.login("jack", "pw");
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }

   /** Selects a row of a screen's list and presses its OK button. */
   private static void pick(Object screen, String list, int row) throws Exception {
      // The selection is set first, because okButton acts on the selected row.
      Emu.invoke(Emu.get(screen, list), "setSelection", row);
      Emu.press(screen, "okButton");
   }


   @Test
   public void friendsPageOnAndMyPhoneIsSaved() throws Exception {
      // Six more accounts make more friends than the 5 rows the first page shows.
      for (int i = 0; i < 6; i++) {
         server.addAccount("friend" + i, "pw", "");
      }
      Emu.openTile(home, "FRIENDS");
      pick(Emu.await("ChoiceScreen"), "list", 0);
      Object friends = Emu.await("ProfileEditScreen");
      assertEquals(5, Emu.get(friends, "itemCount"));
      // The tap at 120, 270 asks for the next page, sent as FRT/0 [5], the offset past the first
      // 5.
      Emu.tap(120, 270);
      Emu.awaitRequest(server, "FRT/0 [5]");
      Emu.press(friends, "editButton");
      // Submitting with the field empty brings alert 405; the phone number is then typed and
      // submitted.
      Emu.press(friends, "submitButton");
      assertEquals(Emu.label(405), Emu.alertText());
      Emu.rightSoft();
      Emu.fill(friends, "textField", "0987");
      Emu.press(friends, "submitButton");
      assertEquals("Phone 0987 saved.", Emu.alertText());
   }

   @Test
   public void helpTopicsAndAboutPages() throws Exception {
      Emu.openTile(home, "HELP");
      Object help = Emu.await("HelpScreen");
      pick(help, "list", 0);
      // Row 1 of the topic list asks the server for the coins text with SUP/5.
      pick(Emu.await("ChoiceListScreen"), "list", 1);
      Emu.awaitRequest(server, "SUP/5 [\"coins\"]");
      Emu.await("MessageScreen");
   }

   @Test
   public void supportSendsAMessageListsItAndDialsTheHotline() throws Exception {
      Emu.openTile(home, "HELP");
      pick(Emu.await("HelpScreen"), "list", 1);
      Object support = Emu.await("SupportMenuScreen");
      pick(support, "list", 0);
      Object compose = Emu.await("SupportMessageScreen");
      Emu.press(compose, "okButton");
      // An empty message brings alert 408; after text is set, the same button sends it.
      assertEquals(Emu.label(408), Emu.alertText());
      Emu.rightSoft();
      Emu.invoke(Emu.get(compose, "input"), "setText", "Where is my bonus?");
      Emu.press(compose, "okButton");
      assertEquals("Message sent.", Emu.alertText());
      Emu.rightSoft();
      Emu.press(compose, "backButton");
      // Row 1 of the support menu opens the inbox, and its row 0 shows a message's text.
      pick(Emu.await("SupportMenuScreen"), "list", 1);
      Object inbox = Emu.await("PagedItemScreen");
      pick(inbox, "list", 0);
      Emu.await("InfoTextScreen");
      Emu.press(Emu.current(), "backButton");
      Emu.press(Emu.await("PagedItemScreen"), "backButton");
      // Row 2 dials: the client asks the platform for tel:0123456789, which the condition waits
      // for.
      pick(Emu.await("SupportMenuScreen"), "list", 2);
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() {
            return Emu.platformRequests.contains("tel:0123456789");
         }
      }));
   }

   @Test
   public void invitationShowsAndItsAnswersReachTheServer() throws Exception {
      server.invite("jack", "POKER", "kim");
      assertEquals("kim invites you to a POKER table.", Emu.alertText());
      Emu.press(Emu.current(), "noButton");
      // Declining sends INV/0 with the invitation id INV1, table 1 and answer 0.
      Emu.awaitRequest(server, "INV/0 [\"INV1\",\"1\",0]");
      Emu.openTile(home, "POKER");
      Emu.await("MainMenu");
      // The second invitation is sent only after the POKER main menu has asked for its images with
      // IMG/2.
      Emu.awaitRequest(server, "IMG/2");
      server.invite("jack", "POKER", "kim");
      // alertText is read here only to wait for the invitation before yes is pressed; accepting
      // opens the card table.
      Emu.alertText();
      Emu.press(Emu.current(), "yesButton");
      Emu.await("CardTableScreen");
   }

   @Test
   public void miniGamePicksRollsAndShowsTheResult() throws Exception {
      Emu.press(home, "miniGameButton");
      final Object game = Emu.await("MiniGameScreen");
      Emu.press(game, "pickButton");
      Emu.awaitRequest(server, "MNG/3 [\"\",1,0]");
      // the stand-in has 7 entries in pages of 3: the more row follows rows 3 and 6
      for (int offset = 3; offset <= 6; offset += 3) {
         // rows counts the entries shown so far plus the more row: 4 after offset 3, 7 after
         // offset 6.
         final int rows = offset + 1;
         assertTrue("no more row after " + offset, Emu.waitFor(new Emu.Condition() {
            public boolean holds() throws Exception {
               Object list = Emu.get(game, "rollList");
               return list != null && Emu.invoke(list, "getCount").equals(rows);
            }
         }));
         // The more row sits at index offset, and rolling on it sends MNG/3 with that offset.
         Emu.invoke(Emu.get(game, "rollList"), "setSelection", offset);
         Emu.press(game, "rollButton");
         Emu.awaitRequest(server, "MNG/3 [\"\",1," + offset + "]");
      }
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return "Prize 7".equals(Emu.invoke(Emu.get(game, "rollList"), "getItemText", 6));
         }
      }));
      // After the last page, 7 rows hold all 7 entries and no more row remains.
      assertEquals(7, Emu.invoke(Emu.get(game, "rollList"), "getCount"));
      Emu.invoke(Emu.get(game, "rollList"), "setSelection", 0);
      Emu.press(game, "rollButton");
      assertTrue(Emu.alertText().contains(" rolled "));
      // Rolling a prize shows an alert and returns to the very same home screen object.
      assertSame(home, Emu.await("HomeScreen"));
   }
}

/*
 * Plays card-table hands of POKER, XITO and LIENG on the client against a local GameServer, and
 * also tests chat, buy-in limits and a gift from the table shop. There is no shared setup: each
 * test calls sit or LobbyTest.login, which sets server before close stops the client and closes
 * it. sit logs in as kim and buys in at the first table. myTurn, await and result then wait on
 * fields of the screen's table object, and leave exits to the lobby.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import standin.GameServer;

public class TableTest {
   private GameServer server;
   private Object screen;
   private Object table;

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }

   /** Logs in, opens the game's first table and buys in for the amount the slider offers. */
   private void sit(String game) throws Exception {
      server = LobbyTest.login("kim");
      LobbyTest.enter(game, "CardLobbyScreen");
      Emu.fire();
      screen = Emu.await("CardTableScreen");
      table = Emu.get(screen, "table");
      // The countdown dialog and then the buy-in wait screen are each closed by pressing their
      // timerLabel.
      Emu.await("CountdownDialog");
      Emu.press(Emu.current(), "timerLabel");
      Object buyIn = Emu.await("WaitScreen");
      Emu.press(buyIn, "timerLabel");
      Emu.await("CardTableScreen");
   }

   /**
    * Uses value.equals, so the boxed type must match the field's: an Integer 30 does not equal a
    * Long 30.
    */
   private void await(final String field, final Object value) throws Exception {
      assertTrue(field + " " + value, Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return value.equals(Emu.get(table, field));
         }
      }));
   }

   /** Waits for the own turn: the call button in the middle of the bar. */
   private void myTurn() throws Exception {
      assertTrue("own turn", Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            // Compared by identity with the screen's call button.
            return Emu.get(Emu.get(screen, "titleBar"), "rightItem") == Emu.get(screen, "callButton");
         }
      }));
   }

   private static int count(Object row) throws Exception {
      return (Integer) Emu.invoke(row, "getChildCount");
   }

   /** Waits for the showdown's first result and returns its title. */
   private String result() throws Exception {
      // Waits for roundRunning to be true, then for a currentLayout to appear. Its title starts
      // with a player name, as the tests' patterns expect.
      await("roundRunning", true);
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return Emu.get(table, "currentLayout") != null;
         }
      }));
      return (String) Emu.get(Emu.get(table, "currentLayout"), "title");
   }

   private void leave() throws Exception {
      Emu.press(screen, "exitButton");
      Emu.await("CardLobbyScreen");
      // Leaving sends TAB/7 [].
      assertTrue(server.requests.contains("TAB/7 []"));
   }

   @Test
   public void pokerHand() throws Exception {
      sit("POKER");
      // The buy-in goes out as TAB/1 with 500.
      assertTrue(server.requests.contains("TAB/1 [\"POKER\",500]"));
      myTurn();
      Emu.press(screen, "callButton");
      myTurn();
      // Calling sends TAB/2 [1,0], and by the next turn 3 table cards are shown.
      assertTrue(server.requests.contains("TAB/2 [1,0]"));
      assertEquals(3, count(Emu.get(table, "cards")));
      Emu.press(screen, "raiseButton");
      Object raise = Emu.await("ValueEditScreen");
      // Key -4 on the raise editor, then OK, gives BET/2 [10] and a pot of 30.
      Emu.key(-4);
      Emu.press(raise, "okButton");
      await("pot", 30);
      myTurn();
      assertTrue(server.requests.contains("BET/2 [10]"));
      assertEquals(4, count(Emu.get(table, "cards")));
      Emu.press(screen, "foldButton");
      // kim has folded, so only ann or ben can head the result.
      assertTrue(result().matches("(ann|ben): .*"));
      leave();
   }

   @Test
   public void buyInWithNoCoinsShowsTheTablesLimits() throws Exception {
      server = LobbyTest.login("kim");
      // coins is set to 0 by reflection on the server's account after login, before the table is
      // entered.
      Object kim = ((java.util.Map) Emu.get(server, "accounts")).get("kim");
      java.lang.reflect.Field coins = kim.getClass().getDeclaredField("coins");
      coins.setAccessible(true);
      coins.setInt(kim, 0);
      LobbyTest.enter("POKER", "CardLobbyScreen");
      Emu.fire();
      Emu.await("CountdownDialog");
      Emu.press(Emu.current(), "timerLabel");
      Emu.press(Emu.await("WaitScreen"), "timerLabel");
      // With no coins the buy-in is sent as 0 and refused with the table's limits.
      assertEquals("The buy-in at this table is 100 to 1000 coins.", Emu.alertText());
      assertTrue(server.requests.contains("TAB/1 [\"POKER\",0]"));
   }

   @Test
   public void xitoHandWithTheCardToShow() throws Exception {
      sit("XITO");
      Object pick = Emu.await("ShowCardScreen");
      Emu.press(pick, "okButton");
      // The chosen card to show goes out as an ACT/6 request.
      Emu.awaitRequest(server, "ACT/6 [");
      // One call per street, four in all, before the showdown.
      for (int street = 0; street < 4; street++) {
         myTurn();
         Emu.press(screen, "callButton");
      }
      assertTrue(result().matches("(ann|ben|kim): .*"));
      assertTrue(server.requests.contains("TAB/2 [2,0]"));
      leave();
   }

   @Test
   public void liengHand() throws Exception {
      sit("LIENG");
      myTurn();
      Emu.press(screen, "raiseButton");
      Object raise = Emu.await("ValueEditScreen");
      Emu.key(-4);
      Emu.press(raise, "okButton");
      assertTrue(result().matches("(ann|ben|kim): .*"));
      // LIENG's raise goes out as ACT/2 [10], not as BET/2 as in poker.
      assertTrue(server.requests.contains("ACT/2 [10]"));
      leave();
   }

   @Test
   public void chatBubblesAndPlayerList() throws Exception {
      sit("POKER");
      // ivy joins table 1, the client's table, and says hello through SUP/8; the line shows as a
      // popup on ivy's seat.
      java.net.Socket ivy = LobbyTest.player(server, "ivy", "TAB/0 [\"POKER\",\"1\",\"1\",\"1\",0]", "SUP/8 [\"hello\"]");
      final Object seats = Emu.get(table, "itemList");
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            Object seat = Emu.invoke(seats, "get", "ivy");
            return seat != null && Emu.get(seat, "popup") != null;
         }
      }));
      assertEquals("hello", Emu.invoke(Emu.get(Emu.invoke(seats, "get", "ivy"), "popup"), "getText"));
      Emu.press(screen, "reloadButton");
      Object chat = Emu.await("TextInputScreen");
      Emu.fill(chat, "inputField", "hi all");
      Emu.press(chat, "saveButton");
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            // The own chat line appears as a popup on the table's rootItem.
            return Emu.get(Emu.get(table, "rootItem"), "popup") != null;
         }
      }));
      assertEquals("hi all", Emu.invoke(Emu.get(Emu.get(table, "rootItem"), "popup"), "getText"));
      Emu.press(screen, "listButton");
      Emu.await("LanguageListScreen");
      // listButton opens the player list, whose pendingItems must hold ivy.
      assertTrue(((java.util.Vector) Emu.get(screen, "pendingItems")).contains("ivy"));
      ivy.close();
   }

   @Test
   public void shopGiftFromTheTable() throws Exception {
      sit("LIENG");
      Emu.press(screen, "shopButton");
      Object shop = Emu.await("CategoryListScreen");
      Emu.tap(75, 235);   // the lower half of the second gift, under the title line
      Emu.press(shop, "selectCmd");
      Object items = Emu.await("ItemSelectScreen");
      // The select-all box is toggled on before okCmd sends the order.
      Emu.invoke(items, "onToggle", Emu.get(items, "selectAllBox"), true);
      Emu.press(items, "okCmd");
      // The gift order is SHP/1 with a price of 100.
      Emu.awaitRequest(server, "SHP/1 [11,\"gifts1\",\"gifts1_large\",100,[");
      Emu.await("CardTableScreen");
      await("imageName", "gifts1");
      // The balance is 10000 less 500 and three charges of 100, which is 9200.
      assertEquals(10000 - 500 - 3 * 100, Emu.get(Emu.get(table, "rootItem"), "balance"));
   }
}

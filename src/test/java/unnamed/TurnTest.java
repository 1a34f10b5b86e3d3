package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

/** At a turn-game table: chat bubbles, sound toggle, player list; the helpers of PhomTest and TileTest. */
public class TurnTest {
   private GameServer server;

   @Before
   public void start() throws Exception {
      server = new GameServer(0);
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }

   /** Logs "tom" in and takes an invitation to a table of the game code: the table's screen. */
   static Object join(GameServer server, String game) throws Exception {
      Emu.init();
      Emu.resetRms();
      server.addAccount("tom", "pw", "");
      StartupTest.chooseEnglish(server);
      Object menu = Emu.await("MenuScreen");
      // The first menu entry opens the login form.
      Emu.invoke(menu, "onSelect", ((Object[]) Emu.get(menu, "menuItems"))[0]);
      Object form = Emu.await("LoginForm");
      Emu.fill(form, "usernameField", "tom");
      Emu.fill(form, "passwordField", "pw");
      Emu.press(form, "loginCommand");
      Emu.await("HomeScreen");
      return rejoin(server, game);
   }

   static Object rejoin(GameServer server, String game) throws Exception {
      server.invite("tom", game, "kim");
      Emu.alertText();
      Emu.press(Emu.current(), "yesButton");
      // Code "1" opens ActionScreen and any other code opens TileMatchScreen; the wait below needs
      // all four seats filled.
      final Object table = Emu.await(game.equals("1") ? "ActionScreen" : "TileMatchScreen");
      assertTrue("seats", Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return ((java.util.Hashtable) Emu.get(Emu.get(Emu.get(table, "controller"), "itemList"), "items")).size() == 4;
         }
      }));
      return table;
   }

   /** The button is a soft key or a menu entry of the screen. */
   static boolean shown(Object screen, String button) throws Exception {
      Object bar = Emu.get(screen, "titleBar");
      Object b = Emu.get(screen, button);
      // A button counts as offered when it is either soft key or a child of the bar's default
      // view.
      return Emu.get(bar, "leftItem") == b || Emu.get(bar, "rightItem") == b || (Boolean) Emu.invoke(Emu.get(bar, "defaultView"), "containsChild", b);
   }

   /** Waits (up to 30 s: a hand on time-outs) until the button is offered. */
   static void await(Object screen, String button) throws Exception {
      // The loop body is empty because waitFor does the waiting; the assert after it gives the
      // failure message.
      for (int i = 0; i < 3 && !Emu.waitFor(() -> shown(screen, button)); i++) {
      }
      assertTrue(button, shown(screen, button));
   }

   /** Pins the tiles at these places of the hand (ascending) with the arrow keys, as the player does. */
   static void pin(Object hand, int... places) throws Exception {
      for (int place : places) {
         // 20 presses bound the search, so a place the selection never reaches fails the assert
         // instead of looping forever.
         for (int i = 0; i < 20 && (Integer) Emu.get(hand, "selectedIndex") != place; i++) {
            Emu.key(-4);
         }
         assertEquals(place, Emu.get(hand, "selectedIndex"));
         // key -1 pins the selected tile; the places are visited in the given order.
         Emu.key(-1);
      }
   }

   static int size(Object row) throws Exception {
      return (Integer) Emu.invoke(row, "getChildCount");
   }

   @Test
   public void chatSoundAndPlayerList() throws Exception {
      Object table = join(server, "1");
      Object binh = Emu.invoke(Emu.get(Emu.get(table, "listPanel"), "itemList"), "get", "binh");
      assertTrue(Emu.waitFor(() -> Emu.get(binh, "popup") != null && "Hello tom!".equals(Emu.get(Emu.get(binh, "popup"), "text"))));
      Emu.press(table, "toggleButton");
      Emu.awaitRequest(server, "RNK/12 [true]");
      // After the toggle, the button's text becomes label 47.
      assertTrue(Emu.waitFor(() -> Emu.label(47).equals(Emu.invoke(Emu.get(table, "toggleButton"), "getText"))));
      Emu.press(table, "listButton");
      // The other three players, in this order.
      assertEquals(java.util.Arrays.asList("binh", "chi", "dung"), Emu.get(table, "pendingItems"));
      Emu.press(Emu.await("LanguageListScreen"), "backButton");
      Emu.press(Emu.await("ActionScreen"), "reloadButton");
      Object input = Emu.await("TextInputScreen");
      Emu.fill(input, "inputField", "Hello all");
      Emu.press(input, "saveButton");
      Emu.awaitRequest(server, "SUP/8 [\"Hello all\"]");
      // The own chat line appears over the own hand, not a seat in the list.
      Object seat = Emu.get(Emu.get(table, "listPanel"), "playerHand");
      assertTrue(Emu.waitFor(() -> Emu.get(seat, "popup") != null && "Hello all".equals(Emu.get(Emu.get(seat, "popup"), "text"))));
   }
}

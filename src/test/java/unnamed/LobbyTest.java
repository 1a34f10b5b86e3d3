/*
 * Drives the client through login and into game lobbies against a local GameServer, then checks
 * the requests that server records and what the lobby screens show. login builds a fresh client
 * and account and walks from the language list to the home screen. enter then goes from a home
 * tile through the main menu into a lobby. player opens a raw socket as a second account, whose
 * frames the server handles alongside the client's. Each test starts logged in as kim, and close
 * stops the client before the server.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

public class LobbyTest {
   private GameServer server;

   @Before
   public void loggedIn() throws Exception {
      server = login("kim");
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }

   /** A fresh start, logged in as this player, on the home screen. */
   static GameServer login(String name) throws Exception {
      // The record store is reset before the server is built, so each login is a first start and
      // chooseEnglish meets the language list.
      Emu.init();
      Emu.resetRms();
      GameServer server = new GameServer(0);
      server.addAccount(name, "pw", "");
      StartupTest.chooseEnglish(server);
      Object menu = Emu.await("MenuScreen");
      // Selecting the first start-menu item opens the login form, which gets the same name and the
      // password pw given to addAccount.
      Emu.invoke(menu, "onSelect", ((Object[]) Emu.get(menu, "menuItems"))[0]);
      Object form = Emu.await("LoginForm");
      Emu.fill(form, "usernameField", name);
      Emu.fill(form, "passwordField", "pw");
      Emu.press(form, "loginCommand");
      Emu.await("HomeScreen");
      return server;
   }

   /** Home tile -> lobby menu -> the first room (fire) -> its lobby. */
   static Object enter(String caption, String lobby) throws Exception {
      Object home = Emu.current();
      Object grid = Emu.get(home, "listPanel");
      // Precondition: the current screen is the home screen. The loop never stops early, so every
      // tile whose caption matches is selected, not just the first.
      for (int i = 0; i < (Integer) Emu.invoke(grid, "getCount"); i++) {
         Object tile = Emu.invoke(grid, "getItem", i);
         if (caption.equals(Emu.get(tile, "caption"))) {
            Emu.invoke(home, "onSelect", tile);
         }
      }
      // The lobby name says which screen to wait for, CardLobbyScreen or TileLobbyScreen, since
      // the same menu step leads to either.
      Emu.press(Emu.await("MainMenu"), "enterButton");
      return Emu.await(lobby);
   }

   /** A second player on a bare connection (no key exchange, so no cipher): logs in and sends these requests. */
   static java.net.Socket player(GameServer server, String name, String... requests) throws Exception {
      server.addAccount(name, "pw", "");
      java.net.Socket socket = new java.net.Socket("127.0.0.1", server.port());
      // The login request goes first, so the server knows the account before any of the given
      // requests arrives.
      String[] all = new String[requests.length + 1];
      all[0] = "LOG/0 [\"" + name + "\",\"pw\"]";
      System.arraycopy(requests, 0, all, 1, requests.length);
      for (String r : all) {
         // Each request must read as a three-letter tag, a slash, one kind digit and a space, then
         // the JSON body: the tag is chars 0-2, the kind char 4, the body from char 6.
         byte[] body = r.substring(6).getBytes("UTF-8");
         int kind = r.charAt(4) - '0';
         java.io.ByteArrayOutputStream frame = new java.io.ByteArrayOutputStream();
         // The frame is a zero byte, then a four-byte length, then the header and body.
         frame.write(0);
         for (int n = body.length + 8, i = 0; i < 4; i++) {
            // The length is written low byte first; write keeps only the low 8 bits of each shift.
            // For LOG/0 ["ivy","pw"] the body is 12 bytes, so n is 20 and the bytes are 20, 0, 0,
            // 0.
            frame.write(n >>> 8 * i);
         }
         frame.write(r.substring(0, 3).getBytes("US-ASCII"));
         // The kind byte twice plus three zeros, with the three tag bytes, make the 8 bytes that n
         // adds to the body length.
         frame.write(new byte[] {(byte) kind, (byte) kind, 0, 0, 0});
         frame.write(body);
         socket.getOutputStream().write(frame.toByteArray());
      }
      return socket;
   }

   /**
    * Reads the current field of the given tableList row.
    */
   private static int count(Object lobby, int row) throws Exception {
      return (Integer) Emu.get(Emu.invoke(Emu.get(lobby, "tableList"), "getItemAt", row), "current");
   }

   @Test
   public void menuRoomTableList() throws Exception {
      Object lobby = enter("POKER", "CardLobbyScreen");
      // Entering the lobby asks for the table list with TBS/1.
      assertTrue(server.requests.contains("TBS/1 [\"POKER\",\"1\",\"1\"]"));
      Object list = Emu.get(lobby, "tableList");
      assertEquals("Table 1", Emu.get(Emu.invoke(list, "getItemAt", 0), "text"));
      assertEquals("Beginners-Room 1 (10$)", Emu.invoke(lobby, "getText"));
      Emu.press(lobby, "backButton");
      // Back in the main menu, requestButton opens a card table directly, sent as TAB/0 for table
      // 1.
      Emu.press(Emu.await("MainMenu"), "requestButton");
      Emu.await("CardTableScreen");
      assertTrue(server.requests.contains("TAB/0 [\"POKER\",\"1\",\"1\",\"1\",0]"));
   }

   @Test
   public void tableLobbyCountsLiveAndJoins() throws Exception {
      final Object lobby = enter("POKER", "CardLobbyScreen");
      java.net.Socket ivy = player(server, "ivy", "TAB/0 [\"POKER\",\"1\",\"1\",\"2\",0]");
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            // Row 1 is table 2, the one ivy joined. Its count reaches 3 only once the lobby takes
            // ivy's join live.
            return count(lobby, 1) == 3;
         }
      }));
      // One step down from the first row selects table 2, so the TAB/0 expected below names table
      // 2.
      Emu.down();
      Emu.fire();
      Object table = Emu.await("CardTableScreen");
      assertTrue(server.requests.contains("TAB/0 [\"POKER\",\"1\",\"1\",\"2\",0]"));
      ivy.close();
   }

   @Test
   public void roomLobbySeatsLiveAndJoins() throws Exception {
      final Object lobby = enter("1", "TileLobbyScreen");
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            // The first room shows exactly one enabled button once its seat data has arrived.
            // Firing on it then sends TAB/0 for room 1.
            return ((int[]) Emu.get(Emu.invoke(Emu.get(lobby, "roomList"), "getAt", 0), "enabledButtons")).length == 1;
         }
      }));
      Emu.fire();
      Emu.awaitRequest(server, "TAB/0 [\"1\",\"1\",\"1\",\"1\",0]");
   }

   @Test
   public void roomChoiceChangeShowsItsIcon() throws Exception {
      final Object room = Emu.invoke(Emu.get(enter("1", "TileLobbyScreen"), "roomList"), "getAt", 0);
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return Emu.get(room, "currentIcon") != null;
         }
      }));
      // as the lobby's room push (TileLobbyScreen.setChoice) does
      Emu.invoke(room, "setChoice", 1);
      assertTrue(Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            // Compared by identity: the room must show the very image held in ChoiceButton's
            // static onIcon.
            return Emu.get(room, "currentIcon") == Emu.get("unnamed.ChoiceButton", "onIcon");
         }
      }));
   }
}

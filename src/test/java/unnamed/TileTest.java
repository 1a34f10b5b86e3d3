package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

/** The tile game (job 38) against the stand-in: the client and three stand-in players. */
public class TileTest {
   private GameServer server;
   private Object table;
   private Object panel;

   @Before
   public void start() throws Exception {
      System.setProperty("standin.delay", "150");
      server = new GameServer(0);
   }

   /**
    * Kept out of start so that a test can set standin.turn before the table is joined.
    */
   private void join() throws Exception {
      table = TurnTest.join(server, "2");
      panel = Emu.get(table, "table");
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
      System.clearProperty("standin.delay");
      System.clearProperty("standin.turn");
   }

   private Object hand() throws Exception {
      // The hand is the button of the panel's prompt, and TurnTest.size counts its tiles.
      return Emu.get(Emu.get(panel, "prompt"), "button");
   }

   @Test
   public void startDealAndPlayAWrongSetThenAHint() throws Exception {
      join();
      Emu.fire();
      TurnTest.await(table, "secondaryButton");
      assertEquals(13, TurnTest.size(hand()));
      Emu.fire();
      assertEquals(Emu.label(96), Emu.alertText());
      Emu.rightSoft();
      // Pins the first and last of the 13 tiles; TurnTest.pin needs the places in ascending order.
      TurnTest.pin(hand(), 0, 12);
      Emu.fire();
      assertEquals("That is not a set you can play.", Emu.alertText());
      Emu.rightSoft();
      TurnTest.await(table, "hintButton");
      Emu.rightSoft();
      Object[] hint = (Object[]) Emu.invoke(panel, "getPieces");
      assertTrue(hint.length > 0);
      Emu.fire();
      Emu.awaitRequest(server, "MOV/0 [[" + Emu.get(hint[0], "value") + "," + Emu.get(hint[0], "suit") + "]");
      // The hand loses one tile per hinted piece, so a three-piece hint leaves 10.
      assertTrue(Emu.waitFor(() -> TurnTest.size(hand()) == 13 - hint.length));
   }

   @Test
   public void aTappedTileIsPlayed() throws Exception {
      join();
      Emu.fire();
      TurnTest.await(table, "secondaryButton");
      Object hand = hand();
      Object tile = Emu.invoke(hand, "tileAt", 0);
      // The screen point adds the panel's, hand's and tile's offsets, plus small fixed offsets.
      Emu.tap((Integer) Emu.get(panel, "x") + (Integer) Emu.get(hand, "x") + (Integer) Emu.get(tile, "x") + 4,
            (Integer) Emu.get(panel, "y") + (Integer) Emu.get(hand, "y") + (Integer) Emu.get(tile, "y") + 24);
      Emu.fire();
      // The closing "]]" expects a move of this single tile only.
      Emu.awaitRequest(server, "MOV/0 [[" + Emu.get(tile, "value") + "," + Emu.get(tile, "suit") + "]]");
   }

   @Test
   public void passWhenFollowing() throws Exception {
      join();
      Emu.fire();
      TurnTest.await(table, "secondaryButton");
      TurnTest.pin(hand(), 0);
      Emu.fire();
      TurnTest.await(table, "passButton");
      Emu.fire();
      assertEquals(Emu.label(177), Emu.alertText());
      Emu.leftSoft();
      Emu.awaitRequest(server, "MOV/1 []");
      // After the pass, the prompt must no longer be the panel's active item.
      assertTrue(Emu.waitFor(() -> Emu.get(panel, "activeItem") != Emu.get(panel, "prompt")));
   }

   @Test
   public void timeOutsPlayTheHandThenNewGameAndLeave() throws Exception {
      // Set before join, as the other tests leave it unset.
      System.setProperty("standin.turn", "1");
      join();
      Emu.fire();
      assertTrue(Emu.waitFor(() -> Integer.valueOf(1).equals(Emu.get(panel, "state"))));
      Emu.press(table, "exitButton");
      assertEquals(Emu.label(154), Emu.alertText());
      Emu.rightSoft();
      TurnTest.await(table, "newGameButton");
      Emu.awaitRequest(server, "MOV/0 []");
      assertNotEquals(0, Emu.get(Emu.get(panel, "prompt"), "bubbleType"));
      Emu.fire();
      Emu.awaitRequest(server, "MOV/7 []");
      TurnTest.await(table, "finishButton");
      // State returns to 0 once the finish button is offered.
      assertEquals(0, Emu.get(panel, "state"));
      Emu.press(table, "exitButton");
      Emu.await("HomeScreen");
   }
}

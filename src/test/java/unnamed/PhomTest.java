/*
 * Plays PHOM hands on the client against a GameServer whose delay, seed and turn come from system
 * properties, checking the requests the client sends and the table panel it shows. join seats the
 * client at table 1 and keeps the table and its listPanel, which hand, card, code and meld read.
 * step makes one move from whatever button the table shows, and the play loops call it every 100
 * ms until the panel's state is 2. ate and eatenWith carry across steps: the client eats at most
 * once per test, and step never discards the two cards it ate with.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

/** PHOM (job 37) against the stand-in: the client and three stand-in players. */
public class PhomTest {
   private GameServer server;
   private Object table;
   private Object panel;
   /**
    * Set after the one eat; from then on step passes on every discard.
    */
   private boolean ate;
   /** The two hand cards the discard was eaten with (value * 4 + suit): they stay in its meld. */
   private final java.util.List<Integer> eatenWith = new java.util.ArrayList<>();

   @Before
   public void start() throws Exception {
      System.setProperty("standin.delay", "150");
      System.setProperty("standin.seed", "1");
      server = new GameServer(0);
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
      // All three properties are cleared, so a seed or turn set by one test does not reach the
      // next.
      System.clearProperty("standin.delay");
      System.clearProperty("standin.seed");
      System.clearProperty("standin.turn");
   }

   private void join() throws Exception {
      table = TurnTest.join(server, "1");
      panel = Emu.get(table, "listPanel");
   }

   private Object hand() throws Exception {
      return Emu.get(Emu.get(panel, "playerHand"), "button");
   }

   private int[] card(Object tile) throws Exception {
      // Returns {value, suit} as read from the tile's fields.
      return new int[] {(Integer) Emu.get(tile, "value"), (Integer) Emu.get(tile, "suit")};
   }

   private int code(int place) throws Exception {
      int[] c = card(Emu.invoke(hand(), "tileAt", place));
      // Packs a hand card as value * 4 + suit: value 13 with suit 2 gives 54. Hand order is
      // checked on these codes.
      return c[0] * 4 + c[1];
   }

   /** The places of two hand cards that make a meld with the card, or null. */
   private int[] meld(int[] c) throws Exception {
      Object hand = hand();
      // Pairs are tried with i < j from the left, so the first matching pair by place is returned.
      for (int i = 0; i < TurnTest.size(hand); i++) {
         for (int j = i + 1; j < TurnTest.size(hand); j++) {
            int[] a = card(Emu.invoke(hand, "tileAt", i));
            int[] b = card(Emu.invoke(hand, "tileAt", j));
            int[][] m = {a, b, c};
            // Sorting the three cards by value lets the run test check consecutive values whatever
            // order the hand cards and the discard come in.
            java.util.Arrays.sort(m, (x, y) -> x[0] - y[0]);
            // && binds tighter than ||. A set is both hand cards with the discard's value; a run
            // is all three in one suit with sorted values n, n+1, n+2. For a discard of value 5
            // suit 2, hand cards 4 and 6 of suit 2 sort to 4, 5, 6 and match.
            if (a[0] == c[0] && b[0] == c[0] || a[1] == c[1] && b[1] == c[1] && m[1][0] == m[0][0] + 1 && m[2][0] == m[1][0] + 1) {
               return new int[] {i, j};
            }
         }
      }
      return null;
   }

   /** Plays the client's step when it has one: eats the discard before it when the hand melds with it, else draws; discards; lays down. */
   private void step() throws Exception {
      // While the panel waits nothing is pressed; the loop calls step again 100 ms later.
      if ((Boolean) Emu.get(panel, "waiting")) {
         return;
      } else if (TurnTest.shown(table, "layDownButton")) {
         Emu.fire();
      } else if (TurnTest.shown(table, "drawButton")) {
         Object pile = Emu.get(Emu.get(panel, "sourcePile"), "mainPanel");
         // The discard to eat is the last tile of the source pile's main panel.
         int[] with = meld(card(Emu.invoke(pile, "tileAt", TurnTest.size(pile) - 1)));
         // Without a meld, or after one eat already, the right soft key is pressed instead and
         // step returns.
         if (with == null || ate) {
            Emu.rightSoft();
            return;
         }
         // The codes are stored before pinning, because the discard branch must skip these two
         // cards wherever they later sit.
         eatenWith.add(code(with[0]));
         eatenWith.add(code(with[1]));
         // Pinning only the first card and firing brings alert 101. After it is dismissed, the
         // second card is pinned and the eat goes out as a PHM/2 request.
         TurnTest.pin(hand(), with[0]);
         Emu.fire();
         assertEquals(Emu.label(101), Emu.alertText());
         Emu.rightSoft();
         TurnTest.pin(hand(), with[1]);
         Emu.fire();
         Emu.awaitRequest(server, "PHM/2 ");
         assertTrue("the eat bubble's second line lies below its first", Emu.waitFor(() -> {
            // Passes once any DualLabel among the panel widgets has its second line starting at or
            // below the bottom of its first.
            for (Object bubble : ((java.util.Vector) Emu.get(panel, "widgets")).toArray()) {
               Object[] lines = (Object[]) Emu.get(bubble, "lines");
               if (bubble.getClass().getSimpleName().equals("DualLabel")
                     && (Integer) Emu.invoke(lines[1], "getY") >= (Integer) Emu.invoke(lines[0], "getY") + (Integer) Emu.invoke(lines[0], "getHeight")) {
                  return true;
               }
            }
            return false;
         }));
         ate = true;
      } else if (TurnTest.shown(table, "secondaryButton")) {
         Object hand = hand();
         int loose = 0;
         // Walks from place 0 past highlighted cards and eaten-with cards, and discards the first
         // card left.
         while ((Boolean) Emu.get(Emu.invoke(hand, "tileAt", loose), "highlight") || eatenWith.contains(code(loose))) {
            loose++;
         }
         TurnTest.pin(hand, loose);
         Emu.fire();
      }
   }

   @Test
   public void ownerStartsTheDealShowsAndTheFirstSeatDiscards() throws Exception {
      join();
      // The finish button is shown to the table's owner, and firing it starts the deal.
      assertTrue(TurnTest.shown(table, "finishButton"));
      Emu.fire();
      TurnTest.await(table, "secondaryButton");
      // The first seat holds 10 cards, and 9 remain after its discard.
      assertEquals(10, TurnTest.size(hand()));
      Emu.press(table, "primaryButton");
      Emu.awaitRequest(server, "PHM/4 []");
      // After PHM/4 the hand must become ascending by value * 4 + suit over all 10 places.
      assertTrue(Emu.waitFor(() -> {
         for (int i = 1; i < 10; i++) {
            int[] a = card(Emu.invoke(hand(), "tileAt", i - 1));
            int[] b = card(Emu.invoke(hand(), "tileAt", i));
            if (a[0] * 4 + a[1] > b[0] * 4 + b[1]) {
               return false;
            }
         }
         return true;
      }));
      Emu.fire();
      // Firing with nothing pinned brings alert 102; with places 0 and 1 pinned, alert 103.
      assertEquals(Emu.label(102), Emu.alertText());
      Emu.rightSoft();
      Object first = Emu.invoke(hand(), "tileAt", 0);
      TurnTest.pin(hand(), 0, 1);
      Emu.fire();
      assertEquals(Emu.label(103), Emu.alertText());
      Emu.rightSoft();
      Emu.key(-2);
      Emu.fire();
      // PHM/0 carries the value and suit of the tile that was first in the hand before the
      // discard.
      Emu.awaitRequest(server, "PHM/0 [" + card(first)[0] + "," + card(first)[1] + "]");
      Object discards = Emu.get(Emu.get(panel, "playerHand"), "mainPanel");
      // The discard must land in the own main panel as the very tile object that left the hand.
      assertTrue(Emu.waitFor(() -> TurnTest.size(discards) == 1 && Emu.invoke(discards, "tileAt", 0) == first));
      assertEquals(9, TurnTest.size(hand()));
   }

   @Test
   public void readyStartsTheHandOfTheStandInOwner() throws Exception {
      join();
      Emu.press(table, "exitButton");
      Emu.await("HomeScreen");
      // After 300 ms the home screen must still be current, so no late table message pulls the
      // client back.
      Thread.sleep(300);
      assertEquals("HomeScreen", Emu.currentName());
      Emu.awaitRequest(server, "TAB/7 ");
      table = TurnTest.rejoin(server, "1");
      panel = Emu.get(table, "listPanel");
      // After rejoining, the finish button stays hidden, and firing sends ready as TAB/3 [1].
      assertFalse(TurnTest.shown(table, "finishButton"));
      Emu.fire();
      Emu.awaitRequest(server, "TAB/3 [1]");
      TurnTest.await(table, "modeOffButton");
      assertTrue(Emu.waitFor(() -> TurnTest.size(hand()) == 9));
      // State 1 holds while the hand runs; the play loops wait for state 2.
      assertEquals(1, Emu.get(panel, "state"));
   }

   @Test
   public void drawEatDiscardLayDownAndResults() throws Exception {
      join();
      Emu.fire();
      // At most 300 steps 100 ms apart, about 30 s, until the panel's state becomes 2.
      for (int i = 0; i < 300 && !Integer.valueOf(2).equals(Emu.get(panel, "state")); i++) {
         step();
         Thread.sleep(100);
      }
      assertTrue("ate", ate);
      Emu.awaitRequest(server, "PHM/1 []");
      Emu.awaitRequest(server, "PHM/3 []");
      // After lay-down and results, the own hand's extraPanel holds laid-down rows.
      assertTrue((Boolean) Emu.invoke(Emu.get(Emu.get(panel, "playerHand"), "extraPanel"), "hasRows"));
      TurnTest.await(table, "newGameButton");
   }

   /** dung eats chi's last discard and discards again while the eaten card still flies to its taken cards. */
   @Test
   public void aStandInsEatenCardJoinsItsTakenCards() throws Exception {
      System.setProperty("standin.seed", "4");
      join();
      Emu.fire();
      for (int i = 0; i < 300 && !Integer.valueOf(2).equals(Emu.get(panel, "state")); i++) {
         step();
         Thread.sleep(100);
      }
      Object seats = Emu.get(panel, "itemList");
      // Seat views are looked up by player name in itemList, and their main panels are counted
      // after the hand ends.
      assertEquals(3, TurnTest.size(Emu.get(Emu.invoke(seats, "get", "chi"), "mainPanel")));
      assertEquals(4, TurnTest.size(Emu.get(Emu.invoke(seats, "get", "dung"), "mainPanel")));
   }

   /** The client's hand is dealt three kings (and no run); on time-outs they are laid down as one meld. */
   @Test
   public void aSetOfThreeIsLaidDownAsAMeld() throws Exception {
      System.setProperty("standin.turn", "1");
      System.setProperty("standin.seed", "7");
      join();
      Emu.fire();
      TurnTest.await(table, "newGameButton");
      boolean kings = false;
      for (Object row : ((java.util.Vector) Emu.get(Emu.get(Emu.get(panel, "playerHand"), "extraPanel"), "children")).toArray()) {
         // A row passes only with exactly three tiles, all of value 13; kings becomes true if any
         // row passes.
         boolean set = TurnTest.size(row) == 3;
         for (int i = 0; i < TurnTest.size(row); i++) {
            set &= card(Emu.invoke(row, "tileAt", i))[0] == 13;
         }
         kings |= set;
      }
      assertTrue(kings);
   }

   @Test
   public void timeOutsPlayTheHandThenNewGameAndLeave() throws Exception {
      System.setProperty("standin.turn", "1");
      join();
      Emu.fire();
      TurnTest.await(table, "secondaryButton");
      Emu.press(table, "exitButton");
      // Leaving during a running hand brings alert 2002. After it is dismissed, the test still
      // waits at the table for newGameButton.
      assertEquals(Emu.label(2002), Emu.alertText());
      Emu.rightSoft();
      TurnTest.await(table, "newGameButton");
      Emu.awaitRequest(server, "PHM/0 []");
      Emu.fire();
      // Firing at new game sends PHM/7 []. The table then returns to state 0 with the finish
      // button shown, from which leaving reaches home.
      Emu.awaitRequest(server, "PHM/7 []");
      TurnTest.await(table, "finishButton");
      assertEquals(0, Emu.get(panel, "state"));
      Emu.press(table, "exitButton");
      Emu.await("HomeScreen");
   }
}

package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.Codes;
import unnamed.JsonArray;

/**
 * A table of the tile game (a shedding game) at the stand-in server: 13 cards each; the seat to
 * move plays a single, a pair, a triple, four of a kind or a run of three or more (no 2s) that
 * beats the set on the table, or passes; when all others passed, the last player leads anew. The
 * first to play out wins; the others pay a unit per card left. Game code "3" plays on Codes.match,
 * the others on Codes.move.
 */
final class TileGame extends TurnTable {
   final byte[] tag;
   /** The set to beat (empty: the seat to move leads) and who played it. */
   List<Integer> top = new ArrayList<>();
   Seat player;
   Seat winner;

   TileGame(GameServer server, String gameCode) {
      super(server);
      tag = "3".equals(gameCode) ? Codes.match : Codes.move;
   }

   byte[] tag() {
      return tag;
   }

   Object seatState(Seat viewer, Seat t) {
      if (viewer != t) {
         return Json.arr(t.name, t.balance, t.owner, t.status, t.index, "", 0, t.hand.size(), Json.obj());
      }
      return Json.arr(t.balance, t.owner, t.status, t.index, "", 0, cards(t.hand), 0, Json.obj(), top.isEmpty() ? 1 : 0, top.isEmpty() ? 1 : 0);
   }

   Object[] handState() {
      return new Object[] {seats[turn].name, turnSecs, top.isEmpty() ? Json.arr() : Json.arr(cards(top))};
   }

   Seat deal() {
      List<Integer> deck = deck();
      for (Seat t : seats) {
         if (t != null) {
            t.hand = new ArrayList<>(deck.subList(0, 13));
            deck.subList(0, 13).clear();
            t.hand.sort(STRENGTH);
            t.passed = false;
         }
      }
      top.clear();
      player = winner != null && seats[winner.index] == winner ? winner : owner();
      return player;
   }

   GameServer.Reply move(Seat me, int kind, JsonArray args) throws IOException {
      if (kind == 7) {
         return newGame(me);
      }
      if (kind == 4) {
         return GameServer.Reply.ok(Json.arr());
      }
      if (state != 1 || (seats[turn] != me && kind != 6)) {
         return GameServer.Reply.error(state != 1 ? "No hand is being played." : "Wait for your turn.");
      }
      if (kind == 6) {
         List<List<Integer>> plays = seats[turn] == me ? plays(me) : new ArrayList<List<Integer>>();
         Object[] items = new Object[Math.min(plays.size(), 6)];
         for (int i = 0; i < items.length; i++) {
            items[i] = cards(plays.get(i));
         }
         return GameServer.Reply.ok(Json.arr(items));
      }
      if (kind == 1) {
         return top.isEmpty() ? GameServer.Reply.error("You lead: play a set.") : GameServer.Reply.ok(pass(me, me));
      }
      if (kind != 0) {
         return null;
      }
      if (args.size() == 0) {
         standIn(me);
         return GameServer.Reply.ok(Json.arr());
      }
      List<Integer> cs = cards(args);
      cs.sort(STRENGTH);
      if (!me.hand.containsAll(cs) || type(cs) == null) {
         return GameServer.Reply.error(me.hand.containsAll(cs) ? "That is not a set you can play." : "Those cards are not in your hand.");
      }
      if (!beats(cs)) {
         return GameServer.Reply.error("Play a higher set of the same kind, or pass.");
      }
      return GameServer.Reply.ok(play(me, cs, me));
   }

   /** A stand-in's move, or the client's on time-out: lead the longest set, else the lowest that beats, else pass. */
   void standIn(Seat me) {
      List<List<Integer>> plays = plays(me);
      if (plays.isEmpty()) {
         pass(me, null);
      } else if (top.isEmpty()) {
         List<Integer> longest = plays.get(0);
         for (List<Integer> p : plays) {
            longest = p.size() > longest.size() ? p : longest;
         }
         play(me, longest, null);
      } else {
         play(me, plays.get(0), null);
      }
   }

   /** Play: ok = [withCounts, cards, nextSeat, transfer, (place, [])]; push 0 to the clients but one; the last card ends the hand. */
   Json.Raw play(Seat me, List<Integer> cs, Seat except) {
      me.hand.removeAll(cs);
      top = cs;
      player = me;
      Seat next = me;
      for (Seat t = next(me); t != me && next == me; t = next(t)) {
         next = t.passed ? me : t;
      }
      if (next == me) {
         newTrick();
      }
      boolean out = me.hand.isEmpty();
      Json.Raw transfer = Json.arr(0, 0, "");
      push(tag, 0, out ? Json.arr(me.name, true, cards(cs), next.name, transfer, 1, Json.arr())
            : Json.arr(me.name, false, cards(cs), next.name, transfer), except);
      if (out) {
         results(me);
      } else {
         turn(next);
      }
      return out ? Json.arr(true, cards(cs), next.name, transfer, 1, Json.arr()) : Json.arr(false, cards(cs), next.name, transfer);
   }

   /** Pass: ok = [nextSeat, newRound]; push 1 [seat, nextSeat, newRound] to the clients but one. */
   Json.Raw pass(Seat me, Seat except) {
      me.passed = true;
      Seat next = next(me);
      while (next.passed) {
         next = next(next);
      }
      boolean fresh = next == player;
      if (fresh) {
         newTrick();
      }
      push(tag, 1, Json.arr(me.name, next.name, fresh), except);
      turn(next);
      return Json.arr(next.name, fresh);
   }

   void newTrick() {
      top = new ArrayList<>();
      for (Seat t : seats) {
         if (t != null) {
            t.passed = false;
         }
      }
   }

   /** Results push 5 [[seat, place, money, cards left]]: the others pay a unit per card left. */
   void results(Seat out) {
      winner = out;
      List<Seat> order = new ArrayList<>();
      for (Seat t : seats) {
         if (t != null) {
            order.add(t);
         }
      }
      order.sort((a, b) -> a.hand.size() - b.hand.size());
      Object[] rows = new Object[order.size()];
      for (int p = 0; p < rows.length; p++) {
         Seat t = order.get(p);
         int money = -UNIT * t.hand.size();
         for (Seat o : order) {
            money += p == 0 ? UNIT * o.hand.size() : 0;
         }
         pay(t, money);
         rows[p] = Json.arr(t.name, p + 1, money, cards(t.hand));
      }
      over();
      push(tag, 5, Json.arr(rows), null);
   }

   /** The sets of the hand that may be played now, the lowest first. */
   List<List<Integer>> plays(Seat me) {
      List<Integer> hand = new ArrayList<>(me.hand);
      hand.sort(STRENGTH);
      List<List<Integer>> all = new ArrayList<>();
      for (int r = 0; r < 13; r++) {
         List<Integer> same = ofRank(hand, r);
         for (int mask = 1; mask < 1 << same.size(); mask++) {
            List<Integer> p = new ArrayList<>();
            for (int i = 0; i < same.size(); i++) {
               if ((mask >> i & 1) != 0) {
                  p.add(same.get(i));
               }
            }
            all.add(p);
         }
         List<Integer> run = same.isEmpty() ? null : new ArrayList<>(same.subList(0, 1));
         for (int next = r + 1; run != null && next < 12 && !ofRank(hand, next).isEmpty(); next++) {
            for (int c : ofRank(hand, next)) {
               if (run.size() >= 2) {
                  List<Integer> p = new ArrayList<>(run);
                  p.add(c);
                  all.add(p);
               }
            }
            run.add(ofRank(hand, next).get(0));
         }
      }
      List<List<Integer>> legal = new ArrayList<>();
      for (List<Integer> p : all) {
         if (beats(p)) {
            legal.add(p);
         }
      }
      legal.sort(Comparator.comparingInt((List<Integer> p) -> strength(p.get(p.size() - 1))));
      return legal;
   }

   static List<Integer> ofRank(List<Integer> hand, int r) {
      List<Integer> same = new ArrayList<>();
      for (int c : hand) {
         if (rank(c) == r) {
            same.add(c);
         }
      }
      return same;
   }

   boolean beats(List<Integer> cs) {
      return top.isEmpty() ? type(cs) != null : type(cs) != null && type(cs).equals(type(top))
            && strength(cs.get(cs.size() - 1)) > strength(top.get(top.size() - 1));
   }

   /** "n" for n cards of one rank, "run n" for a run; null for no set (cards in strength order). */
   static String type(List<Integer> cs) {
      boolean same = true;
      boolean run = cs.size() >= 3;
      for (int i = 0; i < cs.size(); i++) {
         same &= rank(cs.get(i)) == rank(cs.get(0));
         run &= rank(cs.get(i)) == rank(cs.get(0)) + i && rank(cs.get(i)) < 12;
      }
      return same && cs.size() <= 4 ? String.valueOf(cs.size()) : run ? "run " + cs.size() : null;
   }

   /** 3 is the lowest rank, then up to K, A, and 2 the highest. */
   static int rank(int c) {
      return (value(c) + 10) % 13;
   }

   static int strength(int c) {
      return rank(c) * 4 + suit(c);
   }

   static final Comparator<Integer> STRENGTH = Comparator.comparingInt(TileGame::strength);
}

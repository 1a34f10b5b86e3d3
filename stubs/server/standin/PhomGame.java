package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Codes;
import unnamed.JsonArray;

/**
 * A PHOM table of the stand-in server: deals 10 cards to the first seat and 9 to the others, keeps
 * the deck and the discards; each seat draws or eats the discard before it, discards, and after its
 * fourth discard lays down its melds (eaten cards in theirs) and sends the cards that fit others'
 * melds. When all have laid down, the seats rank by the points of the cards left (no meld: last).
 */
final class PhomGame extends TurnTable {
   List<Integer> deck = new ArrayList<>();
   /** The seat whose last discard may be eaten, or null. */
   Seat discarder;
   /** The seat to move has drawn or eaten (the first seat starts so). */
   boolean drawn;
   /** The seat to move lays down next. */
   boolean layDown;
   Seat winner;

   PhomGame(GameServer server) {
      super(server);
   }

   byte[] tag() {
      return Codes.phom;
   }

   Object seatState(Seat viewer, Seat t) {
      Object[] taken = new Object[t.eaten.size()];
      for (int i = 0; i < taken.length; i++) {
         taken[i] = card(t.eaten.get(i).get(0));
      }
      if (viewer != t) {
         return Json.arr(t.name, t.balance, t.owner, t.status, t.index, "", cards(t.discards), melds(t.melds), Json.arr(taken), Json.obj());
      }
      List<Integer> marked = new ArrayList<>();
      for (List<Integer> m : t.eaten) {
         marked.add(t.hand.indexOf(m.get(0)));
      }
      int prompt = seats[turn] != t ? 0 : layDown ? 2 : drawn ? 1 : 0;
      return Json.arr(t.balance, t.owner, t.status, t.index, "", cards(t.discards), melds(t.melds), cards(t.hand),
            Json.arr(marked.toArray()), 0, Json.obj(), prompt, 0);
   }

   Object[] handState() {
      return new Object[] {seats[turn].name, turnSecs};
   }

   Seat deal() {
      deck = deck();
      Seat first = winner != null && seats[winner.index] == winner ? winner : owner();
      for (Seat t : seats) {
         if (t != null) {
            t.hand.clear();
            t.discards.clear();
            t.melds.clear();
            t.eaten.clear();
            t.turns = 0;
            for (int i = t == first ? 10 : 9; i > 0; i--) {
               t.hand.add(deck.remove(0));
            }
         }
      }
      discarder = null;
      drawn = true;
      layDown = false;
      return first;
   }

   GameServer.Reply move(Seat me, int kind, JsonArray args) throws IOException {
      if (kind == 7) {
         return newGame(me);
      }
      if (state != 1) {
         return GameServer.Reply.error("No hand is being played.");
      }
      if (kind == 4) {
         Collections.sort(me.hand);
         return GameServer.Reply.ok(cards(me.hand));
      }
      if (seats[turn] != me) {
         return GameServer.Reply.error("Wait for your turn.");
      }
      if (kind == 1 && !drawn && !layDown) {
         return GameServer.Reply.ok(card(draw(me)));
      }
      if (kind == 2 && !drawn && !layDown) {
         List<Integer> with = cards(args);
         String wrong = eatable(me, with);
         return wrong != null ? GameServer.Reply.error(wrong) : GameServer.Reply.ok(eat(me, with));
      }
      if (kind == 0 && drawn && !layDown) {
         if (args.size() == 0) {
            discard(me, pick(me), null);
            return GameServer.Reply.ok(Json.arr());
         }
         int c = (args.getInt(0) - 1) * 4 + args.getInt(1);
         if (!me.hand.contains(c) || locked(me, c)) {
            return GameServer.Reply.error(me.hand.contains(c) ? "An eaten card stays in its meld." : "That card is not in your hand.");
         }
         return GameServer.Reply.ok(discard(me, c, me));
      }
      if (kind == 3 && layDown) {
         return GameServer.Reply.ok(lay(me, me));
      }
      return GameServer.Reply.error(layDown ? "Lay down your melds first." : drawn ? "Discard a card first." : "Draw a card or eat the discard first.");
   }

   void standIn(Seat me) throws IOException {
      if (layDown) {
         lay(me, null);
      } else if (drawn) {
         discard(me, pick(me), null);
      } else {
         List<Integer> with = null;
         for (int i = 0; discarder != null && i < me.hand.size(); i++) {
            for (int j = i + 1; j < me.hand.size(); j++) {
               List<Integer> two = new ArrayList<>(me.hand.subList(i, i + 1));
               two.add(me.hand.get(j));
               if (eatable(me, two) == null) {
                  with = two;
               }
            }
         }
         if (with != null) {
            eat(me, with);
         } else {
            draw(me);
         }
         turn(me);
      }
   }

   /** Draw: push PHM 1 [seat, []] to the other clients. */
   int draw(Seat me) {
      int c = deck.remove(0);
      me.hand.add(c);
      drawn = true;
      push(Codes.phom, 1, Json.arr(me.name, Json.arr()), me);
      return c;
   }

   /** Why these cards cannot eat the last discard, or null. */
   String eatable(Seat me, List<Integer> with) {
      if (discarder == null) {
         return "There is no discard to eat.";
      }
      for (int c : with) {
         if (!me.hand.contains(c) || locked(me, c)) {
            return "Eat with cards of your hand that are not in a meld yet.";
         }
      }
      List<Integer> meld = new ArrayList<>(with);
      meld.add(discarder.discards.get(discarder.discards.size() - 1));
      return isMeld(meld) ? null : "These cards make no meld with the discard.";
   }

   /** Eat: ok = [fromSeat, money, card, labelKind, moves]; push PHM 2 [taker, ...] to the other clients. */
   Json.Raw eat(Seat me, List<Integer> with) {
      Seat from = discarder;
      int c = from.discards.remove(from.discards.size() - 1);
      List<Integer> meld = new ArrayList<>();
      meld.add(c);
      meld.addAll(with);
      me.eaten.add(meld);
      me.hand.add(c);
      int kind = from.turns == 4 ? -1 : Math.min(me.eaten.size() - 1, 2);
      int money = UNIT * (kind < 0 ? 4 : kind + 1);
      pay(me, money);
      pay(from, -money);
      drawn = true;
      discarder = null;
      push(Codes.phom, 2, Json.arr(me.name, from.name, money, card(c), kind, Json.arr()), me);
      return Json.arr(from.name, money, card(c), kind, Json.arr());
   }

   /** Discard: ok = [layDownNext, nextSeat]; push PHM 0 [layDownNext, seat, card, nextSeat] to the clients but one. */
   Json.Raw discard(Seat me, int c, Seat except) {
      me.hand.remove(Integer.valueOf(c));
      me.discards.add(c);
      discarder = me;
      layDown = ++me.turns == 4;
      drawn = false;
      Seat next = layDown ? me : next(me);
      push(Codes.phom, 0, Json.arr(layDown, me.name, card(c), next.name), except);
      turn(next);
      return Json.arr(layDown, next.name);
   }

   /**
    * Lay down: the eaten melds and the best other melds of the hand, then the cards left that fit
    * the melds of seats that laid down before. ok = [melds, sends, nextSeat]; push PHM 3 to the
    * clients but one; after the last seat, the results (PHM 7).
    */
   Json.Raw lay(Seat me, Seat except) {
      List<Integer> rest = new ArrayList<>(me.hand);
      for (List<Integer> m : me.eaten) {
         me.melds.add(m);
         rest.removeAll(m);
      }
      for (List<Integer> m : best(rest)) {
         me.melds.add(m);
         rest.removeAll(m);
      }
      List<Object> sends = new ArrayList<>();
      for (Seat t : seats) {
         List<Object> to = new ArrayList<>();
         for (int k = 0; t != null && t != me && !me.melds.isEmpty() && k < t.melds.size(); k++) {
            List<Integer> sent = new ArrayList<>();
            for (int c : new ArrayList<>(rest)) {
               List<Integer> longer = new ArrayList<>(t.melds.get(k));
               longer.add(c);
               if (isMeld(longer)) {
                  t.melds.get(k).add(c);
                  sent.add(c);
                  rest.remove(Integer.valueOf(c));
               }
            }
            if (!sent.isEmpty()) {
               to.add(Json.arr(k, cards(sent)));
            }
         }
         if (!to.isEmpty()) {
            sends.add(Json.arr(t.name, Json.arr(to.toArray())));
         }
      }
      me.hand = rest;
      layDown = false;
      Seat next = next(me);
      boolean end = next.turns == 4;
      Json.Raw data = Json.arr(melds(me.melds), Json.arr(sends.toArray()), end ? "" : next.name);
      push(Codes.phom, 3, Json.arr(me.name, melds(me.melds), Json.arr(sends.toArray()), end ? "" : next.name), except);
      if (end) {
         results();
      } else {
         turn(next);
      }
      return data;
   }

   /** Ranks by the points left (no meld: last); each pays the winner one unit per place, four with no meld. */
   void results() {
      List<Seat> order = new ArrayList<>();
      for (Seat t : seats) {
         if (t != null) {
            order.add(t);
         }
      }
      order.sort((a, b) -> (a.melds.isEmpty() ? 1000 : points(a)) - (b.melds.isEmpty() ? 1000 : points(b)));
      winner = order.get(0);
      int[] rank = new int[4];
      int[] money = new int[4];
      for (int p = 1; p < order.size(); p++) {
         Seat t = order.get(p);
         rank[t.index] = t.melds.isEmpty() ? -1 : p + 1;
         money[t.index] = -UNIT * (t.melds.isEmpty() ? 4 : p);
         money[winner.index] -= money[t.index];
      }
      rank[winner.index] = 1;
      for (Seat t : order) {
         pay(t, money[t.index]);
      }
      over();
      for (Seat me : order) {
         if (me.session != null) {
            List<Object> others = new ArrayList<>();
            for (Seat t : order) {
               if (t != me) {
                  others.add(Json.arr(t.name, rank[t.index], money[t.index], cards(t.hand)));
               }
            }
            try {
               me.session.send(Codes.phom, 0, 7, Json.arr(2, rank[me.index], money[me.index], Json.arr(others.toArray())), null);
            } catch (IOException e) {
               // the client is gone
            }
         }
      }
   }

   static int points(Seat t) {
      int sum = 0;
      for (int c : t.hand) {
         sum += value(c);
      }
      return sum;
   }

   static boolean locked(Seat me, int c) {
      for (List<Integer> m : me.eaten) {
         if (m.contains(c)) {
            return true;
         }
      }
      return false;
   }

   /** The stand-in's discard: the highest card outside the hand's best melds and the eaten ones. */
   static int pick(Seat me) {
      List<Integer> free = new ArrayList<>(me.hand);
      for (List<Integer> m : me.eaten) {
         free.removeAll(m);
      }
      List<Integer> loose = new ArrayList<>(free);
      for (List<Integer> m : best(free)) {
         loose.removeAll(m);
      }
      List<Integer> from = loose.isEmpty() ? free : loose;
      return Collections.max(from, (a, b) -> value(a) - value(b));
   }

   /** Three or more cards of one value, or of one suit in a row (ace low). */
   static boolean isMeld(List<Integer> cs) {
      List<Integer> s = new ArrayList<>(cs);
      Collections.sort(s);
      boolean set = true;
      boolean run = true;
      for (int i = 0; i < s.size(); i++) {
         set &= value(s.get(i)) == value(s.get(0));
         run &= suit(s.get(i)) == suit(s.get(0)) && value(s.get(i)) == value(s.get(0)) + i;
      }
      return s.size() >= 3 && (set || run);
   }

   /** The disjoint melds of the cards that cover the most points. */
   static List<List<Integer>> best(List<Integer> cs) {
      List<List<Integer>> all = new ArrayList<>();
      for (int v = 1; v <= 13; v++) {
         List<Integer> same = new ArrayList<>();
         for (int c : cs) {
            if (value(c) == v) {
               same.add(c);
            }
         }
         for (int skip = -1; skip < (same.size() == 4 ? 4 : 0) && same.size() >= 3; skip++) {
            List<Integer> m = new ArrayList<>(same);
            if (skip >= 0) {
               m.remove(skip);
            }
            all.add(m);
         }
         for (int s = 0; s < 4; s++) {
            List<Integer> run = new ArrayList<>();
            for (int w = v; w <= 13 && cs.contains((w - 1) * 4 + s); w++) {
               run.add((w - 1) * 4 + s);
               if (run.size() >= 3) {
                  all.add(new ArrayList<>(run));
               }
            }
         }
      }
      List<List<Integer>> chosen = new ArrayList<>();
      search(all, 0, new ArrayList<List<Integer>>(), chosen);
      return chosen;
   }

   private static void search(List<List<Integer>> all, int from, List<List<Integer>> taken, List<List<Integer>> best) {
      if (score(taken) > score(best)) {
         best.clear();
         best.addAll(taken);
      }
      for (int i = from; i < all.size(); i++) {
         boolean free = true;
         for (List<Integer> m : taken) {
            free &= Collections.disjoint(m, all.get(i));
         }
         if (free) {
            taken.add(all.get(i));
            search(all, i + 1, taken, best);
            taken.remove(taken.size() - 1);
         }
      }
   }

   private static int score(List<List<Integer>> melds) {
      int sum = 0;
      for (List<Integer> m : melds) {
         for (int c : m) {
            sum += value(c);
         }
      }
      return sum;
   }

   static Json.Raw melds(List<List<Integer>> melds) {
      Object[] items = new Object[melds.size()];
      for (int i = 0; i < items.length; i++) {
         items[i] = cards(melds.get(i));
      }
      return Json.arr(items);
   }
}

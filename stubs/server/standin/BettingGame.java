package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.Codes;
import unnamed.JsonArray;

/**
 * A betting table of the stand-in (POKER, XITO, LIENG): five seats, the players who join and two
 * stand-in players it plays itself (they check or call). The buy-in comes from the account's
 * coins; the deck is shuffled for each hand; turns go round from the dealer; each call, check,
 * raise and fold is pushed to the others; POKER deals the flop, turn and river, XITO the card each
 * player shows and three more open cards; the hand ends with a showdown that pays the pots, side
 * pots included, from the bets. No blinds: the first bet of a street is free.
 */
final class BettingGame extends GameTable {
   static final String[] BOTS = {"ann", "ben"};
   static final String[] LABELS = {"Fold", "Check", "Call", "Raise", "All in"};
   static final String[] HANDS = {"High card", "Pair", "Two pairs", "Three of a kind", "Straight", "Flush", "Full house",
         "Four of a kind", "Straight flush"};
   static final int TURN_SECS = 20;
   static final int CALL = 0, RAISE = 1, FOLD = 2;
   /** How long the client animates one dealt card and a chip move, in ms. */
   static final int CARD_MS = 300, CHIPS_MS = 800;

   final Lobby lobby;
   final String game, group, room, id;
   final int unit;
   final Seat[] seats = new Seat[5];
   final Timer timer = new Timer(true);
   /** 0 waiting, 1 hand, 2 showdown. */
   int state;
   int dealer = -1;
   int turn = -1;
   int street;
   int pot;
   /** Counts the hands, so that a task scheduled for an older hand does nothing. */
   int hand;
   boolean starting;
   boolean choosing;
   List<int[]> deck = new ArrayList<>();
   final List<int[]> board = new ArrayList<>();

   static final class Seat {
      String name;
      GameServer.Session session;
      int index;
      int stack;
      boolean in;
      boolean acted;
      int bet;
      int total;
      int label = -1;
      final List<int[]> cards = new ArrayList<>();
      int[] shown;
   }

   BettingGame(GameServer server, Lobby lobby, String game, String group, String room, String id) {
      super(server);
      this.lobby = lobby;
      this.game = game;
      this.group = group;
      this.room = room;
      this.id = id;
      this.unit = Lobby.unit(group);
   }

   int count() {
      int n = 0;
      for (Seat seat : seats) {
         n += seat != null ? 1 : 0;
      }
      return n;
   }

   Seat seatOf(GameServer.Session s) {
      for (Seat seat : seats) {
         if (seat != null && seat.session == s) {
            return seat;
         }
      }
      return null;
   }

   synchronized Seat sit(String name, GameServer.Session s) throws IOException {
      for (int i = 0; i < seats.length; i++) {
         if (seats[i] == null) {
            Seat seat = new Seat();
            seat.name = name;
            seat.session = s;
            seat.index = i;
            seat.stack = s == null ? 50 * unit : 0;
            seats[i] = seat;
            if (s != null) {
               s.table = this;
            }
            push(seat, Codes.table, 1, Json.arr(0, name, seat.stack, i, avatar(name), Json.obj()));
            lobby.count(this, true);
            return seat;
         }
      }
      return null;
   }

   static String avatar(String name) {
      return "avatar_" + name;
   }

   synchronized GameServer.Reply join(GameServer.Session s, JsonArray args) throws IOException {
      if (s.table != null && s.table != this) {
         s.table.leave(s);
      }
      Seat me = seatOf(s);
      if (me == null) {
         if (count() == 0) {
            for (String bot : BOTS) {
               sit(bot, null);
            }
         }
         if ((me = sit(s.user.name.toLowerCase(), s)) == null) {
            return GameServer.Reply.error("Table " + id + " is full.");
         }
      }
      final Seat seat = me;
      later(300, -1, new Runnable() {
         public void run() {
            prompt(seat);
         }
      });
      return GameServer.Reply.ok(Json.arr(state(me), game + " table " + id + ": buy in with " + 10 * unit + " to " + 100 * unit
            + " coins; the bet unit is " + unit + "."));
   }

   /** The round prompt that opens the buy-in: [text, 0, 0, min buy-in, max buy-in]; during a hand it waits for the hand's end. */
   synchronized void prompt(Seat seat) {
      if (seats[seat.index] == seat && seat.stack == 0 && state == 0) {
         send(seat, Codes.action, 7, Json.arr("Buy in to play: " + 10 * unit + " to " + 100 * unit + " coins.", 0, 0, 10 * unit, 100 * unit));
      }
   }

   /** The table as the player at this seat sees it (join reply and push ACT/8). */
   Object state(Seat me) {
      List<Object> others = new ArrayList<>();
      Object[] bets = new Object[5];
      for (int i = 0; i < seats.length; i++) {
         Seat o = seats[i];
         bets[i] = o == null ? 0 : o.bet;
         if (o != null && o != me) {
            others.add(Json.arr(o.name, o.in, o.stack, o.index, avatar(o.name), o.label, label(o), cards(o, me), Json.obj()));
         }
      }
      List<Object> st = new ArrayList<>(java.util.Arrays.asList(state, TURN_SECS, 10 * unit, 100 * unit,
            game.equals("POKER") ? Json.arr(unit, unit) : unit, pot,
            Json.arr(me.in, coins(me), me.stack, me.index, avatar(me.name), me.label, label(me), cards(me, me), me.in ? hint(me) : "", Json.obj()),
            Json.arr(others.toArray())));
      if (state == 1) {
         st.add(Json.arr(bets));
         st.add(turn >= 0 ? seats[turn].name : "");
         st.add(TURN_SECS);
         if (game.equals("POKER")) {
            st.add(cards(board));
         }
         st.add(dealer >= 0 && seats[dealer] != null ? seats[dealer].name : "");
      }
      return Json.arr(st.toArray());
   }

   static String label(Seat seat) {
      return seat.label >= 0 ? LABELS[seat.label] : "";
   }

   int coins(Seat seat) {
      return seat.session != null ? seat.session.user.coins : 0;
   }

   /** The cards of a seat as the viewer sees them: its own, XITO's shown and open cards, else face down. */
   Json.Raw cards(Seat seat, Seat viewer) {
      Object[] list = new Object[seat.cards.size()];
      for (int i = 0; i < list.length; i++) {
         int[] c = seat.cards.get(i);
         boolean open = seat == viewer || state == 2 || game.equals("XITO") && !choosing && (c == seat.shown || i >= 2);
         list[i] = open ? Json.arr(c[0], c[1]) : Json.arr();
      }
      return Json.arr(list);
   }

   static Json.Raw cards(List<int[]> cards) {
      Object[] list = new Object[cards.size()];
      for (int i = 0; i < list.length; i++) {
         list[i] = Json.arr(cards.get(i)[0], cards.get(i)[1]);
      }
      return Json.arr(list);
   }

   GameServer.Reply answer(GameServer.Session s, byte[] tag, int kind, int code, JsonArray args) throws IOException {
      Seat me = seatOf(s);
      if (me == null) {
         return null;
      }
      if (GameServer.is(tag, Codes.table)) {
         if (kind == 1) {
            return buyIn(me, args.getInt(1));
         }
         if (kind == 2) {
            return bet(me, CALL, 0);
         }
         if (kind == 7) {
            leave(s);
            final GameServer.Session leaver = s;
            lobby.watch(s, game + "/" + group + "/" + room);
            timer.schedule(new TimerTask() {
               public void run() {
                  try {
                     String title = Lobby.GROUPS[group.equals("1") ? 0 : 1][1] + "-" + Lobby.roomName(game, group, room);
                     leaver.send(Codes.table, 0, 7, Json.arr("", Json.arr(game, game, title, lobby.list(game, group, room)), 0, leaver.user.coins), null);
                  } catch (IOException e) {
                     // the player is gone
                  }
               }
            }, 200);
            return GameServer.Reply.ok(Json.arr());
         }
      }
      if (kind == 2 && (GameServer.is(tag, Codes.action) || GameServer.is(tag, Codes.BET) || GameServer.is(tag, Codes.raise))) {
         return bet(me, RAISE, args.getInt(0));
      }
      if (GameServer.is(tag, Codes.action) && kind == 3) {
         return bet(me, FOLD, 0);
      }
      if (GameServer.is(tag, Codes.action) && kind == 6) {
         return choose(me, args.getInt(0), args.getInt(1));
      }
      return null;
   }

   synchronized GameServer.Reply buyIn(Seat me, int amount) {
      if (amount < 10 * unit || amount > 100 * unit) {
         return GameServer.Reply.error("The buy-in at this table is " + 10 * unit + " to " + 100 * unit + " coins.");
      }
      synchronized (server.accounts) {
         if (amount > me.session.user.coins) {
            return GameServer.Reply.error("You hold " + me.session.user.coins + " coins, less than " + amount + ".");
         }
         me.session.user.coins -= amount;
         server.save();
      }
      me.stack += amount;
      push(me, Codes.action, 1, Json.arr(me.name, me.stack));
      startSoon();
      return GameServer.Reply.ok(Json.arr(me.stack, ""));
   }

   int players() {
      int n = 0;
      boolean human = false;
      for (Seat seat : seats) {
         if (seat != null && (seat.stack > 0 || seat.session == null)) {
            n++;
            human |= seat.session != null;
         }
      }
      return human ? n : 0;
   }

   void startSoon() {
      if (state == 0 && !starting && players() >= 2) {
         starting = true;
         later(1500, hand, new Runnable() {
            public void run() {
               startHand();
            }
         });
      }
   }

   synchronized void startHand() {
      starting = false;
      if (state != 0 || players() < 2) {
         return;
      }
      hand++;
      state = 1;
      street = 0;
      pot = 0;
      board.clear();
      deck = new ArrayList<>();
      for (int v = 1; v <= 13; v++) {
         for (int s = 0; s < 4; s++) {
            deck.add(new int[] {v, s});
         }
      }
      Collections.shuffle(deck);
      int live = 0;
      for (Seat seat : seats) {
         if (seat != null) {
            if (seat.session == null && seat.stack < 10 * unit) {
               seat.stack = 50 * unit;
            }
            seat.in = seat.stack > 0;
            seat.bet = seat.total = 0;
            seat.label = -1;
            seat.acted = false;
            seat.shown = null;
            seat.cards.clear();
            live += seat.in ? 1 : 0;
         }
      }
      int n = game.equals("LIENG") ? 3 : 2;
      dealer = next(dealer, false);
      for (int k = 0; k < n; k++) {
         for (Seat seat : seats) {
            if (seat != null && seat.in) {
               seat.cards.add(deck.remove(0));
            }
         }
      }
      choosing = game.equals("XITO");
      Seat first = choosing ? null : toAct(dealer);
      turn = first == null ? -1 : first.index;
      for (Seat viewer : seats) {
         if (viewer != null && viewer.session != null) {
            List<Object> dealt = new ArrayList<>();
            for (Seat seat : seats) {
               if (seat != null && seat.in) {
                  dealt.add(Json.arr(seat.name, cards(seat, viewer), 0, seat.stack, seat == viewer ? hint(seat) : ""));
               }
            }
            send(viewer, Codes.action, 0, Json.arr(0, seats[dealer].name, Json.arr(dealt.toArray()), turn >= 0 ? seats[turn].name : ""));
         }
      }
      int dealMs = 2500 + CARD_MS * n * live;
      if (choosing) {
         for (Seat seat : seats) {
            if (seat != null && seat.in && seat.session == null) {
               seat.shown = seat.cards.get(0);
            }
         }
         later(dealMs + 15000, hand, new Runnable() {
            public void run() {
               reveal();
            }
         });
      } else if (first == null) {
         afterBet(true);
      } else {
         botTurn(dealMs);
      }
   }

   /** The next seat after this one that is in the hand (and, when acting, may still bet), or -1. */
   int next(int from, boolean acting) {
      for (int k = 1; k <= seats.length; k++) {
         Seat seat = seats[(from + k + seats.length) % seats.length];
         if (seat != null && seat.in && (!acting || seat.stack > 0)) {
            return seat.index;
         }
      }
      return -1;
   }

   int maxBet() {
      int max = 0;
      for (Seat seat : seats) {
         if (seat != null && seat.in) {
            max = Math.max(max, seat.bet);
         }
      }
      return max;
   }

   int live() {
      int n = 0;
      for (Seat seat : seats) {
         n += seat != null && seat.in ? 1 : 0;
      }
      return n;
   }

   /** The next seat that still has to act in this street, or null when the street is over. */
   Seat toAct(int from) {
      if (live() <= 1) {
         return null;
      }
      int max = maxBet();
      int free = 0;
      for (Seat seat : seats) {
         free += seat != null && seat.in && seat.stack > 0 ? 1 : 0;
      }
      for (int k = 1; k <= seats.length; k++) {
         Seat seat = seats[(from + k) % seats.length];
         if (seat != null && seat.in && seat.stack > 0 && (!seat.acted && free > 1 || seat.bet < max)) {
            return seat;
         }
      }
      return null;
   }

   /** A call or check (TAB/2), a raise (ACT/2, BET/2 or RSE/2 [amount], the chips put in) or a fold (ACT/3). */
   synchronized GameServer.Reply bet(Seat me, int kind, int amount) {
      if (state != 1 || choosing || turn != me.index) {
         return GameServer.Reply.error("It is not your turn.");
      }
      int max = maxBet();
      if (kind == FOLD) {
         me.in = false;
         me.label = 0;
      } else {
         int add = Math.min(me.stack, kind == RAISE ? Math.max(amount, max - me.bet + unit) : max - me.bet);
         me.stack -= add;
         me.bet += add;
         me.total += add;
         if (me.bet > max) {
            for (Seat seat : seats) {
               if (seat != null) {
                  seat.acted = false;
               }
            }
         }
         me.label = me.stack == 0 ? 4 : me.bet > max ? 3 : add == 0 ? 1 : 2;
      }
      me.acted = true;
      Seat next = toAct(me.index);
      boolean over = next == null;
      String nextName = over ? "" : next.name;
      turn = over ? -1 : next.index;
      if (kind == FOLD) {
         push(me, Codes.action, 3, Json.arr(me.name, me.label, label(me), over, nextName));
      } else {
         push(me, Codes.action, 2, Json.arr(me.name, me.label, label(me), me.bet, me.stack, over, nextName));
      }
      afterBet(over);
      if (kind == FOLD) {
         return GameServer.Reply.ok(Json.arr(me.label, label(me), over, nextName));
      }
      return GameServer.Reply.ok(Json.arr(me.label, label(me), me.bet, me.stack, coins(me), over, nextName));
   }

   void afterBet(boolean over) {
      if (over) {
         later(CHIPS_MS, hand, new Runnable() {
            public void run() {
               endStreet();
            }
         });
      } else {
         botTurn(1000);
      }
   }

   /** A stand-in seat on turn checks or calls after a while. */
   void botTurn(int delay) {
      if (turn >= 0 && seats[turn].session == null) {
         final Seat bot = seats[turn];
         later(delay, hand, new Runnable() {
            public void run() {
               if (turn == bot.index) {
                  bet(bot, CALL, 0);
               }
            }
         });
      }
   }

   /** XITO: the card to show (ACT/6 [value, suit]); when every player chose, the cards are revealed. */
   synchronized GameServer.Reply choose(Seat me, int value, int suit) {
      if (choosing && me.in) {
         for (int[] c : me.cards) {
            if (c[0] == value && c[1] == suit) {
               me.shown = c;
            }
         }
         for (Seat seat : seats) {
            if (seat != null && seat.in && seat.shown == null) {
               return GameServer.Reply.ok(Json.arr());
            }
         }
         final int h = hand;
         timer.schedule(new TimerTask() {
            public void run() {
               if (hand == h) {
                  reveal();
               }
            }
         }, 300);
      }
      return GameServer.Reply.ok(Json.arr());
   }

   /** XITO: push ACT/6 [[[name, cards]...], first to bet]; the hidden card goes first, the shown one second. */
   synchronized void reveal() {
      if (!choosing) {
         return;
      }
      choosing = false;
      for (Seat seat : seats) {
         if (seat != null && seat.in) {
            if (seat.shown == null) {
               seat.shown = seat.cards.get(0);
            }
            seat.cards.remove(seat.shown);
            seat.cards.add(seat.shown);
         }
      }
      Seat first = toAct(dealer);
      turn = first == null ? -1 : first.index;
      for (Seat viewer : seats) {
         if (viewer != null && viewer.session != null) {
            List<Object> shown = new ArrayList<>();
            for (Seat seat : seats) {
               if (seat != null && seat.in) {
                  shown.add(Json.arr(seat.name, cards(seat, viewer)));
               }
            }
            send(viewer, Codes.action, 6, Json.arr(Json.arr(shown.toArray()), turn >= 0 ? seats[turn].name : ""));
         }
      }
      if (first == null) {
         afterBet(true);
      } else {
         botTurn(2000);
      }
   }

   /** The street's bets go to the pot; then the next street (push ACT/9) or the showdown. */
   synchronized void endStreet() {
      for (Seat seat : seats) {
         if (seat != null) {
            pot += seat.bet;
            seat.bet = 0;
            seat.acted = false;
            if (seat.label > 0 && seat.label < 4) {
               seat.label = -1;
            }
         }
      }
      int last = game.equals("LIENG") ? 0 : 3;
      if (live() <= 1 || street == last) {
         showdown();
         return;
      }
      street++;
      int dealt = 0;
      if (game.equals("POKER")) {
         dealt = street == 1 ? 3 : 1;
         for (int k = 0; k < dealt; k++) {
            board.add(deck.remove(0));
         }
      } else {
         for (Seat seat : seats) {
            if (seat != null && seat.in) {
               seat.cards.add(deck.remove(0));
               dealt++;
            }
         }
      }
      Seat first = toAct(dealer);
      turn = first == null ? -1 : first.index;
      String nextName = first == null ? "" : first.name;
      for (Seat viewer : seats) {
         if (viewer != null && viewer.session != null) {
            if (game.equals("POKER")) {
               send(viewer, Codes.action, 9, Json.arr(0, unit, cards(board.subList(board.size() - dealt, board.size())),
                     viewer.in ? hint(viewer) : "", nextName));
            } else {
               List<Object> cards = new ArrayList<>();
               for (Seat seat : seats) {
                  if (seat != null && seat.in) {
                     int[] c = seat.cards.get(seat.cards.size() - 1);
                     cards.add(Json.arr(seat.name, Json.arr(c[0], c[1]), seat == viewer ? hint(seat) : ""));
                  }
               }
               send(viewer, Codes.action, 9, Json.arr(0, unit, Json.arr(cards.toArray()), nextName));
            }
         }
      }
      int dealMs = 1500 + CARD_MS * dealt + 1000;
      if (first == null) {
         later(dealMs, hand, new Runnable() {
            public void run() {
               endStreet();
            }
         });
      } else {
         botTurn(dealMs);
      }
   }

   /** Push ACT/5 [2, hands, pots]: each pot, side pots included, goes to the best hands that paid into it. */
   synchronized void showdown() {
      state = 2;
      turn = -1;
      List<Seat> live = new ArrayList<>();
      List<Integer> levels = new ArrayList<>();
      for (Seat seat : seats) {
         if (seat != null && seat.in) {
            live.add(seat);
            if (!levels.contains(seat.total)) {
               levels.add(seat.total);
            }
         }
      }
      Collections.sort(levels);
      List<Object> hands = new ArrayList<>();
      for (Seat seat : live) {
         if (live.size() > 1) {
            hands.add(Json.arr(seat.name, cards(seat.cards)));
         }
      }
      List<Object> layouts = new ArrayList<>();
      int below = 0;
      int paid = 0;
      for (int level : levels) {
         int amount = 0;
         for (Seat seat : seats) {
            if (seat != null) {
               amount += Math.max(0, Math.min(seat.total, level) - below);
            }
         }
         below = level;
         if (level == levels.get(levels.size() - 1)) {
            amount = pot - paid;
         }
         long best = -1;
         List<Seat> winners = new ArrayList<>();
         for (Seat seat : live) {
            long score = score(best(seat));
            if (seat.total >= level && score >= best) {
               if (score > best) {
                  winners.clear();
               }
               best = score;
               winners.add(seat);
            }
         }
         if (winners.isEmpty()) {
            continue;
         }
         paid += amount;
         List<Object> entries = new ArrayList<>();
         for (int w = 0; w < winners.size(); w++) {
            Seat seat = winners.get(w);
            int share = amount / winners.size() + (w == 0 ? amount % winners.size() : 0);
            seat.stack += share;
            entries.add(Json.arr(seat.name, live.size() > 1 ? cards(best(seat)) : Json.arr(), share, seat.stack, coins(seat)));
         }
         layouts.add(Json.arr(Json.arr(entries.toArray()), amount, winners.get(0).name
               + (live.size() > 1 ? ": " + HANDS[(int) (best / 759375)] : " wins")));
      }
      for (Seat viewer : seats) {
         if (viewer != null && viewer.session != null) {
            send(viewer, Codes.action, 5, Json.arr(2, Json.arr(hands.toArray()), Json.arr(layouts.toArray())));
         }
      }
      later(2000 + 1500 * (layouts.size() + 1), hand, new Runnable() {
         public void run() {
            afterHand();
         }
      });
   }

   synchronized void afterHand() {
      state = 0;
      pot = 0;
      for (Seat seat : seats) {
         if (seat != null) {
            seat.in = false;
            seat.label = -1;
            prompt(seat);
         }
      }
      startSoon();
   }

   /** The player's connection ended or the player left (TAB/7): the stack goes back to the coins. */
   synchronized void leave(GameServer.Session s) throws IOException {
      Seat me = seatOf(s);
      if (me == null) {
         return;
      }
      synchronized (server.accounts) {
         s.user.coins += me.stack;
         server.save();
      }
      me.stack = 0;
      boolean wasTurn = turn == me.index;
      me.in = false;
      seats[me.index] = null;
      s.table = null;
      if (state == 1 && !choosing) {
         pot += me.bet;
         Seat next = toAct(me.index);
         if (wasTurn || next == null) {
            turn = next == null ? -1 : next.index;
         }
      }
      String nextName = turn >= 0 ? seats[turn].name : "";
      push(me, Codes.table, 2, Json.arr(0, 0, me.name, 0, 0, nextName));
      lobby.count(this, false);
      if (state == 1 && !choosing && turn < 0) {
         afterBet(true);
      } else if (wasTurn) {
         botTurn(1000);
      }
   }

   int stack(GameServer.Session s) {
      Seat me = seatOf(s);
      return me == null ? 0 : me.stack;
   }

   /** Chat (SUP/8 [text]) goes to the others as TAB/5 [name, text]; gifts bought here (SHP/1) to all as TAB/6. */
   synchronized void relay(GameServer.Session s, byte[] tag, JsonArray args) {
      Seat me = seatOf(s);
      if (me == null) {
         return;
      }
      if (GameServer.is(tag, Codes.support)) {
         push(me, Codes.table, 5, Json.arr(me.name, args.getString(0)));
         return;
      }
      JsonArray ids = args.getArray(4);
      Object[] names = new Object[ids.size()];
      for (int i = 0; i < names.length; i++) {
         names[i] = ids.getString(i);
      }
      push(null, Codes.table, 6, Json.arr(args.getString(1), "", Json.arr(names), me.name, coins(me), me.stack));
   }

   /** Sends to every player seated here but the one given. */
   void push(Seat except, byte[] tag, int code, Object json) {
      for (Seat seat : seats) {
         if (seat != null && seat != except) {
            send(seat, tag, code, json);
         }
      }
   }

   void send(Seat seat, byte[] tag, int code, Object json) {
      if (seat.session != null) {
         try {
            seat.session.send(tag, 0, code, json, null);
         } catch (IOException e) {
            // the player is gone; leave() follows from the session
         }
      }
   }

   /** Runs the task after delay ms if the hand is still the same (forHand -1: in any case). */
   void later(int delay, final int forHand, final Runnable task) {
      timer.schedule(new TimerTask() {
         public void run() {
            synchronized (BettingGame.this) {
               if (forHand < 0 || hand == forHand) {
                  task.run();
               }
            }
         }
      }, delay);
   }

   /** The seat's cards with POKER's board. */
   List<int[]> all(Seat seat) {
      List<int[]> cards = new ArrayList<>(seat.cards);
      cards.addAll(board);
      return cards;
   }

   String hint(Seat seat) {
      return HANDS[(int) (score(best(seat)) / 759375)];
   }

   /** The best five (or fewer) of the seat's cards. */
   List<int[]> best(Seat seat) {
      List<int[]> cards = all(seat);
      if (cards.size() <= 5) {
         return cards;
      }
      List<int[]> best = null;
      for (int mask = 0; mask < 1 << cards.size(); mask++) {
         if (Integer.bitCount(mask) == 5) {
            List<int[]> pick = new ArrayList<>();
            for (int i = 0; i < cards.size(); i++) {
               if ((mask & 1 << i) != 0) {
                  pick.add(cards.get(i));
               }
            }
            if (best == null || score(pick) > score(best)) {
               best = pick;
            }
         }
      }
      return best;
   }

   /** Rank of a hand of up to five cards: category * 15^5 plus the values by count, ace high. */
   static long score(List<int[]> cards) {
      int[] count = new int[15];
      boolean flush = cards.size() >= 3;
      for (int[] c : cards) {
         count[c[0] == 1 ? 14 : c[0]]++;
         flush &= c[1] == cards.get(0)[1];
      }
      List<Integer> order = new ArrayList<>();
      for (int n = 4; n >= 1; n--) {
         for (int v = 14; v >= 2; v--) {
            if (count[v] == n) {
               order.add(v);
            }
         }
      }
      boolean straight = cards.size() >= 3 && order.size() == cards.size() && order.get(0) - order.get(order.size() - 1) == cards.size() - 1;
      int top = count[order.get(0)];
      int category = straight && flush ? 8 : top == 4 ? 7 : top == 3 && order.size() == 2 && cards.size() == 5 ? 6 : flush ? 5
            : straight ? 4 : top == 3 ? 3 : top == 2 && order.size() > 1 && count[order.get(1)] == 2 ? 2 : top == 2 ? 1 : 0;
      long score = category;
      for (int i = 0; i < 5; i++) {
         score = score * 15 + (i < order.size() ? order.get(i) : 0);
      }
      return score;
   }
}

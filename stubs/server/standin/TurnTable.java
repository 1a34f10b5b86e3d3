package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import unnamed.Codes;
import unnamed.JsonArray;

/**
 * A four-seat turn-game table of the stand-in server (PHOM and the tile game): the client sits
 * down, stand-in players fill the free seats and play their turns on a timer; ready, start,
 * leave and the sound toggle are the same for both games. Knobs for tests: the system
 * properties standin.turn (turn seconds), standin.delay (ms before each stand-in move) and
 * standin.seed (the shuffle).
 */
abstract class TurnTable extends GameTable {
   static final int UNIT = 100;
   static final String[] STAND_INS = {"an", "binh", "chi", "dung"};
   final Seat[] seats = new Seat[4];
   /** 0 waiting, 1 a hand is played, 2 its results are shown. */
   int state;
   /** Counts the hands (and resets) so that a stand-in move planned for an older one is dropped. */
   int hand;
   int turn;
   /** Game code, group, room and room id of the join. */
   String[] room;
   final int turnSecs = Integer.getInteger("standin.turn", 20);
   final int delay = Integer.getInteger("standin.delay", 900);
   final Random random = new Random(Long.getLong("standin.seed", System.nanoTime()));
   final Timer timer = new Timer(true);

   /** A seat: the client's (session set) or a stand-in player's. */
   static final class Seat {
      String name;
      GameServer.Session session;
      int index;
      int balance = 10000;
      boolean owner;
      int status;
      List<Integer> hand = new ArrayList<>();
      /** PHOM: discards, melds laid down, eaten cards (each eaten card with its meld), discard count. */
      List<Integer> discards = new ArrayList<>();
      List<List<Integer>> melds = new ArrayList<>();
      List<List<Integer>> eaten = new ArrayList<>();
      int turns;
      /** Tile game: passed in this trick. */
      boolean passed;
   }

   TurnTable(GameServer server) {
      super(server);
   }

   abstract byte[] tag();

   /** The seat entry of the join state: the own seat for viewer == t. */
   abstract Object seatState(Seat viewer, Seat t);

   /** The extra entries of the join state while a hand is played. */
   abstract Object[] handState();

   /** Deals the cards and returns the first seat; the hand begins. */
   abstract Seat deal();

   /** A move request of a seated client. */
   abstract GameServer.Reply move(Seat me, int kind, JsonArray args) throws IOException;

   /** The stand-in player whose turn it is plays one step. */
   abstract void standIn(Seat me) throws IOException;

   /** Seats the client: ok = [state, infoText, theme images]. */
   synchronized GameServer.Reply join(GameServer.Session s, JsonArray args) {
      int free = 0;
      while (free < 4 && seats[free] != null) {
         free++;
      }
      if (free == 4 || seat(s) != null) {
         return GameServer.Reply.error("This table is full.");
      }
      boolean fresh = owner() == null;
      room = new String[] {args.getString(0), args.getString(1), args.getString(2), args.getString(3)};
      Lobby.seat(server, room[0], room[1], room[2], room[3], free, true);
      Seat me = seats[free] = new Seat();
      me.name = s.user.name.toLowerCase();
      me.session = s;
      me.balance = s.user.coins;
      me.index = free;
      me.owner = fresh;
      s.table = this;
      List<Object> others = new ArrayList<>();
      for (Seat t : seats) {
         if (t != null && t != me) {
            others.add(seatState(me, t));
         }
      }
      List<Object> join = new ArrayList<>(Arrays.asList(state, turnSecs, seatState(me, me), Json.arr(others.toArray())));
      if (state == 1) {
         join.addAll(Arrays.asList(handState()));
      }
      List<byte[]> blobs = new ArrayList<>();
      Object images = images(blobs);
      if (fresh) {
         later(new Step() {
            public void run() throws IOException {
               for (int i = 1; i < 4; i++) {
                  Seat t = seats[i] = new Seat();
                  t.name = STAND_INS[i];
                  t.index = i;
                  t.status = 1;
                  push(Codes.table, 1, Json.arr(0, t.name, t.balance, i, "", Json.obj()), null);
                  push(Codes.table, 3, Json.arr(t.name, 1), null);
               }
               push(Codes.table, 5, Json.arr(seats[1].name, "Hello " + me.name + "!"), null);
            }
         });
      }
      return GameServer.Reply.ok(Json.arr(Json.arr(join.toArray()), "Table " + args.getString(3) + " of room " + args.getString(2)
            + ": four seats, " + turnSecs + " seconds a turn.", images), blobs.toArray(new byte[0][]));
   }

   final synchronized GameServer.Reply answer(GameServer.Session s, byte[] tag, int kind, int code, JsonArray args) throws IOException {
      Seat me = seat(s);
      if (GameServer.is(tag, Codes.ranking)) {
         return GameServer.Reply.ok(Json.arr(args.getBoolean(0)));
      }
      if (GameServer.is(tag, tag())) {
         return move(me, kind, args);
      }
      if (!GameServer.is(tag, Codes.table)) {
         return null;
      }
      if (kind == 3) {
         if (state == 1 || me.owner) {
            return GameServer.Reply.error("You cannot change your status now.");
         }
         me.status = args.getInt(0);
         push(Codes.table, 3, Json.arr(me.name, me.status), me);
         if (me.status == 1 && owner().session == null) {
            later(new Step() {
               public void run() throws IOException {
                  start(owner());
               }
            });
         }
         return GameServer.Reply.ok(Json.arr(me.status));
      }
      if (kind == 4) {
         if (!me.owner || state == 1 || next(me) == me) {
            return GameServer.Reply.error(me.owner && state != 1 ? "Wait for the other players." : "Only the table owner starts a hand.");
         }
         Seat first = start(me);
         return GameServer.Reply.ok(Json.arr(first.name, cards(me.hand)));
      }
      if (kind == 7) {
         leave(s);
         Lobby lobby = Lobby.of(server);
         lobby.watch(s, room[0] + "/" + room[1] + "/" + room[2]);
         String title = Lobby.GROUPS[room[1].equals("1") ? 0 : 1][1] + "-" + Lobby.roomName(room[0], room[1], room[2]);
         final Object back = Json.arr("", Json.arr(room[0], room[0], title, lobby.list(room[0], room[1], room[2])), 0, s.user.coins);
         final GameServer.Session leaver = s;
         later(new Step() {
            public void run() throws IOException {
               leaver.send(Codes.table, 0, 7, back, null);
            }
         });
         return GameServer.Reply.ok(Json.arr());
      }
      return null;
   }

   /** Chat (SUP/8) and gifts (SHP/1) of a seated player go to the others as TAB 5 and TAB 6. */
   synchronized void relay(GameServer.Session s, byte[] tag, JsonArray args) {
      Seat me = seat(s);
      if (me == null) {
         return;
      }
      if (GameServer.is(tag, Codes.support)) {
         push(Codes.table, 5, Json.arr(me.name, args.getString(0)), me);
         return;
      }
      JsonArray ids = args.getArray(4);
      Object[] names = new Object[ids.size()];
      for (int i = 0; i < names.length; i++) {
         names[i] = ids.getString(i);
      }
      push(Codes.table, 6, Json.arr(args.getString(1), "", Json.arr(names), me.name, me.balance, me.balance), null);
   }

   /** Deals a hand: push TAB 3 [seat, 2] (playing) for each seat, TAB 4 [2, firstSeat, cards] to the clients but the starter. */
   Seat start(Seat starter) throws IOException {
      state = 1;
      hand++;
      for (Seat t : seats) {
         if (t != null) {
            t.status = 2;
            push(Codes.table, 3, Json.arr(t.name, 2), null);
         }
      }
      Seat first = deal();
      for (Seat t : seats) {
         if (t != null && t.session != null && t != starter) {
            t.session.send(Codes.table, 0, 4, Json.arr(2, first.name, cards(t.hand)), null);
         }
      }
      turn(first);
      return first;
   }

   /** The turn goes to the seat; a stand-in plays after the delay. */
   void turn(Seat t) {
      turn = t.index;
      if (t.session == null && state == 1) {
         later(new Step() {
            public void run() throws IOException {
               standIn(seats[turn]);
            }
         });
      }
   }

   /** The hand is over: back to waiting, stand-ins ready for the next one. */
   void over() {
      state = 2;
      for (Seat t : seats) {
         if (t != null) {
            t.status = t.session == null ? 1 : 0;
         }
      }
   }

   /** Money won (or lost): the seat's balance, and a client's coins. */
   static void pay(Seat t, int money) {
      t.balance += money;
      if (t.session != null) {
         t.session.user.coins += money;
         t.session.server.save();
      }
   }

   /** New game (code 7): ok = [0, seats[[name, balance, owner, status, idx, avatar, {}]]] for the others. */
   GameServer.Reply newGame(Seat me) {
      if (state == 1) {
         return GameServer.Reply.error("The hand is not over yet.");
      }
      state = 0;
      List<Object> others = new ArrayList<>();
      for (Seat t : seats) {
         if (t != null && t != me) {
            others.add(Json.arr(t.name, t.balance, t.owner, t.status, t.index, "", Json.obj()));
         }
      }
      return GameServer.Reply.ok(Json.arr(0, Json.arr(others.toArray())));
   }

   synchronized void leave(GameServer.Session s) throws IOException {
      Seat me = seat(s);
      if (me == null) {
         return;
      }
      s.table = null;
      seats[me.index] = null;
      Lobby.seat(server, room[0], room[1], room[2], room[3], me.index, false);
      Seat heir = owner();
      if (heir == null) {
         for (Seat t : seats) {
            if (t != null && heir == null) {
               heir = t;
               t.owner = true;
            }
         }
      }
      boolean clients = false;
      for (Seat t : seats) {
         clients |= t != null && t.session != null;
      }
      if (heir != null) {
         push(Codes.table, 2, Json.arr(0, state == 1 ? 1 : 0, me.name, 0, heir.name, seats[turn] != null ? seats[turn].name : ""), null);
      }
      if (!clients) {
         state = 0;
         hand++;
         for (Seat t : seats) {
            if (t != null) {
               t.status = 1;
            }
         }
      }
   }

   Seat seat(GameServer.Session s) {
      for (Seat t : seats) {
         if (t != null && t.session == s) {
            return t;
         }
      }
      return null;
   }

   Seat owner() {
      for (Seat t : seats) {
         if (t != null && t.owner) {
            return t;
         }
      }
      return null;
   }

   Seat seat(String name) {
      for (Seat t : seats) {
         if (t != null && t.name.equals(name)) {
            return t;
         }
      }
      return null;
   }

   /** The seat after t in the turn order. */
   Seat next(Seat t) {
      for (int i = 1; i <= 4; i++) {
         Seat n = seats[(t.index + i) % 4];
         if (n != null) {
            return n;
         }
      }
      return t;
   }

   /** A push to every client seated here but one. */
   void push(byte[] tag, int code, Object json, Seat except) {
      for (Seat t : seats) {
         if (t != null && t.session != null && t != except) {
            try {
               t.session.send(tag, 0, code, json, null);
            } catch (IOException e) {
               // the client is gone; its leave follows
            }
         }
      }
   }

   /** A step of the table run later on its timer, unless a new hand began meanwhile. */
   interface Step {
      void run() throws IOException;
   }

   void later(final Step step) {
      final int at = hand;
      timer.schedule(new TimerTask() {
         public void run() {
            synchronized (TurnTable.this) {
               try {
                  if (at == hand) {
                     step.run();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }, Math.max(delay, 100));
   }

   /** A shuffled deck of the 52 cards, card c = (value - 1) * 4 + suit. */
   List<Integer> deck() {
      List<Integer> deck = new ArrayList<>();
      for (int c = 0; c < 52; c++) {
         deck.add(c);
      }
      Collections.shuffle(deck, random);
      return deck;
   }

   static int value(int c) {
      return c / 4 + 1;
   }

   static int suit(int c) {
      return c % 4;
   }

   static Json.Raw card(int c) {
      return Json.arr(value(c), suit(c));
   }

   static Json.Raw cards(List<Integer> cs) {
      Object[] items = new Object[cs.size()];
      for (int i = 0; i < items.length; i++) {
         items[i] = card(cs.get(i));
      }
      return Json.arr(items);
   }

   /** The cards of a request body [[v,s]...]. */
   static List<Integer> cards(JsonArray a) {
      List<Integer> cs = new ArrayList<>();
      for (int i = 0; i < a.size(); i++) {
         cs.add((a.getArray(i).getInt(0) - 1) * 4 + a.getArray(i).getInt(1));
      }
      return cs;
   }

   /** The table images by name ([uri, length] entries; the PNG bytes go to blobs). */
   static Json.Raw images(List<byte[]> blobs) {
      String[] names = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
      String[] suits = {"\u2665", "\u2666", "\u2663", "\u2660"};
      int[] red = {0xC00000, 0xC00000, 0, 0};
      List<Object> entries = new ArrayList<>();
      int[] white = {0xFFFFFF};
      add(entries, blobs, "seat_owner", art(14, 14, 0xFFCC00, new String[] {"*"}, new int[1]));
      add(entries, blobs, "seat_ready", art(14, 14, 0x40C040, new String[] {"R"}, white));
      add(entries, blobs, "phom_table", art(120, 140, 0x105A20, null, null));
      add(entries, blobs, "tile_table", art(120, 140, 0x203C70, null, null));
      add(entries, blobs, "card_back", art(36, 48, 0x3050B0, new String[] {"#"}, white));
      add(entries, blobs, "card_hidden", art(36, 48, 0x3050B0, new String[] {"?"}, white));
      String[] values = new String[26];
      int[] inks = new int[26];
      for (int i = 0; i < 26; i++) {
         values[i] = names[i % 13];
         inks[i] = i < 13 ? 0 : 0xC00000;
      }
      add(entries, blobs, "card_values", art(234, 12, 0xFFFFFF, values, inks));
      add(entries, blobs, "card_marks", art(28, 8, 0, suits, white));
      add(entries, blobs, "card_suits", art(64, 16, 0xFFFFFF, suits, red));
      String[][] results = {{"1st", "Mom", "U", "2nd", "3rd", "Pay", "4th"}, {"1st", "2nd", "3rd", "4th", "Win", "Out", "Lost"}};
      for (int i = 0; i < 7; i++) {
         add(entries, blobs, "phom_result_" + i, art(25, 25, 0xE0E0E0, new String[] {results[0][i]}, new int[] {0x802000}));
         add(entries, blobs, "tile_result_" + i, art(25, 25, 0xE0E0E0, new String[] {results[1][i]}, new int[] {0x002080}));
      }
      return Json.arr(entries.toArray());
   }

   private static void add(List<Object> entries, List<byte[]> blobs, String name, byte[] png) {
      entries.add(Json.arr(name, png.length));
      blobs.add(png);
   }

   /** A placeholder image: one colour, the texts in equal frames side by side, in their inks. */
   static byte[] art(int w, int h, int rgb, String[] texts, int[] inks) {
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(new Color(rgb));
      g.fillRect(0, 0, w, h);
      if (texts != null) {
         int fw = w / texts.length;
         g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h - 2, fw > 12 ? 12 : 9)));
         for (int i = 0; i < texts.length; i++) {
            g.setColor(new Color(inks[i % inks.length]));
            int tw = g.getFontMetrics().stringWidth(texts[i]);
            Font font = g.getFont();
            if (tw >= fw) {
               g.setFont(font.deriveFont(java.awt.geom.AffineTransform.getScaleInstance((fw - 1.0) / tw, 1)));
               tw = fw - 1;
            }
            g.drawString(texts[i], i * fw + (fw - tw) / 2, (h + g.getFontMetrics().getAscent()) / 2 - 1);
            g.setFont(font);
         }
      }
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         ImageIO.write(image, "png", out);
      } catch (IOException e) {
         throw new java.io.UncheckedIOException(e);
      }
      return out.toByteArray();
   }
}

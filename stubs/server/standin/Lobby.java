package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

import unnamed.Codes;
import unnamed.JsonArray;

/**
 * The lobbies of the stand-in server: groups, rooms and tables of each game code, and the join.
 * Letter codes (POKER, XITO, LIENG) list tables; digit codes ("1" PHOM, others the tile game) list
 * rooms of four seats. The lobby a player looks at gets the seat and player-count changes pushed.
 */
final class Lobby {
   static final String[] MENU_IMAGES = {"menu_group", "menu_room", "menu_star"};
   static final String[] ROOM_IMAGES = {"room_icon", "room_icon_focus", "room_help", "room_on", "room_off", "room_arrows_on", "room_arrows"};
   /** The table images, sent with every image list so that they are cached before a table opens. */
   static final Object[][] TABLE_IMAGES = {{"chip", 16, 16}, {"card_table", 120, 160}, {"card_values", 234, 12},
         {"card_marks", 28, 8}, {"card_suits", 64, 16}, {"card_back", 36, 48}, {"card_hidden", 36, 48},
         {"phom_table", 120, 160}, {"tile_table", 120, 160}, {"seat_owner", 16, 16}, {"seat_ready", 16, 16}};
   static final int[][] ROOM_IMAGE_SIZES = {{48, 48}, {56, 56}, {14, 14}, {24, 24}, {24, 24}, {14, 10}, {14, 10}};
   static final String[][] GROUPS = {{"1", "Beginners"}, {"2", "Masters"}};
   private static final Map<GameServer, Lobby> LOBBIES = new WeakHashMap<>();

   final GameServer server;
   /** Tables and rooms by "game/group/room/table". */
   final Map<String, GameTable> tables = new HashMap<>();
   /** Taken seat directions of the rooms, by the same key. */
   final Map<String, boolean[]> seats = new HashMap<>();
   /** The lobby ("game/group/room") each player looks at. */
   final Map<GameServer.Session, String> watchers = new HashMap<>();
   final Timer timer = new Timer(true);

   private Lobby(GameServer server) {
      this.server = server;
   }

   static Lobby of(GameServer server) {
      synchronized (LOBBIES) {
         Lobby lobby = LOBBIES.get(server);
         if (lobby == null) {
            LOBBIES.put(server, lobby = new Lobby(server));
         }
         return lobby;
      }
   }

   static boolean rooms(String game) {
      return game.length() > 0 && Character.isDigit(game.charAt(0));
   }

   /** Bet unit of a group: the buy-in goes from 10 to 100 units. */
   static int unit(String group) {
      return group.equals("1") ? 10 : 50;
   }

   static String roomName(String game, String group, String room) {
      return "Room " + room + (rooms(game) ? "" : " (" + unit(group) + "$)");
   }

   /** The lobby menu of a game code (reply to the home tile): groups with their rooms, and the icon keys. */
   static GameServer.Reply menu(GameServer.Session s, String code) throws IOException {
      s.server.inviteLater(s.user);
      Object[] groups = new Object[GROUPS.length];
      for (int g = 0; g < groups.length; g++) {
         Object[] rooms = new Object[3];
         for (int r = 0; r < rooms.length; r++) {
            String room = String.valueOf(3 * g + r + 1);
            rooms[r] = Json.arr(room, roomName(code, GROUPS[g][0], room), 25 * (r + 1));
         }
         groups[g] = Json.arr(GROUPS[g][0], GROUPS[g][1], Json.arr(rooms));
      }
      return GameServer.Reply.ok(Json.arr(Json.arr(groups), MENU_IMAGES[0], MENU_IMAGES[1], MENU_IMAGES[2])).as(Codes.TABLES);
   }

   /** Lobby requests (room and table lists, offers, join), or null when the request is not one. */
   static GameServer.Reply answer(GameServer.Session s, byte[] tag, int kind, int code, JsonArray args) throws IOException {
      Lobby lobby = of(s.server);
      if (GameServer.is(tag, Codes.TABLES) && kind == 1) {
         String key = args.getString(0) + "/" + args.getString(1) + "/" + args.getString(2);
         synchronized (lobby) {
            lobby.watchers.put(s, key);
         }
         if (rooms(args.getString(0))) {
            lobby.arrive(key);
         }
         return GameServer.Reply.ok(lobby.list(args.getString(0), args.getString(1), args.getString(2)));
      }
      if (GameServer.is(tag, Codes.gameList) && kind == 6 || GameServer.is(tag, Codes.popup)) {
         return lobby.offer(args.getString(0));
      }
      if (GameServer.is(tag, Codes.table) && kind == 0) {
         return lobby.join(s, args);
      }
      return null;
   }

   /** The table list (letter codes) or the room list with its images (digit codes) of a room. */
   synchronized Object list(String game, String group, String room) {
      String key = game + "/" + group + "/" + room + "/";
      if (!rooms(game)) {
         int unit = unit(group);
         Object[] rows = new Object[4];
         for (int t = 0; t < rows.length; t++) {
            String id = String.valueOf(t + 1);
            GameTable table = tables.get(key + id);
            rows[t] = Json.arr(id, "Table " + id, 10 * unit + "/" + 100 * unit, Json.arr(table == null ? 0 : ((BettingGame) table).count(), 5));
         }
         return Json.arr(rows);
      }
      Object[] rows = new Object[6];
      for (int r = 0; r < rows.length; r++) {
         String id = String.valueOf(r + 1);
         boolean[] taken = seats(key + id);
         List<Object> dirs = new ArrayList<>();
         for (int d = 0; d < taken.length; d++) {
            if (taken[d]) {
               dirs.add(d);
            }
         }
         rows[r] = Json.arr(id, "R" + id, Json.arr(dirs.toArray()), unit(group) + "$", 0, r == 0);
      }
      Object[] result = new Object[1 + ROOM_IMAGES.length];
      result[0] = Json.arr(rows);
      System.arraycopy(ROOM_IMAGES, 0, result, 1, ROOM_IMAGES.length);
      return Json.arr(result);
   }

   boolean[] seats(String key) {
      boolean[] taken = seats.get(key);
      if (taken == null) {
         seats.put(key, taken = new boolean[4]);
      }
      return taken;
   }

   /** Another (stand-in) player sits down in the first room with a free seat, a moment after a room lobby opens. */
   void arrive(final String lobbyKey) {
      timer.schedule(new TimerTask() {
         public void run() {
            synchronized (Lobby.this) {
               for (int r = 1; r <= 6; r++) {
                  boolean[] taken = seats(lobbyKey + "/" + r);
                  for (int d = 0; d < taken.length; d++) {
                     if (!taken[d]) {
                        String[] k = lobbyKey.split("/");
                        seat(server, k[0], k[1], k[2], String.valueOf(r), d, true);
                        return;
                     }
                  }
               }
            }
         }
      }, 1000);
   }

   /**
    * A room's game seats a player at this direction (taken) or frees it: the room lobby shows it and
    * its players are told (TBS code 1 taken, 2 freed: [game, group, room, roomId, direction]).
    */
   static void seat(GameServer server, String game, String group, String room, String roomId, int dir, boolean taken) {
      Lobby lobby = of(server);
      synchronized (lobby) {
         lobby.seats(game + "/" + group + "/" + room + "/" + roomId)[dir] = taken;
         lobby.push(game + "/" + group + "/" + room, taken ? 1 : 2, Json.arr(game, group, room, roomId, dir));
      }
   }

   /** "Play now": the first table (or room) with a free seat in the first room of the game. */
   synchronized GameServer.Reply offer(String game) {
      for (int t = 1; t <= 4; t++) {
         GameTable table = tables.get(game + "/1/1/" + t);
         if (table == null || !(table instanceof BettingGame) || ((BettingGame) table).count() < 5) {
            return GameServer.Reply.ok(Json.arr(game, "1", "1", String.valueOf(t)));
         }
      }
      return GameServer.Reply.error("All tables of " + game + " are full.");
   }

   /** TAB/0 [game, group, room, table, 0]: creates or finds the table (or room) and seats the player. */
   GameServer.Reply join(GameServer.Session s, JsonArray args) throws IOException {
      String game = args.getString(0);
      String key = game + "/" + args.getString(1) + "/" + args.getString(2) + "/" + args.getString(3);
      GameTable table;
      synchronized (this) {
         table = tables.get(key);
         if (table == null) {
            table = game.equals("1") ? new PhomGame(server) : rooms(game) ? new TileGame(server, game)
                  : new BettingGame(server, this, game, args.getString(1), args.getString(2), args.getString(3));
            tables.put(key, table);
         }
      }
      GameServer.Reply reply = table.join(s, args);
      if (s.table == table) {
         synchronized (this) {
            watchers.remove(s);
         }
      }
      return reply;
   }

   /** A player sat down at (count +1) or left (-1) a table: the players looking at its room's lobby are told. */
   synchronized void count(BettingGame table, boolean sat) throws IOException {
      push(table.game + "/" + table.group + "/" + table.room, sat ? 1 : 2, Json.arr(table.game, table.group, table.room, table.id));
   }

   /** The player looks at this room's lobby again (after leaving a table). */
   synchronized void watch(GameServer.Session s, String lobbyKey) {
      watchers.put(s, lobbyKey);
   }

   void push(String lobbyKey, int code, Object json) {
      for (Map.Entry<GameServer.Session, String> w : new ArrayList<>(watchers.entrySet())) {
         if (w.getValue().equals(lobbyKey) && w.getKey().table == null) {
            try {
               w.getKey().send(Codes.TABLES, 0, code, json, null);
            } catch (IOException e) {
               watchers.remove(w.getKey());
            }
         }
      }
   }

   /** IMG/2: the asked images and the table images, each as [uri, n] and its PNG bytes. */
   static GameServer.Reply images(JsonArray keys) throws IOException {
      List<Object> entries = new ArrayList<>();
      List<byte[]> images = new ArrayList<>();
      for (int i = 0; i < keys.size(); i++) {
         int[] size = {40, 40};
         for (int r = 0; r < ROOM_IMAGES.length; r++) {
            if (ROOM_IMAGES[r].equals(keys.getString(i))) {
               size = ROOM_IMAGE_SIZES[r];
            }
         }
         if (keys.getString(i).equals("menu_group")) {
            size = new int[] {19 * 4, 19};
         } else if (keys.getString(i).equals("menu_room")) {
            size = new int[] {32, 16};
         } else if (keys.getString(i).equals("menu_star")) {
            size = new int[] {6 * 5, 6};
         }
         images.add(GameServer.png(size[0], size[1], keys.getString(i).hashCode() & 0xFFFFFF));
         entries.add(Json.arr(keys.getString(i), images.get(images.size() - 1).length));
      }
      for (Object[] t : TABLE_IMAGES) {
         String key = (String) t[0];
         images.add(GameServer.png((Integer) t[1], (Integer) t[2], key.equals("card_back") || key.equals("card_hidden") ? 0x3050A0
               : key.startsWith("card_") && !key.equals("card_table") ? 0xF0F0F0 : key.hashCode() & 0x7F7F7F));
         entries.add(Json.arr(t[0], images.get(images.size() - 1).length));
      }
      return GameServer.Reply.ok(Json.arr(entries.toArray()), images.toArray(new byte[0][]));
   }

   /** IMG/5 [name]: a seat's picture, announced by the reply and sent in chunk pushes [hashUri, offset, length]. */
   static GameServer.Reply avatar(final GameServer.Session s, String name) throws IOException {
      final byte[] image = GameServer.png(40, 40, name.hashCode() & 0xFFFFFF);
      final String hash = "h" + Integer.toHexString(name.hashCode());
      of(s.server).timer.schedule(new TimerTask() {
         public void run() {
            try {
               for (int off = 0; off < image.length; off += 512) {
                  int n = Math.min(512, image.length - off);
                  byte[] chunk = new byte[n];
                  System.arraycopy(image, off, chunk, 0, n);
                  s.send(Codes.image, 0, 0, Json.arr(hash, off, n), new byte[][] {chunk});
               }
            } catch (IOException e) {
               // the player is gone
            }
         }
      }, 200);
      return GameServer.Reply.data(0, Json.obj("imglength", image.length, "hashuri", hash));
   }
}

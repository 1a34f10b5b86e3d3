package standin;

import java.io.IOException;

import unnamed.JsonArray;

/** The lobbies of the stand-in server: groups, rooms and tables of each game code, and the join. */
final class Lobby {
   private Lobby() {
   }

   /** The lobby menu of a game code (reply to the home tile). */
   static GameServer.Reply menu(GameServer.Session s, String code) throws IOException {
      return GameServer.Reply.error(code + " has no tables yet.");
   }

   /** Lobby requests (room and table lists, offers, join), or null when the request is not one. */
   static GameServer.Reply answer(GameServer.Session s, byte[] tag, int kind, int code, JsonArray args) throws IOException {
      if (GameServer.is(tag, unnamed.Codes.table) && kind == 0 && args.getString(0).matches("[0-9]+")) {
         TurnTable table;
         synchronized (TABLES) {
            java.util.List<Object> key = java.util.Arrays.asList(s.server, args.getString(0), args.getString(1), args.getString(2), args.getString(3));
            table = TABLES.get(key);
            if (table == null) {
               TABLES.put(key, table = args.getString(0).equals("1") ? new PhomGame(s.server) : new TileGame(s.server, args.getString(0)));
            }
         }
         return table.join(s, args);
      }
      return null;
   }

   /** The turn-game tables by server, game code, group, room and table. */
   private static final java.util.Map<java.util.List<Object>, TurnTable> TABLES = new java.util.HashMap<>();
}

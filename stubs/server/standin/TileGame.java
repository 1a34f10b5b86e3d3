package standin;

import unnamed.JsonArray;

/** Placeholder for the tile-game table of the stand-in (written on the turn-games branch). */
final class TileGame extends GameTable {
   TileGame(GameServer server, String gameCode) {
      super(server);
   }

   GameServer.Reply answer(GameServer.Session s, byte[] tag, int kind, int code, JsonArray args) {
      return null;
   }

   void leave(GameServer.Session s) {
   }

   GameServer.Reply join(GameServer.Session s, JsonArray args) {
      return GameServer.Reply.error("Tile game tables are not open yet.");
   }
}

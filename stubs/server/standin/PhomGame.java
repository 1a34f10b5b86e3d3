package standin;

import unnamed.JsonArray;

/** Placeholder for the PHOM table of the stand-in (written on the turn-games branch). */
final class PhomGame extends GameTable {
   PhomGame(GameServer server) {
      super(server);
   }

   GameServer.Reply answer(GameServer.Session s, byte[] tag, int kind, int code, JsonArray args) {
      return null;
   }

   void leave(GameServer.Session s) {
   }

   GameServer.Reply join(GameServer.Session s, JsonArray args) {
      return GameServer.Reply.error("PHOM tables are not open yet.");
   }
}

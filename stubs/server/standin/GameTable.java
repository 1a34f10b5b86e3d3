package standin;

import java.io.IOException;

import unnamed.JsonArray;

/** One table of the stand-in server: the players seated at it and the game they play. */
abstract class GameTable {
   final GameServer server;

   GameTable(GameServer server) {
      this.server = server;
   }

   /** The reply to a request of a player seated here, or null when it is not this table's. */
   abstract GameServer.Reply answer(GameServer.Session s, byte[] tag, int kind, int code, JsonArray args) throws IOException;

   /** The player's connection ended or the player left. */
   abstract void leave(GameServer.Session s) throws IOException;
}

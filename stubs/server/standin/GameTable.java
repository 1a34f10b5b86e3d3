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

   /** TAB/0 [game, group, room, table, 0]: seats the player; ok = [state, infoText]. */
   abstract GameServer.Reply join(GameServer.Session s, JsonArray args) throws IOException;

   /** The chips the player holds at this table (sent with a purchase made there). */
   int stack(GameServer.Session s) {
      return 0;
   }

   /** A seated player chatted (SUP/8 [text]) or bought gifts (SHP/1): the table is told. */
   void relay(GameServer.Session s, byte[] tag, JsonArray args) {
   }
}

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
      return null;
   }
}

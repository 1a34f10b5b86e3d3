/*
 * Turns each outgoing action into a Request and queues it, paired with the screen's
 * ResponseTarget, on the ByteStore singleton; no method here waits for a reply. Static methods
 * carry a fixed tag from Codes, while the instance methods use the tag chosen once by forVariant,
 * so a tile table can call the same moves whatever variant it plays. A body is built by opening an
 * array in args, appending the arguments, and closing it in the four-argument send. The one piece
 * of shared state is the serial counter, which numbers path requests and is written onto their
 * target.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Builds the requests of the game server and queues them on ByteStore. Each body is the JSON array
 * of the arguments; the kind and code of a request are the sub-command its reply handler selects,
 * except for the path requests, whose code is a new serial that the target keeps.
 */
public final class GameRequestSender {
   /**
    * Starts at 0 and is pre-incremented in sendPath, so the first path request carries code 1 and
    * the next 2, whichever target sends it.
    */
   private static int serial;
   /**
    * Tag of every instance move method; set once by the constructor to Codes.match or Codes.move,
    * as forVariant picks.
    */
   private byte[] moveTag;

   /**
    * Private like the other constructor, so the only instances are the ones forVariant makes.
    */
   private GameRequestSender() {
   }

   private GameRequestSender(byte[] moveTag) {
      this.moveTag = moveTag;
   }

   /**
    * Every built body starts here: a fresh builder with the array already open. Callers append
    * arguments and the four-argument send closes it, so passing args() alone sends [].
    */
   private static JsonBuilder args() {
      return new JsonBuilder().beginArray();
   }

   /**
    * Encodes the body text to bytes with CodecUtils and queues a Request of tag, kind and code
    * together with the target that receives the reply.
    */
   private static void send(ResponseTarget target, byte[] tag, int kind, int code, String body) {
      ByteStore.getInstance().enqueue(new Request(tag, kind, code, CodecUtils.encodeText(body)), target);
   }

   /**
    * Closes the array the caller opened and uses sub as both kind and code; sendRecoveryPair, for
    * example, sends kind 4, code 4 and the body ["name","contact"].
    */
   private static void send(ResponseTarget target, byte[] tag, int sub, JsonBuilder args) {
      send(target, tag, sub, sub, args.endArray().toString());
   }

   /**
    * Kind is 0 and the code is a new serial, written to the target's requestId and currentId
    * before queueing. With serial at 6, requestShopPath sets both fields to 7 and sends kind 0,
    * code 7, body [path,id]; the body is closed here, so it goes straight to the five-argument
    * send.
    */
   private static void sendPath(ResponseTarget target, byte[] tag, String path, String id) {
      target.requestId = target.currentId = ++serial;
      send(target, tag, 0, serial, args().writeValue(path).writeValue(id).endArray().toString());
   }

   /**
    * Each tile becomes a nested pair [value,suit]: tiles of value 3 suit 1 and value 5 suit 2 give
    * [[3,1],[5,2]] once send closes the outer array, because the builder writes a comma before a
    * new array that follows a closed one. An empty tile array sends [].
    */
   private static JsonBuilder tiles(Tile[] tiles) {
      JsonBuilder args = args();
      for (int i = 0; i < tiles.length; i++) {
         args.beginArray().writeInt(tiles[i].value).writeInt(tiles[i].suit).endArray();
      }
      return args;
   }

   /**
    * Leaves the array open: callers either pass it to send, which closes it, or close it
    * themselves and nest it through value, as sendItems and sendSelection do. A null entry is
    * written as null.
    */
   private static JsonBuilder strings(String[] values) {
      JsonBuilder args = args();
      for (int i = 0; i < values.length; i++) {
         args.writeValue(values[i]);
      }
      return args;
   }

   /**
    * Connects to the server: the MIDlet property Server-Address, when set, wins over the stored
    * host. On success the MIDlet sends its first requests, else it shows the error alert.
    */
   public static void connect(ConnectionListener app) {
      ByteStore store = ByteStore.getInstance();
      // The cast requires the listener to be the running MIDlet, since the address is read from
      // its application properties.
      String address = ((MIDlet)app).getAppProperty("Server-Address");
      if (address != null) {
         store.host = address;
      }
      // Any exception from the connect attempt ends here with error 1003, and connectWhenStarted
      // is not called.
      try {
         store.connect(app);
      } catch (Exception e) {
         app.buildErrorDialog(1003);
         return;
      }
      app.connectWhenStarted(0);
   }

   /**
    * Forgets the replies still due to a screen that is closed.
    */
   public static void forget(ResponseTarget target) {
      ByteStore.getInstance().forget(target);
   }

   public static void sendVersionCheck(ResponseTarget target, String version, String platform, String channel) {
      send(target, Codes.versionCheck, 0, args().writeValue(version).writeValue(platform).writeValue(channel));
   }

   public static void requestLanguages(ResponseTarget target, String channelCode) {
      send(target, Codes.versionCheck, 1, args().writeValue(channelCode));
   }

   public static void getTopAnnounce(ResponseTarget target) {
      send(target, Codes.TITLE, 0, args());
   }

   public static void requestTheme(ResponseTarget target, String themeId, String themeName) {
      send(target, Codes.themeData, 0, args().writeValue(themeId).writeValue(themeName));
   }

   public static void requestThemeData(ResponseTarget target, int themeIndex) {
      send(target, Codes.themeData, 1, args().writeInt(themeIndex));
   }

   public static void sendLanguage(ResponseTarget target, String language, boolean hasAccount) {
      send(target, Codes.language, 0, args().writeValue(language).writeBoolean(hasAccount));
   }

   public static void sendPairV(ResponseTarget target, String text, String extra) {
      send(target, Codes.language, 1, args().writeValue(text).writeValue(extra));
   }

   public static void sendHCmd(ResponseTarget target, String text) {
      send(target, Codes.language, 2, args().writeValue(text));
   }

   public static void sendLogin(ResponseTarget target, String user, String password) {
      send(target, Codes.LOGIN, 0, args().writeValue(user).writeValue(password));
   }

   public static void sendRecoveryPair(ResponseTarget target, String name, String contact) {
      send(target, Codes.LOGIN, 4, args().writeValue(name).writeValue(contact));
   }

   public static void sendDeviceLogin(ResponseTarget target, String deviceTag, String platform) {
      send(target, Codes.LOGIN, 5, args().writeValue(deviceTag).writeValue(platform));
   }

   public static void sendNetworkLogin(ResponseTarget target, String network, String user, String password) {
      // Same sub-command 5 as sendDeviceLogin; the body differs only by carrying three strings
      // instead of two.
      send(target, Codes.LOGIN, 5, args().writeValue(network).writeValue(user).writeValue(password));
   }

   public static void sendRegistration(ResponseTarget target, String[] fields) {
      send(target, Codes.register, 0, strings(fields));
   }

   public static void sendLogout(ResponseTarget target) {
      send(target, Codes.logout, 0, args());
   }

   public static void requestHome(ResponseTarget target, int themeIndex, int width, int height) {
      send(target, Codes.HOME, 0, args().writeInt(themeIndex).writeInt(width).writeInt(height));
   }

   public static void sendStringInts(ResponseTarget target, String caption, int value, int code) {
      send(target, Codes.popup, 0, args().writeValue(caption).writeInt(value).writeInt(code));
   }

   public static void requestImage(ResponseTarget target, String key) {
      send(target, Codes.image, 0, args().writeValue(key));
   }

   public static void requestImages(ResponseTarget target, String[] keys) {
      send(target, Codes.image, 2, strings(keys));
   }

   public static void sendUri(ResponseTarget target, String name) {
      send(target, Codes.image, 5, args().writeValue(name));
   }

   public static void getAnnounceList(ResponseTarget target, int page) {
      send(target, Codes.contentList, 0, args().writeInt(page));
   }

   public static void requestCategoryPath(ResponseTarget target, String path, String id) {
      sendPath(target, Codes.categoryList, path, id);
   }

   public static void requestShopPath(ResponseTarget target, String path, String id) {
      sendPath(target, Codes.shop, path, id);
   }

   public static void sendItems(ResponseTarget target, int category, String name, String value, int unit, String[] ids) {
      // The id list is closed before value nests it, and value inserts a builder as raw text
      // through toString: category 2, name "n", value "v", unit 1 and ids {"a","b"} send
      // [2,"n","v",1,["a","b"]].
      JsonBuilder args = args().writeInt(category).writeValue(name).writeValue(value).writeInt(unit);
      send(target, Codes.shop, 1, args.value(strings(ids).endArray()));
   }

   public static void sendSelection(ResponseTarget target, String[][] rows) {
      // Each row becomes a closed inner array: rows {{"a"},{"b","c"}} send [["a"],["b","c"]], and
      // no rows send [].
      JsonBuilder args = args();
      for (int i = 0; i < rows.length; i++) {
         args.value(strings(rows[i]).endArray());
      }
      send(target, Codes.selection, 0, args);
   }

   public static void sendGameCode(ResponseTarget target, String caption) {
      send(target, Codes.gameList, 0, args().writeValue(caption));
   }

   public static void sendNoArgs(ResponseTarget target) {
      // Skips the builder: the body is the literal empty array, kind is 1 and the code is 0;
      // sendDefault below differs only by putting the page in the code.
      send(target, Codes.itemEdit, 1, 0, "[]");
   }

   public static void sendDefault(ResponseTarget target, int page) {
      send(target, Codes.itemEdit, 1, page, "[]");
   }

   public static void sendContact(ResponseTarget target, String caption) {
      send(target, Codes.contact, 0, args().writeValue(caption));
   }

   public static void sendStringIntString(ResponseTarget target, String caption, int option, int balance) {
      send(target, Codes.contact, 1, args().writeValue(caption).writeInt(option).writeInt(balance));
   }

   public static void answerInvitation(ResponseTarget target, String code, String messageId, int accept) {
      send(target, Codes.invitation, 0, args().writeValue(code).writeValue(messageId).writeInt(accept));
   }

   public static void requestFriends(ResponseTarget target, int offset) {
      send(target, Codes.friendList, 0, args().writeInt(offset));
   }

   public static void sendProfile(ResponseTarget target, String json) {
      // The caller's JSON text is sent as the body unchanged, with kind 1 and code 1, not wrapped
      // in an argument array.
      send(target, Codes.friendList, 1, 1, json);
   }

   public static void sendFriendInvite(ResponseTarget target) {
      send(target, Codes.friendInvite, 0, args());
   }

   public static void requestFriendSettings(ResponseTarget target) {
      send(target, Codes.friendSettings, 0, args());
   }

   public static void requestMessages(ResponseTarget target, int offset) {
      send(target, Codes.support, 1, args().writeInt(offset));
   }

   public static void requestMessage(ResponseTarget target, String title) {
      send(target, Codes.support, 2, args().writeValue(title));
   }

   public static void requestHotline(ResponseTarget target) {
      send(target, Codes.support, 3, args());
   }

   public static void requestHelpTopics(ResponseTarget target) {
      send(target, Codes.support, 4, args());
   }

   public static void requestHelp(ResponseTarget target, String name) {
      send(target, Codes.support, 5, args().writeValue(name));
   }

   public static void requestAbout(ResponseTarget target) {
      send(target, Codes.support, 6, args());
   }

   public static void sendSupportMessage(ResponseTarget target, String text) {
      send(target, Codes.support, 7, args().writeValue(text));
   }

   public static void sendChat(ResponseTarget target, String text) {
      send(target, Codes.support, 8, args().writeValue(text));
   }

   public static void sendXText(ResponseTarget target, String text) {
      send(target, Codes.support, 9, args().writeValue(text));
   }

   public static void requestMiniGameList(ResponseTarget target, String name, int phase, int offset) {
      send(target, Codes.miniGame, 3, args().writeValue(name).writeInt(phase).writeInt(offset));
   }

   public static void sendMiniGameChoice(ResponseTarget target, String name) {
      send(target, Codes.miniGame, 1, args().writeValue(name));
   }

   public static void sendCard(ResponseTarget target, int value, int suit) {
      // Same sub-command 0 as requestDiscard; here the body names the chosen card as [value,suit],
      // where requestDiscard sends [].
      send(target, Codes.phom, 0, args().writeInt(value).writeInt(suit));
   }

   /**
    * Discard on time-out: the server picks the card and pushes the discard to every seat.
    */
   public static void requestDiscard(ResponseTarget target) {
      send(target, Codes.phom, 0, args());
   }

   public static void sendCancel(ResponseTarget target) {
      send(target, Codes.phom, 1, args());
   }

   public static void sendCards(ResponseTarget target, Tile[] cards) {
      send(target, Codes.phom, 2, tiles(cards));
   }

   public static void sendSkip(ResponseTarget target) {
      send(target, Codes.phom, 3, args());
   }

   public static void sendPrimaryAction(ResponseTarget target) {
      send(target, Codes.phom, 4, args());
   }

   public static void sendDeal(ResponseTarget target) {
      send(target, Codes.phom, 7, args());
   }

   /**
    * The move sender of a tile-game table: the variant (game code) "3" plays on Codes.match, any
    * other on Codes.move.
    */
   public static GameRequestSender forVariant(String variant) {
      return new GameRequestSender("3".equals(variant) ? Codes.match : Codes.move);
   }

   public void sendPlay(ResponseTarget target, Tile[] tiles) {
      // Sub-command 0 with the chosen tiles as [value,suit] pairs; autoMoveForward sends the same
      // sub-command with an empty body.
      send(target, this.moveTag, 0, tiles(tiles));
   }

   /**
    * Play on time-out: the server picks the tiles and pushes the play to every seat.
    */
   public void autoMoveForward(ResponseTarget target) {
      send(target, this.moveTag, 0, args());
   }

   public void sendPass(ResponseTarget target) {
      send(target, this.moveTag, 1, args());
   }

   public void sendCommandFour(ResponseTarget target) {
      send(target, this.moveTag, 4, args());
   }

   public void requestVariants(ResponseTarget target) {
      send(target, this.moveTag, 6, args());
   }

   public void sendNewGame(ResponseTarget target) {
      send(target, this.moveTag, 7, args());
   }

   public static void requestTables(ResponseTarget target, String gameCode, String group, String room) {
      send(target, Codes.TABLES, 1, args().writeValue(gameCode).writeValue(group).writeValue(room));
   }

   public static void sendInt(ResponseTarget target, String gameCode, int value, int userId) {
      send(target, Codes.gameList, 6, args().writeValue(gameCode).writeInt(value).writeInt(userId));
   }

   public static void sendJoin(ResponseTarget target, String gameCode, String group, String room, String table, int seat) {
      send(target, Codes.table, 0, args().writeValue(gameCode).writeValue(group).writeValue(room).writeValue(table).writeInt(seat));
   }

   public static void sendBuyIn(ResponseTarget target, byte[] game, int amount) {
      // The game arrives as bytes and is decoded back to text so that it can be written as a JSON
      // string.
      send(target, Codes.table, 1, args().writeValue(CodecUtils.decodeText(game)).writeInt(amount));
   }

   public static void sendMode(ResponseTarget target, int mode) {
      send(target, Codes.table, 3, args().writeInt(mode));
   }

   public static void sendQuit(ResponseTarget target) {
      send(target, Codes.table, 4, args());
   }

   public static void sendReady(ResponseTarget target) {
      send(target, Codes.table, 7, args());
   }

   public static void sendSound(ResponseTarget target, boolean sound) {
      send(target, Codes.ranking, 12, args().writeBoolean(sound));
   }

   public static void sendCall(ResponseTarget target, int gameId, int amount) {
      send(target, Codes.table, 2, args().writeInt(gameId).writeInt(amount));
   }

   public static void sendAction(ResponseTarget target, byte[] action, int amount) {
      // The tag is whatever the caller passes, not one taken from Codes here; sub-command 2 with
      // the body [amount].
      send(target, action, 2, args().writeInt(amount));
   }

   public static void sendFold(ResponseTarget target, int gameId) {
      send(target, Codes.action, 3, args().writeInt(gameId));
   }

   public static void sendTileChoice(ResponseTarget target, int value, int suit) {
      send(target, Codes.action, 6, args().writeInt(value).writeInt(suit));
   }
}

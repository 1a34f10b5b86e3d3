package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * Builds the requests of the game server and queues them on ByteStore. Each body is the JSON array
 * of the arguments; the kind and code of a request are the sub-command its reply handler selects,
 * except for the path requests, whose code is a new serial that the target keeps.
 */
public final class GameRequestSender {
   private static int serial;
   private byte[] moveTag;

   private GameRequestSender() {
   }

   private GameRequestSender(byte[] moveTag) {
      this.moveTag = moveTag;
   }

   private static JsonBuilder args() {
      return new JsonBuilder().beginArray();
   }

   private static void send(Component2 target, byte[] tag, int kind, int code, String body) {
      ByteStore.getInstance().enqueue(new Request(tag, kind, code, CodecUtils.encodeText(body)), target);
   }

   private static void send(Component2 target, byte[] tag, int sub, JsonBuilder args) {
      send(target, tag, sub, sub, args.endArray().toString());
   }

   private static void sendPath(Component2 target, byte[] tag, String path, String id) {
      target.requestId = target.currentId = ++serial;
      send(target, tag, 0, serial, args().writeValue(path).writeValue(id).endArray().toString());
   }

   private static JsonBuilder tiles(Tile[] tiles) {
      JsonBuilder args = args();
      for (int i = 0; i < tiles.length; i++) {
         args.beginArray().writeInt(tiles[i].value).writeInt(tiles[i].suit).endArray();
      }
      return args;
   }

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
      String address = ((MIDlet)app).getAppProperty("Server-Address");
      if (address != null) {
         store.host = address;
      }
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
   public static void forget(Component2 target) {
      ByteStore.getInstance().forget(target);
   }

   public static void sendVersionCheck(Component2 target, String version, String platform, String channel) {
      send(target, Codes.versionCheck, 0, args().writeValue(version).writeValue(platform).writeValue(channel));
   }

   public static void requestLanguages(Component2 target, String channelCode) {
      send(target, Codes.versionCheck, 1, args().writeValue(channelCode));
   }

   public static void getTopAnnounce(Component2 target) {
      send(target, Codes.TITLE, 0, args());
   }

   public static void requestTheme(Component2 target, String themeId, String themeName) {
      send(target, Codes.themeData, 0, args().writeValue(themeId).writeValue(themeName));
   }

   public static void requestThemeData(Component2 target, int themeIndex) {
      send(target, Codes.themeData, 1, args().writeInt(themeIndex));
   }

   public static void sendLanguage(Component2 target, String language, boolean hasAccount) {
      send(target, Codes.language, 0, args().writeValue(language).writeBoolean(hasAccount));
   }

   public static void sendPairV(Component2 target, String text, String extra) {
      send(target, Codes.language, 1, args().writeValue(text).writeValue(extra));
   }

   public static void sendHCmd(Component2 target, String text) {
      send(target, Codes.language, 2, args().writeValue(text));
   }

   public static void sendLogin(Component2 target, String user, String password) {
      send(target, Codes.LOGIN, 0, args().writeValue(user).writeValue(password));
   }

   public static void sendRecoveryPair(Component2 target, String name, String contact) {
      send(target, Codes.LOGIN, 4, args().writeValue(name).writeValue(contact));
   }

   public static void sendDeviceLogin(Component2 target, String deviceTag, String platform) {
      send(target, Codes.LOGIN, 5, args().writeValue(deviceTag).writeValue(platform));
   }

   public static void sendNetworkLogin(Component2 target, String network, String user, String password) {
      send(target, Codes.LOGIN, 5, args().writeValue(network).writeValue(user).writeValue(password));
   }

   public static void sendRegistration(Component2 target, String[] fields) {
      send(target, Codes.register, 0, strings(fields));
   }

   public static void sendLogout(Component2 target) {
      send(target, Codes.logout, 0, args());
   }

   public static void requestHome(Component2 target, int themeIndex, int width, int height) {
      send(target, Codes.HOME, 0, args().writeInt(themeIndex).writeInt(width).writeInt(height));
   }

   public static void sendStringInts(Component2 target, String caption, int value, int code) {
      send(target, Codes.popup, 0, args().writeValue(caption).writeInt(value).writeInt(code));
   }

   public static void requestImage(Component2 target, String key) {
      send(target, Codes.image, 0, args().writeValue(key));
   }

   public static void requestImages(Component2 target, String[] keys) {
      send(target, Codes.image, 2, strings(keys));
   }

   public static void sendUri(Component2 target, String name) {
      send(target, Codes.image, 5, args().writeValue(name));
   }

   public static void getAnnounceList(Component2 target, int page) {
      send(target, Codes.contentList, 0, args().writeInt(page));
   }

   public static void requestCategoryPath(Component2 target, String path, String id) {
      sendPath(target, Codes.categoryList, path, id);
   }

   public static void requestShopPath(Component2 target, String path, String id) {
      sendPath(target, Codes.shop, path, id);
   }

   public static void sendItems(Component2 target, int category, String name, String value, int unit, String[] ids) {
      JsonBuilder args = args().writeInt(category).writeValue(name).writeValue(value).writeInt(unit);
      send(target, Codes.shop, 1, args.value(strings(ids).endArray()));
   }

   public static void sendSelection(Component2 target, String[][] rows) {
      JsonBuilder args = args();
      for (int i = 0; i < rows.length; i++) {
         args.value(strings(rows[i]).endArray());
      }
      send(target, Codes.selection, 0, args);
   }

   public static void sendGameCode(Component2 target, String caption) {
      send(target, Codes.gameList, 0, args().writeValue(caption));
   }

   public static void sendNoArgs(Component2 target) {
      send(target, Codes.itemEdit, 1, 0, "[]");
   }

   public static void sendDefault(Component2 target, int page) {
      send(target, Codes.itemEdit, 1, page, "[]");
   }

   public static void sendContact(Component2 target, String caption) {
      send(target, Codes.contact, 0, args().writeValue(caption));
   }

   public static void sendStringIntString(Component2 target, String caption, int option, int balance) {
      send(target, Codes.contact, 1, args().writeValue(caption).writeInt(option).writeInt(balance));
   }

   public static void answerInvitation(Component2 target, String code, String messageId, int accept) {
      send(target, Codes.invitation, 0, args().writeValue(code).writeValue(messageId).writeInt(accept));
   }

   public static void requestFriends(Component2 target, int offset) {
      send(target, Codes.friendList, 0, args().writeInt(offset));
   }

   public static void sendProfile(Component2 target, String json) {
      send(target, Codes.friendList, 1, 1, json);
   }

   public static void sendFriendInvite(Component2 target) {
      send(target, Codes.friendInvite, 0, args());
   }

   public static void requestFriendSettings(Component2 target) {
      send(target, Codes.friendSettings, 0, args());
   }

   public static void requestMessages(Component2 target, int offset) {
      send(target, Codes.support, 1, args().writeInt(offset));
   }

   public static void requestMessage(Component2 target, String title) {
      send(target, Codes.support, 2, args().writeValue(title));
   }

   public static void requestHotline(Component2 target) {
      send(target, Codes.support, 3, args());
   }

   public static void requestHelpTopics(Component2 target) {
      send(target, Codes.support, 4, args());
   }

   public static void requestHelp(Component2 target, String name) {
      send(target, Codes.support, 5, args().writeValue(name));
   }

   public static void requestAbout(Component2 target) {
      send(target, Codes.support, 6, args());
   }

   public static void sendSupportMessage(Component2 target, String text) {
      send(target, Codes.support, 7, args().writeValue(text));
   }

   public static void sendChat(Component2 target, String text) {
      send(target, Codes.support, 8, args().writeValue(text));
   }

   public static void sendXText(Component2 target, String text) {
      send(target, Codes.support, 9, args().writeValue(text));
   }

   public static void requestMiniGameList(Component2 target, String name, int phase, int offset) {
      send(target, Codes.miniGame, 3, args().writeValue(name).writeInt(phase).writeInt(offset));
   }

   public static void sendMiniGameChoice(Component2 target, String name) {
      send(target, Codes.miniGame, 1, args().writeValue(name));
   }

   public static void sendCard(Component2 target, int value, int suit) {
      send(target, Codes.phom, 0, args().writeInt(value).writeInt(suit));
   }

   /**
    * Discard on time-out: the server picks the card and pushes the discard to every seat.
    */
   public static void requestDiscard(Component2 target) {
      send(target, Codes.phom, 0, args());
   }

   public static void sendCancel(Component2 target) {
      send(target, Codes.phom, 1, args());
   }

   public static void sendCards(Component2 target, Tile[] cards) {
      send(target, Codes.phom, 2, tiles(cards));
   }

   public static void sendSkip(Component2 target) {
      send(target, Codes.phom, 3, args());
   }

   public static void sendPrimaryAction(Component2 target) {
      send(target, Codes.phom, 4, args());
   }

   public static void sendDeal(Component2 target) {
      send(target, Codes.phom, 7, args());
   }

   /**
    * The move sender of a tile-game table: the variant (game code) "3" plays on Codes.match, any
    * other on Codes.move.
    */
   public static GameRequestSender forVariant(String variant) {
      return new GameRequestSender("3".equals(variant) ? Codes.match : Codes.move);
   }

   public void sendPlay(Component2 target, Tile[] tiles) {
      send(target, this.moveTag, 0, tiles(tiles));
   }

   /**
    * Play on time-out: the server picks the tiles and pushes the play to every seat.
    */
   public void autoMoveForward(Component2 target) {
      send(target, this.moveTag, 0, args());
   }

   public void sendPass(Component2 target) {
      send(target, this.moveTag, 1, args());
   }

   public void sendCommandFour(Component2 target) {
      send(target, this.moveTag, 4, args());
   }

   public void requestVariants(Component2 target) {
      send(target, this.moveTag, 6, args());
   }

   public void sendNewGame(Component2 target) {
      send(target, this.moveTag, 7, args());
   }

   public static void requestTables(Component2 target, String gameCode, String group, String room) {
      send(target, Codes.TABLES, 1, args().writeValue(gameCode).writeValue(group).writeValue(room));
   }

   public static void sendInt(Component2 target, String gameCode, int value, int userId) {
      send(target, Codes.gameList, 6, args().writeValue(gameCode).writeInt(value).writeInt(userId));
   }

   public static void sendJoin(Component2 target, String gameCode, String group, String room, String table, int seat) {
      send(target, Codes.table, 0, args().writeValue(gameCode).writeValue(group).writeValue(room).writeValue(table).writeInt(seat));
   }

   public static void sendBuyIn(Component2 target, byte[] game, int amount) {
      send(target, Codes.table, 1, args().writeValue(CodecUtils.decodeText(game)).writeInt(amount));
   }

   public static void sendMode(Component2 target, int mode) {
      send(target, Codes.table, 3, args().writeInt(mode));
   }

   public static void sendQuit(Component2 target) {
      send(target, Codes.table, 4, args());
   }

   public static void sendReady(Component2 target) {
      send(target, Codes.table, 7, args());
   }

   public static void sendSound(Component2 target, boolean sound) {
      send(target, Codes.ranking, 12, args().writeBoolean(sound));
   }

   public static void sendCall(Component2 target, int gameId, int amount) {
      send(target, Codes.table, 2, args().writeInt(gameId).writeInt(amount));
   }

   public static void sendAction(Component2 target, byte[] action, int amount) {
      send(target, action, 2, args().writeInt(amount));
   }

   public static void sendFold(Component2 target, int gameId) {
      send(target, Codes.action, 3, args().writeInt(gameId));
   }

   public static void sendTileChoice(Component2 target, int value, int suit) {
      send(target, Codes.action, 6, args().writeInt(value).writeInt(suit));
   }
}

package unnamed;

/**
 * A table to join: game code, group, room and table, with the origin mode of the game screen it
 * opens (0 from a lobby, 1 from an invitation, 2 from a server offer). Shown from a lobby, it lets
 * the lobby send the join; otherwise it sends the join itself. The join reply opens the game
 * screen; leaving that game returns to pendingScreen.
 */
public final class Popup extends ResponseTarget {
   public BaseScreen pendingScreen;
   public AbstractMenuForm listener;
   private final String gameCode;
   private final String group;
   private final String room;
   private final String table;
   private final int mode;
   private final BaseScreen owner;

   public Popup(String gameCode, String group, String room, String table, int mode, BaseScreen owner) {
      this.gameCode = gameCode;
      this.group = group;
      this.room = room;
      this.table = table;
      this.mode = mode;
      this.owner = owner;
      // Only mode 2 sets the return screen here. For other modes pendingScreen stays null unless
      // assigned.
      if (mode == 2) {
         this.pendingScreen = owner;
      }
   }

   public final void show() {
      if (this.listener != null) {
         this.listener.sendJoin(this);
         return;
      }
      // With no lobby listener, the loading screen goes over pendingScreen and the join is sent
      // directly.
      LoadingScreen.show(this.pendingScreen, false);
      GameRequestSender.sendJoin(this, this.gameCode, this.group, this.room, this.table, 0);
   }

   public final void onResponse(ObjectResult result) {
      // Mode 0 returns to the owner and other modes return to pendingScreen. Only those other
      // modes are stored in AppSettings.pending, and only when the table opened.
      if (TableScreen.open(this.mode, this.gameCode, this.group, this.room, this.table, result, this.mode == 0 ? this.owner : this.pendingScreen) && this.mode != 0) {
         AppSettings.pending = this;
      }
   }
}

package unnamed;

import java.util.Vector;

/**
 * Takes the server's pushes (frames whose body is a JSON array) from ByteStore. Image chunks go
 * at once to the item that downloads that image; every other push is handed, in order and on a
 * thread of its own (the tables wait for their animations), to the screen registered for pushes.
 * Invitations are kept in line and shown one at a time.
 */
public final class Downloads implements Runnable {
   private static BaseScreen target;
   private static Thread worker;
   private static final Vector queue = new Vector();
   private static final Vector items = new Vector();
   private static final Vector alerts = new Vector();

   private Downloads() {
   }

   /**
    * The screen that takes the pushes from now on.
    */
   public static void register(BaseScreen screen) {
      target = screen;
   }

   /**
    * The screen takes no more pushes, unless another screen registered since.
    */
   public static void unregister(BaseScreen screen) {
      // Only the screen still registered can clear itself, so a late unregister from an old screen
      // leaves the newer one in place.
      if (target == screen) {
         target = null;
      }
   }

   /**
    * The item now downloads its image; the chunk pushes [hashUri, offset, length] carry the bytes.
    */
   public static void start(BaseItem item) {
      items.addElement(item);
   }

   public static void finish(BaseItem item) {
      items.removeElement(item);
   }

   /**
    * A dismissed invitation leaves the line and the next one is shown.
    */
   public static void remove(TimedAlert alert) {
      alerts.removeElement(alert);
      refresh();
   }

   /**
    * The shown invitation is answered: it is dismissed and the next one follows.
    */
   public static void resume() {
      // Does nothing when no invitation waits.
      if (!alerts.isEmpty()) {
         ((TimedAlert)alerts.elementAt(0)).dismiss();
      }
   }

   /**
    * Shows the first waiting invitation again, over whatever screen is open now.
    */
   public static void refresh() {
      // Nothing happens while the first invitation is already shown, which keeps invitations to
      // one at a time.
      if (!alerts.isEmpty() && !((TimedAlert)alerts.elementAt(0)).isShown()) {
         TimedAlert.showIfText((TimedAlert)alerts.elementAt(0));
      }
   }

   public static void dispatch(ArrayResult message) {
      if (CodecUtils.matches(message.tag, Codes.image)) {
         // The bytes follow this push's JSON, so they are read now, while ByteStore holds them.
         for (int i = 0; i < items.size(); i++) {
            BaseItem item = (BaseItem)items.elementAt(i);
            // Only the first item whose hash equals element 0 takes the chunk.
            if (item.getHashUri().equals(message.getString(0))) {
               // Element 1 is the offset in the image and element 2 the number of bytes taken from
               // ByteStore.
               int length = message.getInt(2);
               item.receiveImageChunk(message.getInt(1), length, ByteStore.getInstance().readBytes(length));
               return;
            }
         }
         return;
      }
      synchronized(queue) {
         queue.addElement(message);
         // The worker starts on the first push that is not an image chunk and is never replaced;
         // later pushes only wake it.
         if (worker == null) {
            worker = new Thread(new Downloads());
            worker.start();
         }
         // One notify is enough, since the worker is the only thread that waits on queue.
         queue.notify();
      }
   }

   public final void run() {
      while (true) {
         ArrayResult message;
         synchronized(queue) {
            while (queue.isEmpty()) {
               try {
                  // An interrupt is swallowed and the loop goes back to waiting until a push
                  // arrives.
                  queue.wait();
               } catch (InterruptedException e) {
               }
            }
            // First in, first out: pushes are delivered in the order they arrived.
            message = (ArrayResult)queue.elementAt(0);
            queue.removeElementAt(0);
         }
         // A failing delivery is printed and dropped, so the worker goes on with the next push.
         try {
            deliver(message);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private static void deliver(ArrayResult message) {
      // Read once, so a register or unregister during delivery cannot send one push down two
      // branches.
      BaseScreen screen = target;
      // Invitations join the line whatever screen is open.
      if (CodecUtils.matches(message.tag, Codes.invitation)) {
         alerts.addElement(new ConfirmPopup(message));
         refresh();
      } else if (screen instanceof TableUpdateListener) {
         // Table lobby: code 1 a player sat down at table [3], any other code one left it.
         if (message.code == 1) {
            ((TableUpdateListener)screen).addPlayer(message);
         } else {
            ((TableUpdateListener)screen).removePlayer(message);
         }
      } else if (screen instanceof RoomUpdateListener) {
         RoomUpdateListener lobby = (RoomUpdateListener)screen;
         // Codes other than 1 to 4 are ignored.
         if (message.code == 1) {
            lobby.addSeat(message);
         } else if (message.code == 2) {
            lobby.removeSeat(message);
         } else if (message.code == 3) {
            lobby.setChoice(message);
         } else if (message.code == 4) {
            lobby.setShowHelp(message);
         }
      } else if (screen instanceof TableScreen && CodecUtils.matches(message.tag, Codes.table)) {
         TableScreen game = (TableScreen)screen;
         // Codes other than 1 to 8 are dropped. Cases 3, 4, 6 and 7 cast the screen, and a failed
         // cast is thrown to run, which prints it.
         switch (message.code) {
            case 1:
               game.sendRequest(message);
               break;
            case 2:
               game.handleRequest(message);
               break;
            case 3:
               ((BaseGameScreen)game).onStatus(message);
               break;
            case 4:
               ((MessageHandler)game).applyUpdate(message);
               break;
            case 5:
               game.handleMessage(message);
               break;
            case 6:
               // Element 2 is the array of receiver names, copied into a String[] for showGift.
               JsonArray names = message.getArray(2);
               String[] receivers = new String[names.size()];
               for (int i = 0; i < receivers.length; i++) {
                  receivers[i] = names.getString(i);
               }
               ((MessageHandler)game).showGift(message.getString(0), message.getString(1), receivers, message.getString(3), message.getInt(4), message.getInt(5));
               break;
            case 7:
               ((MessageHandler)game).enterScreen(message.getString(0), message.getArray(1), message.getInt(2), message.getInt(3));
               break;
            case 8:
               game.update(message.getString(0), message.getString(1), message.getString(2));
               break;
         }
      } else if (screen instanceof MessageHandler) {
         ((MessageHandler)screen).dispatchMessage(message);
      }
   }
}

package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the game server: opens the socket, exchanges the session key, queues requests
 * for PacketSender, reads frames on its own thread and hands each reply to the target of its
 * request, in order, from update() on the UI thread. Binary data sent after a reply's JSON is
 * handed out by readBytes while that reply is handled.
 */
public final class ByteStore implements Runnable {
   private static ByteStore instance;
   public String host;
   public long lastSendTime;
   private boolean running;
   private final Vector queue = new Vector();
   private final Vector targets = new Vector();
   private final Vector received = new Vector();
   /**
    * One reused idle request with an empty JSON array body. Its replies drive the signal bars and
    * never go to a target.
    */
   private final Request idleRequest = new Request(Codes.idle, 0, 0, "[]".getBytes());
   private StreamConnection connection;
   private InputStream input;
   private OutputStream output;
   private byte[] blobs = new byte[0];
   private int blobOffset;
   private long lastReplyTime;
   private ConnectionListener app;
   private boolean lost;

   public static ByteStore getInstance() {
      if (instance == null) {
         instance = new ByteStore();
      }
      return instance;
   }

   static boolean isRunning(ByteStore store) {
      return store.running;
   }

   static Vector getQueue(ByteStore store) {
      return store.queue;
   }

   static OutputStream getOutput(ByteStore store) {
      return store.output;
   }

   static Request getIdleRequest(ByteStore store) {
      return store.idleRequest;
   }

   /**
    * Opens socket://host, answers the server's key offer with a session key and starts the writer
    * and reader threads. Throws when the server cannot be reached.
    */
   public final void connect(ConnectionListener app) throws Exception {
      // Closes any earlier connection first. That marks lost when it was running; clearing lost
      // just after keeps a reconnect from showing the error alert.
      this.setRunning(false);
      this.app = app;
      this.lost = false;
      // Old requests, targets and frames are dropped, so no reply of the earlier connection
      // reaches a new target.
      this.queue.removeAllElements();
      this.targets.removeAllElements();
      this.received.removeAllElements();
      this.connection = (StreamConnection)Connector.open("socket://" + this.host);
      this.input = this.connection.openInputStream();
      this.output = this.connection.openOutputStream();
      // The first frame is read here, before any thread starts: the key offer, a JSON array of two
      // strings.
      JsonArray offer = new JsonArray(CodecUtils.decodeText(this.readFrame().body));
      Request answer = new Request(Codes.session, 0, 0, CodecUtils.encodeText(CipherUtil.encryptToHex(offer.getString(0), offer.getString(1))));
      // From now on the idle request is sent encrypted with the session key.
      this.idleRequest.encrypted = 1;
      this.running = true;
      // The answer is first in the queue and has no target. running is set before the threads
      // start, so they do not stop at once.
      this.queue.addElement(answer);
      new PacketSender(this).start();
      new Thread(this).start();
   }

   public final void setRunning(boolean running) {
      // lost is set only on a change from running to stopped, so repeated stops report one loss.
      if (this.running && !running) {
         this.lost = true;
      }
      this.running = running;
      if (!running && this.connection != null) {
         try {
            this.connection.close();
            this.input.close();
            this.output.close();
         } catch (Exception e) {
         }
         // Wakes any thread waiting on the queue so it sees that running is false.
         synchronized(this.queue) {
            this.queue.notify();
         }
      }
   }

   /**
    * Queues a request, sent encrypted with the session key; its reply goes to target.
    */
   public final void enqueue(Request request, ResponseTarget target) {
      request.encrypted = 1;
      synchronized(this.queue) {
         // Target and request are added together under the queue lock, so targets keep request
         // order; update pairs replies with targets in that order.
         this.targets.addElement(target);
         this.queue.addElement(request);
         this.queue.notify();
      }
   }

   /**
    * Drops the replies still due to target.
    */
   public final void forget(ResponseTarget target) {
      synchronized(this.queue) {
         for (int i = 0; i < this.targets.size(); i++) {
            if (this.targets.elementAt(i) == target) {
               // The slot is nulled rather than removed so later replies still line up. The reply
               // for it is taken and dropped.
               this.targets.setElementAt(null, i);
            }
         }
      }
   }

   public final void run() {
      try {
         while (this.running) {
            Request frame = this.readFrame();
            synchronized(this.received) {
               this.received.addElement(frame);
            }
         }
      } catch (Exception e) {
         // Any read error, including a closed socket or a short packet, stops the connection and
         // marks it lost.
         this.setRunning(false);
      }
   }

   /**
    * Frame: 1 header byte (low 4 bits channel, bit 4 encrypted), a 4-byte little-endian length,
    * then the packet: 3 tag bytes, 1 byte, a 4-byte little-endian int and the body. Length bytes
    * 0C 00 00 00 give 12 bytes, a 4-byte body.
    */
   private Request readFrame() throws Exception {
      int header = this.input.read();
      byte[] length = this.readFully(4);
      byte[] packet = this.readFully(length[0] & 255 | (length[1] & 255) << 8 | (length[2] & 255) << 16 | (length[3] & 255) << 24);
      // A packet shorter than 8 bytes has no full header.
      if (header < 0 || packet.length < 8) {
         throw new ProtocolException("connection closed");
      }
      if ((header & 16) != 0) {
         // Decryption comes before the split, so the 8 header bytes are inside the encryption.
         packet = CipherUtil.decryptWithSessionKey(packet);
      }
      byte[] body = new byte[packet.length - 8];
      System.arraycopy(packet, 8, body, 0, body.length);
      Request request = new Request(new byte[]{packet[0], packet[1], packet[2]}, packet[3], packet[4] & 255 | (packet[5] & 255) << 8 | (packet[6] & 255) << 16 | (packet[7] & 255) << 24, body);
      request.channel = (byte)(header & 15);
      // >> binds tighter than &: header 0x13 gives channel 3 and encrypted 1.
      request.encrypted = header >> 4 & 1;
      return request;
   }

   private byte[] readFully(int n) throws Exception {
      byte[] data = new byte[n];
      for (int off = 0, got; off < n; off += got) {
         // read may return fewer bytes than asked, so this loops until n arrive; -1 means the
         // stream ended.
         if ((got = this.input.read(data, off, n - off)) < 0) {
            throw new ProtocolException("connection closed");
         }
      }
      return data;
   }

   /**
    * Hands the frames read so far to their targets; runs on the UI thread. A reply (JSON object)
    * goes to the target of the oldest unanswered request, a push (JSON array) to Downloads. The
    * signal bars follow the delay of the idle request's reply; a lost connection ends in the
    * error alert.
    */
   public final void update() {
      // The reader thread only sets lost; the alert is built here on the UI thread.
      if (this.lost) {
         this.lost = false;
         this.app.buildErrorDialog(1004);
      }
      long now = System.currentTimeMillis();
      // A send newer than the last idle reply means a reply is still awaited, so the bars follow
      // the growing wait.
      if (this.running && this.lastSendTime > this.lastReplyTime) {
         ScreenManager.getCanvas().updateBarLevel((int)(now - this.lastSendTime), false);
      }
      while (true) {
         Request frame;
         // The lock is held only to take one frame, so the reader is not blocked while replies are
         // handled.
         synchronized(this.received) {
            if (this.received.isEmpty()) {
               return;
            }
            frame = (Request)this.received.elementAt(0);
            this.received.removeElementAt(0);
         }
         // The body is JSON up to the first zero byte, and the bytes after it are binary data. A
         // 10-byte body with a zero at index 4 gives 4 JSON bytes and 5 data bytes; with no zero
         // there is no data.
         int end = 0;
         while (end < frame.body.length && frame.body[end] != 0) {
            end++;
         }
         // Replaced for each frame, so readBytes only returns data of the reply being handled.
         this.blobs = new byte[Math.max(0, frame.body.length - end - 1)];
         System.arraycopy(frame.body, frame.body.length - this.blobs.length, this.blobs, 0, this.blobs.length);
         this.blobOffset = 0;
         byte[] json = new byte[end];
         System.arraycopy(frame.body, 0, json, 0, end);
         frame.body = json;
         try {
            if (json.length > 0 && json[0] == '{') {
               ObjectResult result = new ObjectResult(frame);
               if (CodecUtils.matches(frame.tag, Codes.idle)) {
                  this.lastReplyTime = now;
                  ScreenManager.getCanvas().updateBarLevel((int)(now - this.lastSendTime), true);
               } else {
                  ResponseTarget target;
                  synchronized(this.queue) {
                     // Replies are paired with targets by order alone, not by tag.
                     target = (ResponseTarget)this.targets.elementAt(0);
                     this.targets.removeElementAt(0);
                  }
                  // A null slot comes from forget; its reply is dropped.
                  if (target != null) {
                     target.onResponse(result);
                  }
               }
            } else if (json.length > 0 && json[0] == '[') {
               // Arrays are pushes and take no target; a body starting with anything else is
               // ignored.
               Downloads.dispatch(new ArrayResult(frame));
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * The next n bytes of binary data sent with the reply being handled.
    */
   public final byte[] readBytes(int n) {
      // Returns fewer than n bytes when the data runs out, and an empty array for n of zero or
      // less or at the end.
      byte[] data = new byte[Math.max(0, Math.min(n, this.blobs.length - this.blobOffset))];
      System.arraycopy(this.blobs, this.blobOffset, data, 0, data.length);
      this.blobOffset += data.length;
      return data;
   }
}

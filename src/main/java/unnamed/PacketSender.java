package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Background writer that drains the owner's request queue and writes each request as one framed
 * packet; any write failure stops the owner and ends the thread.
 */
final class PacketSender extends Thread {
   private final ByteStore owner;

   PacketSender(ByteStore owner) {
      this.owner = owner;
   }

   public final void run() {
      while(ByteStore.isRunning(this.owner)) {
         Request request;
         synchronized(ByteStore.getQueue(this.owner)) {
            if(ByteStore.getQueue(this.owner).isEmpty()) {
               try {
                  // Waits at most 30 seconds, so an idle request still goes out about every 30
                  // seconds when nothing is queued.
                  ByteStore.getQueue(this.owner).wait(30000L);
               } catch (Exception e) {
               }
            }

            // nothing queued after the wait: send the idle request instead
            if(ByteStore.getQueue(this.owner).isEmpty()) {
                request = ByteStore.getIdleRequest(this.owner);
                // Records when the idle request was sent.
                this.owner.lastSendTime = System.currentTimeMillis();
            } else {
                // Oldest request goes first; it is taken and removed while the queue lock is held,
                // so no other thread can take the same one.
                request = (Request) ByteStore.getQueue(this.owner).elementAt(0);
                ByteStore.getQueue(this.owner).removeElementAt(0);
            }
         }

         try {
            OutputStream output = ByteStore.getOutput(this.owner);
             // Eight header bytes before the body: the first bytes come from the tag, byte 3 is
             // kind and bytes 4 to 7 hold code.
             byte[] packet = new byte[request.body.length + 8];
            // The tag is copied first so that kind and code, written next, overwrite bytes 3 to 7
            // if the tag is longer than three bytes.
            System.arraycopy(request.tag, 0, packet, 0, request.tag.length);
            packet[3] = request.kind;

             // request code as little-endian int at offset 4
             for(int i = 0; i < 4; ++i) {
                packet[i + 4] = (byte)(request.code >>> (i << 3));
             }

            System.arraycopy(request.body, 0, packet, 8, request.body.length);
            if(request.encrypted == 1) {
               // Only encrypted value 1 gets the session-key encryption, and this happens before
               // length is measured.
               packet = CipherUtil.encryptWithSessionKey(packet);
            }

             // Length is taken after encryption, so it counts the bytes actually written.
             int length = packet.length;
             ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // header byte: encryption flag in the high nibble, channel in the low nibble
            byte header = (byte)(request.encrypted << 4 & 240 | request.channel & 15);
            if(CodecUtils.matches(Codes.tag, request.tag) && request.kind == 1) {
               // Bit 0x20 is set only when the tag is Codes.tag and kind is 1; it shares
               // the high nibble with the encryption flag.
               header = (byte)(header | 32);
            }

            buffer.write(header);
            // Frame length follows as four little-endian bytes; for example 300 is written as 2C
            // 01 00 00.
            buffer.write((byte)length);
            buffer.write((byte)(length >>> 8));
            buffer.write((byte)(length >>> 16));
            buffer.write((byte)(length >>> 24));
            buffer.write(packet);
            // Header and packet go out in a single write so one frame is never split across two
            // calls.
            output.write(buffer.toByteArray());
            ByteStore.getOutput(this.owner).flush();
         } catch (Exception e) {
            // Any failure while sending stops the owner, so queued requests stay unsent.
            this.owner.setRunning(false);
            return;
         }
      }

   }
}

package standin;

import java.io.File;
import java.io.FileWriter;

/**
 * The README's start: the stand-in game server on a free 127.0.0.1 port, then the MIDlet in
 * MicroEmulator's window, pointed at it by the JAD attribute Server-Address. The server keeps its
 * accounts in standin-accounts.txt in user.home, beside the emulator's record stores.
 * Usage: java standin.Play app.MIDletClass [more MicroEmulator options]
 */
public final class Play {
   private Play() {
   }

   public static void main(String[] args) throws Exception {
      GameServer server = new GameServer(0, new File(System.getProperty("user.home"), "standin-accounts.txt"));
      server.inviteOnLogin = true;
      File jad = File.createTempFile("standin", ".jad");
      jad.deleteOnExit();
      try (FileWriter w = new FileWriter(jad)) {
         w.write("Server-Address: " + server.address() + "\n");
      }
      System.out.println("stand-in game server on " + server.address());
      String[] options = {"--propertiesjad", jad.getPath(), "--resizableDevice", "240", "320"};
      String[] all = new String[options.length + args.length];
      System.arraycopy(options, 0, all, 0, options.length);
      System.arraycopy(args, 0, all, options.length, args.length);
      org.microemu.app.Main.main(all);
   }
}

package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.Codes;
import unnamed.JsonArray;

/**
 * Stand-in for the game's server (not rebuilt): a plain TCP server on 127.0.0.1 that speaks the
 * client's framing (header byte, 4-byte little-endian length, 3-byte tag, kind, 4-byte
 * little-endian code, body; XOR chain with the session key when the 0x10 header bit is set),
 * offers an RSA key for the session key, and answers each request with the reply shape the
 * client's handler reads, computed from the request. Start: java standin.GameServer [port].
 */
public class GameServer {
   /** The version this server announces; the client's own version when not set. */
   static final String VERSION = System.getProperty("standin.version");
   static final boolean MANDATORY = Boolean.getBoolean("standin.mandatory");
   static final String THEME_ID = "T1";
   static final String THEME_NAME = "Plain";
   static final int THEME_INDEX = 1;
   static final int[] THEME_COLOURS = {0x202040, 0xFFFFFF, 0x102050, 0xFFCC00, 0x3060A0, 0xE0E0E0,
         0x000000, 0x80C0FF, 0x404060, 0xFF6060, 0x60FF60, 0x6060FF, 0xC0C0C0, 0x808080, 0xFFFFFF, 0x000000};

   final ServerSocket socket;
   final BigInteger modulus;
   final BigInteger exponent = BigInteger.valueOf(65537);
   final BigInteger privateExponent;
   final List<Session> sessions = new ArrayList<>();

   public GameServer(int port) throws IOException {
      socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
      SecureRandom random = new SecureRandom();
      BigInteger p = BigInteger.probablePrime(256, random);
      BigInteger q = BigInteger.probablePrime(256, random);
      modulus = p.multiply(q);
      privateExponent = exponent.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
      Thread acceptor = new Thread(this::acceptLoop, "standin-accept");
      acceptor.setDaemon(true);
      acceptor.start();
   }

   public int port() {
      return socket.getLocalPort();
   }

   public String address() {
      return "127.0.0.1:" + port();
   }

   public void close() throws IOException {
      socket.close();
      synchronized (sessions) {
         for (Session s : sessions) {
            s.close();
         }
      }
   }

   private void acceptLoop() {
      try {
         while (true) {
            Socket client = socket.accept();
            Session session = new Session(this, client);
            synchronized (sessions) {
               sessions.add(session);
            }
            Thread t = new Thread(session, "standin-session");
            t.setDaemon(true);
            t.start();
         }
      } catch (IOException e) {
         // closed
      }
   }

   public static void main(String[] args) throws Exception {
      GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 4668);
      System.out.println("stand-in game server on " + server.address());
      Thread.currentThread().join();
   }

   /** One client connection. */
   static class Session implements Runnable {
      final GameServer server;
      final Socket client;
      final DataInputStream in;
      final OutputStream out;
      byte[] key;

      Session(GameServer server, Socket client) throws IOException {
         this.server = server;
         this.client = client;
         this.in = new DataInputStream(client.getInputStream());
         this.out = client.getOutputStream();
      }

      void close() {
         try {
            client.close();
         } catch (IOException e) {
            // already closed
         }
      }

      public void run() {
         try {
            send(Codes.session, 0, 0, Json.arr(server.modulus.toString(16), server.exponent.toString(16)), null);
            while (true) {
               int header = in.read();
               if (header < 0) {
                  break;
               }
               byte[] len = new byte[4];
               in.readFully(len);
               byte[] packet = new byte[le(len, 0)];
               in.readFully(packet);
               if ((header & 0x10) != 0) {
                  packet = decrypt(packet);
               }
               byte[] tag = Arrays.copyOf(packet, 3);
               int kind = packet[3];
               int code = le(packet, 4);
               String body = new String(packet, 8, packet.length - 8, StandardCharsets.UTF_8);
               handle(tag, kind, code, body);
            }
         } catch (IOException e) {
            // client gone
         } finally {
            close();
            synchronized (server.sessions) {
               server.sessions.remove(this);
            }
         }
      }

      void handle(byte[] tag, int kind, int code, String body) throws IOException {
         if (is(tag, Codes.session)) {
            // "0x..." = RSA of the little-endian number: session key bytes, then 0x01 on top
            byte[] m = new BigInteger(body.trim().substring(2), 16).modPow(server.privateExponent, server.modulus).toByteArray();
            int start = m[0] == 0 ? 1 : 0;
            key = new byte[m.length - start - 1];
            for (int i = 0; i < key.length; i++) {
               key[i] = m[m.length - 1 - i];
            }
            return;
         }
         JsonArray args = body.startsWith("[") ? new JsonArray(body) : null;
         Reply reply = answer(tag, kind, code, args, body);
         send(reply.tag != null ? reply.tag : tag, kind, code, reply.json, reply.blobs);
      }

      /** The reply to one request; later issues' requests are answered by their own branches. */
      Reply answer(byte[] tag, int kind, int code, JsonArray args, String body) throws IOException {
         if (is(tag, Codes.idle)) {
            return Reply.ok(Json.arr());
         }
         if (is(tag, Codes.versionCheck)) {
            if (kind == 1) {
               return Reply.ok(Json.arr());
            }
            String version = VERSION != null ? VERSION : args.getString(0);
            return Reply.ok(Json.arr(version,
                  Json.arr("Version " + version, "http://" + server.address() + "/client.jad", MANDATORY,
                        "Changes in " + version),
                  server.address(), "STANDIN_UDT_" + Integer.toHexString(client.getPort()), 0));
         }
         if (is(tag, Codes.themeData)) {
            if (kind == 0) {
               if (THEME_ID.equals(args.getString(0))) {
                  return Reply.ok(Json.arr());
               }
               byte[] icon = png(12, 12, 0xFFCC00);
               byte[] splash = png(240, 320, THEME_COLOURS[2]);
               return Reply.ok(Json.arr(Json.arr(THEME_ID, icon.length), Json.arr(THEME_NAME, splash.length)), icon, splash);
            }
            Object[] data = new Object[17];
            data[0] = THEME_INDEX;
            for (int i = 0; i < 16; i++) {
               data[i + 1] = THEME_COLOURS[i];
            }
            byte[] top = png(240, 20, THEME_COLOURS[4]);
            byte[] bottom = png(240, 40, THEME_COLOURS[8]);
            byte[] overlay = png(240, 40, THEME_COLOURS[0]);
            return Reply.ok(Json.arr(Json.arr(data), top.length, bottom.length, overlay.length), top, bottom, overlay);
         }
         return Reply.error("unknown request " + new String(tag, StandardCharsets.US_ASCII));
      }

      synchronized void send(byte[] tag, int kind, int code, Object json, byte[][] blobs) throws IOException {
         ByteArrayOutputStream packet = new ByteArrayOutputStream();
         packet.write(tag, 0, 3);
         packet.write(kind);
         for (int i = 0; i < 4; i++) {
            packet.write(code >>> (8 * i));
         }
         packet.write(json.toString().getBytes(StandardCharsets.UTF_8));
         if (blobs != null && blobs.length > 0) {
            packet.write(0);
            for (byte[] b : blobs) {
               packet.write(b);
            }
         }
         byte[] p = packet.toByteArray();
         if (key != null) {
            p = encrypt(p);
         }
         ByteArrayOutputStream frame = new ByteArrayOutputStream();
         frame.write(key != null ? 0x10 : 0);
         for (int i = 0; i < 4; i++) {
            frame.write(p.length >>> (8 * i));
         }
         frame.write(p);
         out.write(frame.toByteArray());
         out.flush();
      }

      byte[] encrypt(byte[] p) {
         byte[] c = new byte[p.length];
         int prev = 0;
         for (int i = 0; i < p.length; i++) {
            prev = prev ^ p[i] ^ key[i % key.length];
            c[i] = (byte) prev;
         }
         return c;
      }

      byte[] decrypt(byte[] c) {
         byte[] p = new byte[c.length];
         int prev = 0;
         for (int i = 0; i < c.length; i++) {
            p[i] = (byte) (prev ^ c[i] ^ key[i % key.length]);
            prev = c[i];
         }
         return p;
      }
   }

   /** A reply body: JSON object text and the binary parts sent after it. */
   static class Reply {
      byte[] tag;
      String json;
      byte[][] blobs;

      static Reply ok(Object okJson, byte[]... blobs) {
         Reply r = new Reply();
         r.json = "{\"ok\":" + okJson + "}";
         r.blobs = blobs;
         return r;
      }

      static Reply data(int code, Object dataJson, byte[]... blobs) {
         Reply r = new Reply();
         r.json = "{\"code\":" + code + ",\"data\":" + dataJson + "}";
         r.blobs = blobs;
         return r;
      }

      static Reply error(String text) {
         Reply r = new Reply();
         r.json = "{\"error\":" + Json.str(text) + "}";
         return r;
      }

      Reply as(byte[] replyTag) {
         tag = replyTag;
         return this;
      }
   }

   static boolean is(byte[] tag, byte[] code) {
      return Arrays.equals(tag, code);
   }

   static int le(byte[] b, int off) {
      return (b[off] & 255) | (b[off + 1] & 255) << 8 | (b[off + 2] & 255) << 16 | (b[off + 3] & 255) << 24;
   }

   /** A plain one-colour PNG: the server's placeholder art. */
   static byte[] png(int w, int h, int rgb) throws IOException {
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(new Color(rgb));
      g.fillRect(0, 0, w, h);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
   }
}

/*
 * Runs a loopback TCP game server: a daemon acceptor thread opens a Session for every connection
 * and runs it on its own daemon thread. A Session first sends an RSA public key as hex, and the
 * client's encrypted reply sets its session key; after that, frames flagged with header bit 0x10
 * are XOR-chained both ways. Every later request is recorded in requests, routed by its 3-byte tag
 * through answer, home and the table or lobby handlers, and answered with Reply JSON under ok,
 * data, fail or error. Any PNG blobs follow the JSON after a zero byte. Accounts are shared by all
 * sessions under a lock on the map, and save writes them to the optional store file after changes.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
   static final String THEME_ID = "T1";
   static final String THEME_NAME = "Plain";
   static final int THEME_INDEX = 1;
   static final int[] THEME_COLOURS = {0x202040, 0xFFFFFF, 0x102050, 0xFFCC00, 0x3060A0, 0xE0E0E0,
         0x000000, 0x80C0FF, 0x404060, 0xFF6060, 0x60FF60, 0x6060FF, 0xC0C0C0, 0x808080, 0xFFFFFF, 0x000000};

   /** The version this server announces; the client's own version when not set. */
   public String version = System.getProperty("standin.version");
   public boolean mandatory = Boolean.getBoolean("standin.mandatory");
   final ServerSocket socket;
   final BigInteger modulus;
   final BigInteger exponent = BigInteger.valueOf(65537);
   final BigInteger privateExponent;
   final List<Session> sessions = new ArrayList<>();
   /** Every request read, as "TAG/kind body", for the tests. */
   public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());
   /** Accounts by lower-case name, in the order they registered. */
   final Map<String, Account> accounts = new LinkedHashMap<>();
   final List<String[]> news = new ArrayList<>();
   int guests;
   int invitations;
   /** Invite every player once, a few seconds after the first lobby (the README start sets it). */
   public boolean inviteOnLogin;
   /** The text file that keeps the accounts and the guest counter between starts, or null (memory only). */
   final File store;

   /** One registered player. */
   static class Account {
      String name;
      String pass;
      String email = "";
      String phone = "";
      String myPhone = "";
      int coins = 10000;
      boolean guest;
      int invitations;
      final List<String[]> messages = new ArrayList<>();
   }

   public GameServer(int port) throws IOException {
      this(port, null);
   }

   /** A server whose accounts are read from the store file, when it exists, and written to it. */
   public GameServer(int port, File store) throws IOException {
      this.store = store;
      if (store != null && store.exists()) {
         List<String> lines = Files.readAllLines(store.toPath(), StandardCharsets.UTF_8);
         guests = Integer.parseInt(lines.get(0));
         for (String line : lines.subList(1, lines.size())) {
            String[] f = line.split("\t", -1);
            Account a = new Account();
            a.name = f[0];
            a.pass = f[1];
            a.email = f[2];
            a.phone = f[3];
            a.myPhone = f[4];
            a.coins = Integer.parseInt(f[5]);
            a.guest = Boolean.parseBoolean(f[6]);
            accounts.put(a.name, a);
         }
      }
      socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
      SecureRandom random = new SecureRandom();
      BigInteger p = BigInteger.probablePrime(256, random);
      BigInteger q = BigInteger.probablePrime(256, random);
      modulus = p.multiply(q);
      privateExponent = exponent.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
      news.add(new String[] {"Welcome", "1", "The stand-in server is up. Register an account to play."});
      news.add(new String[] {"Tables", "0", "Poker, Xito, Lieng, Phom and the tile game have tables open."});
      Thread acceptor = new Thread(this::acceptLoop, "standin-accept");
      acceptor.setDaemon(true);
      acceptor.start();
   }

   /** An account that registered earlier. */
   public void addAccount(String name, String pass, String email) {
      Account a = new Account();
      a.name = name;
      a.pass = pass;
      a.email = email;
      synchronized (accounts) {
         accounts.put(name, a);
      }
   }

   /** Writes the accounts (one a line, fields split by tabs) and the guest counter to the store file. */
   void save() {
      if (store == null) {
         return;
      }
      synchronized (accounts) {
         StringBuilder text = new StringBuilder().append(guests).append('\n');
         for (Account a : accounts.values()) {
            text.append(String.join("\t", a.name, a.pass, a.email, a.phone, a.myPhone, String.valueOf(a.coins), String.valueOf(a.guest))).append('\n');
         }
         try {
            store.getParentFile().mkdirs();
            Files.write(store.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
         } catch (IOException e) {
            throw new UncheckedIOException(e);
         }
      }
   }

   /** Pushes an invitation to a table of this game to the player's connection. */
   public void invite(String name, String game, String from) throws IOException {
      for (Session s : sessionsOf(name)) {
         s.send(Codes.invitation, 0, 0, Json.arr("INV" + (++invitations), game, "1", "1", "1", "",
               from + " invites you to a " + game + " table."), null);
      }
   }

   /** Invites the player once, 5 s after the first lobby (whose replies carry the table images). */
   void inviteLater(Account a) {
      if (!inviteOnLogin || a.invitations++ > 0) {
         return;
      }
      new java.util.Timer(true).schedule(new java.util.TimerTask() {
         public void run() {
            try {
               invite(a.name, "POKER", "Stand-in");
            } catch (IOException e) {
               // the player left
            }
         }
      }, 5000);
   }

   List<Session> sessionsOf(String name) {
      List<Session> found = new ArrayList<>();
      synchronized (sessions) {
         for (Session s : sessions) {
            if (s.user != null && s.user.name.equals(name)) {
               found.add(s);
            }
         }
      }
      return found;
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
      Account user;
      /** The table this player sits at, or null. */
      GameTable table;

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
            if (table != null) {
               try {
                  table.leave(this);
               } catch (IOException e) {
                  // the others' connections are gone too
               }
            }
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
         server.requests.add(new String(tag, StandardCharsets.US_ASCII) + "/" + kind + " " + body);
         JsonArray args = body.startsWith("[") ? new JsonArray(body) : null;
         Reply reply = answer(tag, kind, code, args, body);
         send(reply.tag != null ? reply.tag : tag, kind, code, reply.json, reply.blobs);
      }

      /** The reply to one request. */
      Reply answer(byte[] tag, int kind, int code, JsonArray args, String body) throws IOException {
         if (is(tag, Codes.idle)) {
            return Reply.ok(Json.arr());
         }
         if (is(tag, Codes.versionCheck)) {
            if (kind == 1) {
               return Reply.ok(Json.arr(Json.obj("en", "English", "up", "ENGLISH (CAPITALS)")));
            }
            String version = server.version != null ? server.version : args.getString(0);
            return Reply.ok(Json.arr(version,
                  Json.arr("Version " + version, "http://" + server.address() + "/client.jad", server.mandatory,
                        "Changes in " + version),
                  server.address(), "STANDIN_UDT_" + Integer.toHexString(client.getPort()), 0));
         }
         if (is(tag, Codes.language)) {
            return language(kind, args);
         }
         if (is(tag, Codes.LOGIN)) {
            return login(kind, args);
         }
         if (is(tag, Codes.register)) {
            return register(args);
         }
         if (is(tag, Codes.logout)) {
            Account was = user;
            user = null;
            return was == null ? Reply.ok(Json.arr()) : Reply.ok(Json.arr(was.name, "Coins: " + was.coins));
         }
         if (user == null && !is(tag, Codes.themeData) && !is(tag, Codes.image)) {
            return Reply.error("Log in first.");
         }
         if (is(tag, Codes.TITLE)) {
            return Reply.data(0, Json.obj("title", "Hello " + user.name + ", " + server.accounts.size() + " players"));
         }
         if (is(tag, Codes.HOME)) {
            Object[] tiles = new Object[TILES.length];
            for (int i = 0; i < TILES.length; i++) {
               tiles[i] = Json.arr(TILES[i][0], TILES[i][1], "tile_" + TILES[i][0].toLowerCase());
            }
            return Reply.ok(Json.arr(Json.arr(tiles), "home_top"));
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
         if (is(tag, Codes.image)) {
            if (kind == 2 || kind == 5) {
               return kind == 2 ? Lobby.images(args) : Lobby.avatar(this, args.getString(0));
            }
            if (kind == 0) {
               byte[] image = art(args.getString(0));
               return Reply.ok(Json.arr(args.getString(0), image.length), image);
            }
            Object[] entries = new Object[args.size()];
            byte[][] images = new byte[args.size()][];
            for (int i = 0; i < entries.length; i++) {
               images[i] = art(args.getString(i));
               entries[i] = Json.arr(args.getString(i), images[i].length);
            }
            return Reply.ok(Json.arr(entries), images);
         }
         return home(tag, kind, code, args, body);
      }

      Reply language(int kind, JsonArray args) throws IOException {
         if (kind != 0) {
            return Reply.ok(Json.arr("Sent: " + args.getString(0)));
         }
         String code = args.getString(0);
         if (!code.equals("en") && !code.equals("up")) {
            return Reply.fail(1, "Unknown language " + code);
         }
         if (args.getBoolean(1)) {
            return Reply.data(0, Json.obj("language", code));
         }
         byte[] labels = labels(code);
         return Reply.data(0, Json.obj("language", code, "src_len", labels.length), labels);
      }

      /** The label text of a language: the client's own English labels, or them in capitals (the "xxx" slots kept). */
      static byte[] labels(String code) throws IOException {
         try (java.io.InputStream in = GameServer.class.getResourceAsStream("/label.dat")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
               out.write(buffer, 0, n);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return (code.equals("up") ? text.toUpperCase().replace("XXX", "xxx") : text).getBytes(StandardCharsets.UTF_8);
         }
      }

      Reply login(int kind, JsonArray args) {
         synchronized (server.accounts) {
            if (kind == 0) {
               Account a = server.accounts.get(args.getString(0).toLowerCase());
               if (a == null) {
                  return Reply.error("There is no account named " + args.getString(0) + ".");
               }
               if (!a.pass.equals(args.getString(1))) {
                  return Reply.error("Wrong password for " + a.name + ".");
               }
               user = a;
               return Reply.ok(Json.arr(a.name, a.coins, "avatar_" + a.name, ""));
            }
            if (kind == 4) {
               String name = args.getString(0);
               String contact = args.getString(1);
               for (Account a : server.accounts.values()) {
                  if ((name.length() > 0 && a.name.equalsIgnoreCase(name)) || (contact.length() > 0 && a.email.equalsIgnoreCase(contact))) {
                     return Reply.ok(Json.arr("The password of " + a.name + " was sent to " + (a.email.length() > 0 ? a.email : "its owner") + "."));
                  }
               }
               return Reply.error("No account matches " + (name.length() > 0 ? name : contact) + ".");
            }
            if (args.size() == 2) {
               Account a = new Account();
               a.name = "guest" + (++server.guests);
               a.pass = Integer.toHexString(new SecureRandom().nextInt());
               a.guest = true;
               server.accounts.put(a.name, a);
               server.save();
               return Reply.ok(Json.arr(a.name, a.pass));
            }
            String email = args.getString(1);
            for (Account a : server.accounts.values()) {
               if (a.email.equalsIgnoreCase(email)) {
                  return a.pass.equals(args.getString(2)) ? Reply.data(0, Json.obj("userid", a.name, "password", a.pass))
                        : Reply.fail(2, "Wrong password for " + email + ".");
               }
            }
            if (email.indexOf('@') <= 0 || args.getString(2).length() == 0) {
               return Reply.fail(3, "No " + args.getString(0) + " account for " + email + ".");
            }
            Account a = new Account();
            a.name = email.substring(0, email.indexOf('@')).toLowerCase();
            a.pass = args.getString(2);
            a.email = email;
            server.accounts.put(a.name, a);
            server.save();
            return Reply.data(0, Json.obj("userid", a.name, "password", a.pass));
         }
      }

      Reply register(JsonArray args) {
         String name = args.getString(0).toLowerCase();
         synchronized (server.accounts) {
            if (name.length() == 0 || args.getString(1).length() == 0) {
               return Reply.error("A name and a password are needed.");
            }
            if (server.accounts.containsKey(name)) {
               return Reply.error("The name " + name + " is taken.");
            }
            Account a = new Account();
            a.name = name;
            a.pass = args.getString(1);
            a.email = args.getString(2).indexOf('@') > 0 ? args.getString(2) : "";
            a.phone = args.getString(3);
            server.accounts.put(name, a);
            server.save();
            return Reply.ok(Json.arr("Welcome, " + name, "Your account " + name + " is ready with " + a.coins
                  + " coins. Log in with your name and password."));
         }
      }

      /** The requests of the home screen and the screens it opens, then those of tables and lobbies. */
      Reply home(byte[] tag, int kind, int code, JsonArray args, String body) throws IOException {
         if (is(tag, Codes.contentList)) {
            Object[] items = new Object[server.news.size()];
            for (int i = 0; i < items.length; i++) {
               String[] n = server.news.get(i);
               items[i] = Json.obj("title", n[0], "type", Integer.parseInt(n[1]), "content", n[2]);
            }
            return Reply.data(0, Json.arr(items));
         }
         if (is(tag, Codes.categoryList)) {
            if (args.getString(0).equals("/apis/leaderboard/listcates")) {
               return Reply.data(0, Json.obj("content", Json.obj("title", "Leaderboard", "cates", Json.arr(
                     Json.obj("catename", "Richest", "cid", "1", "tags", Json.arr(
                           Json.obj("title", "All", "url", "/apis/leaderboard/all"),
                           Json.obj("title", "Guests", "url", "/apis/leaderboard/guests")))))));
            }
            boolean guests = args.getString(0).endsWith("/guests");
            List<Account> rows = new ArrayList<>();
            synchronized (server.accounts) {
               for (Account a : server.accounts.values()) {
                  if (!guests || a.guest) {
                     rows.add(a);
                  }
               }
            }
            rows.sort((a, b) -> b.coins - a.coins);
            Object[] items = new Object[rows.size()];
            for (int i = 0; i < items.length; i++) {
               items[i] = Json.obj("username", rows.get(i).name, "ncoin", rows.get(i).coins, "avatar", "avatar_" + rows.get(i).name);
            }
            return Reply.data(0, Json.obj("content", Json.arr(items)));
         }
         if (is(tag, Codes.shop)) {
            return shop(kind, args);
         }
         if (is(tag, Codes.itemEdit)) {
            return Reply.ok(Json.arr(user.coins, "avatar_" + user.name, Json.arr(Json.arr("Account", user.name),
                  Json.arr("Coins", String.valueOf(user.coins)), Json.arr("Top-up", "not paid"))));
         }
         if (is(tag, Codes.gameList) && kind == 0) {
            String caption = args.getString(0);
            if (caption.equals("MEWE")) {
               int online;
               synchronized (server.sessions) {
                  online = server.sessions.size();
               }
               return Reply.ok(Json.arr(Json.arr(Json.arr(online, server.accounts.size()), Json.arr(user.coins, 100000)),
                     Json.arr(Json.arr("Players", "Online", "accounts"), Json.arr("Coins", "Coins", "goal"))));
            }
            if (caption.equals("FRIENDS")) {
               return Reply.ok(Json.arr(Json.arr("Friends", "Players on this server", 0), Json.arr("Invite", "Tell a friend", 1),
                     Json.arr("Settings", "Who may add you", 2)));
            }
            return lobby(caption);
         }
         if (is(tag, Codes.contact)) {
            return Reply.fail(1, kind == 0 ? "Your details were sent to " + args.getString(0) + "."
                  : "Sending " + args.getInt(2) + " coins to " + args.getString(0) + " needs the operator.");
         }
         if (is(tag, Codes.friendList)) {
            if (kind == 1) {
               unnamed.JsonObject profile = new unnamed.JsonObject(body);
               user.myPhone = profile.getObject("myprofile").getString("phone");
               server.save();
               return Reply.ok(Json.obj("msg", "Phone " + user.myPhone + " saved.", "num", 1));
            }
            List<Account> others = new ArrayList<>();
            synchronized (server.accounts) {
               for (Account a : server.accounts.values()) {
                  if (a != user) {
                     others.add(a);
                  }
               }
            }
            int offset = args.getInt(0);
            int end = Math.min(others.size(), offset + 5);
            Object[] rows = new Object[Math.max(0, end - offset)];
            for (int i = offset; i < end; i++) {
               Account a = others.get(i);
               rows[i - offset] = Json.arr(a.name, a.coins + "$", a.myPhone, a.guest, "");
            }
            return Reply.ok(Json.arr(end >= others.size(), Json.arr(rows)));
         }
         if (is(tag, Codes.friendInvite)) {
            return Reply.ok(Json.arr());
         }
         if (is(tag, Codes.friendSettings)) {
            return Reply.ok(Json.arr(Json.arr("Guests may add me", "guests", "", true, ""), Json.arr("Show my coins", "coins", "", false, "")));
         }
         if (is(tag, Codes.selection)) {
            Object[] keys = new Object[args.size()];
            for (int i = 0; i < keys.length; i++) {
               keys[i] = Json.arr(args.getArray(i).getString(0));
            }
            return Reply.ok(Json.arr(keys));
         }
         if (is(tag, Codes.support)) {
            return support(kind, args);
         }
         if (is(tag, Codes.miniGame)) {
            if (kind == 1) {
               int roll = 1 + new SecureRandom().nextInt(6);
               return Reply.ok(Json.arr(args.getString(0) + " rolled " + roll + "."));
            }
            Object[] rows = new Object[Math.min(3, 7 - args.getInt(2))];
            for (int i = 0; i < rows.length; i++) {
               rows[i] = Json.arr("Prize " + (args.getInt(2) + i + 1), 100 * (i + 1), "prize" + i);
            }
            return Reply.ok(Json.arr(7, Json.arr(rows)));
         }
         if (is(tag, Codes.invitation)) {
            return Reply.ok(Json.arr());
         }
         Reply games = table != null ? table.answer(this, tag, kind, code, args) : null;
         if (games == null) {
            games = Lobby.answer(this, tag, kind, code, args);
         }
         return games != null ? games : Reply.error("unknown request " + new String(tag, StandardCharsets.US_ASCII));
      }

      Reply shop(int kind, JsonArray args) {
         if (kind == 1) {
            JsonArray ids = args.getArray(4);
            int total = args.getInt(3) * ids.size();
            if (total == 0) {
               return Reply.fail(1, "Choose who gets it.");
            }
            synchronized (server.accounts) {
               if (total > user.coins) {
                  return Reply.fail(1, "Not enough coins: " + total + " needed, " + user.coins + " held.");
               }
               user.coins -= total;
               server.save();
            }
            if (table != null) {
               table.relay(this, Codes.shop, args);
            }
            return Reply.data(0, Json.obj("money", user.coins, "table_money", table != null ? table.stack(this) : 0, "total_price", total));
         }
         String path = args.getString(0);
         Object content;
         if (path.equals("/apis/shopping/listcates")) {
            content = Json.obj("cates", Json.arr(
                  Json.obj("cate_name", "Gifts", "url", "/apis/shopping/gifts", "cate_id", "1"),
                  Json.obj("cate_name", "Drinks", "url", "/apis/shopping/drinks", "cate_id", "2")));
         } else {
            String cat = path.substring(path.lastIndexOf('/') + 1);
            Object[] items = new Object[4];
            for (int i = 0; i < items.length; i++) {
               items[i] = Json.obj("item_id", 10 * args.getInt(1) + i, "item_name", cat + " " + (i + 1), "item_url", cat + i, "item_url_large", cat + i + "_large", "ncoin", 50 * (i + 1));
            }
            content = Json.arr(items);
         }
         Reply r = new Reply();
         r.json = Json.obj("code", 0, "path", path, "data", Json.obj("content", content)).toString();
         return r;
      }

      Reply support(int kind, JsonArray args) {
         List<String[]> messages = user.messages;
         switch (kind) {
            case 1: {
               int offset = args.getInt(0);
               int end = Math.min(messages.size(), offset + 5);
               Object[] rows = new Object[Math.max(0, end - offset)];
               for (int i = offset; i < end; i++) {
                  String[] m = messages.get(i);
                  rows[i - offset] = Json.arr(String.valueOf(i), m[0], m[1], m[2]);
               }
               return Reply.ok(Json.arr(end >= messages.size(), Json.arr(rows)));
            }
            case 2: {
               int i = Integer.parseInt(args.getString(0));
               String[] m = messages.get(i);
               return Reply.ok(Json.arr("Message " + (i + 1), m[0], m[1], m[2]));
            }
            case 3:
               return Reply.ok(Json.arr("0123456789"));
            case 4:
               return Reply.ok(Json.arr(Json.arr("rules", "Rules"), Json.arr("coins", "Coins"), Json.arr("account", "Account")));
            case 5:
               return Reply.ok(Json.arr("Help on " + args.getString(0) + ": ask the support if the answer is not here."));
            case 6:
               return Reply.ok(Json.arr("Stand-in game server at " + server.address() + "."));
            case 7:
            case 8: {
               String text = args.getString(0);
               messages.add(new String[] {text, "from " + user.name, "waiting for an answer"});
               if (kind == 8 && table != null) {
                  table.relay(this, Codes.support, args);
               }
               return Reply.ok(Json.arr(kind == 7 ? "Message sent." : text));
            }
            default:
               return Reply.ok(Json.arr());
         }
      }

      Reply lobby(String caption) throws IOException {
         return Lobby.menu(this, caption);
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

      static Reply fail(int code, String text) {
         Reply r = new Reply();
         r.json = "{\"code\":" + code + ",\"msg\":" + Json.str(text) + "}";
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

   /** The home tiles: caption (the code the client sends back) and name. */
   static final String[][] TILES = {{"POKER", "Poker"}, {"XITO", "Xito"}, {"LIENG", "Lieng"}, {"1", "Phom"}, {"2", "Tiles"},
         {"ANNOUNCE", "News"}, {"LEADERBOARD", "Leaders"}, {"CHARGING", "Top-up"}, {"FRIENDS", "Friends"},
         {"HELP", "Help"}, {"MEWE", "Mewe"}, {"SONGBAC", "Song bac"}, {"support@example.com", "Mail us"},
         {"0123456789", "Call us"}};

   /** The placeholder image of a key: a 40x40 square in a colour taken from the key. */
   static byte[] art(String key) throws IOException {
      return png(40, 40, key.hashCode() & 0xFFFFFF);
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

/*
 * Keeps the app's settings in static fields and mirrors them in the encrypted "setting" record
 * store, whose record IDs have the fixed meanings listed on the class. loadSettings must run
 * first. It opens the store and either reads every record back or, when the store is new, damaged
 * or saved by another app version, recreates it from the current field values through
 * writeAllRecords. Later writers replace single records by ID: saveSettings writes record 1,
 * saveRecord writes any record, and saveAccount and switchAccount write the account map in record
 * 7. The task methods choose primary or alternate credentials through mode, and the credential
 * getters follow mode.
 */
package unnamed;

import app.ResourceCache;
import app.iBet_88;

import java.util.Enumeration;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Settings store layout, in the order writeAllRecords adds to an empty store: 1 [enabled, user,
 * pass, stage], 2 version, 3 host, 4 app version, 5 [altUser, altPass], 6 imeiTag, 7 encoded
 * account map, 8 the encoded language list languageMap ({code: name}; empty when built).
 */
public final class AppSettings {
	public static String imeiTag;
	  public static int version = 10;
	  private static String serverAddress;
	  private static RecordStoreWrapper settingsStore;
	  public static String channelCode = "d86";
	  private static String title;
	  /**
	   * Set to 1 by startPrimaryTask and -1 by startAltTask. Any value other than -1, including
	   * the initial 0, makes getPrimaryUser and getPrimaryPass return the primary pair.
	   */
	  public static int mode;
	  public static int stage;
	  private static String primaryUser;
	  private static String altUser;
	  private static String lowerName;
	  private static String primaryPass;
	  private static String altPass;
	  public static boolean enabled=false;
	  /**
	   * Written both by setPending, which stores its code here, and by updateBalance.
	   */
	  public static int coins;
	  public static String pendingText;
	  public static String pendingKey;
	  public static String pendingSecret;
	  /**
	   * Key of the selected account in record 7. Stays null until a map with a "current" entry is
	   * applied.
	   */
	  public static String currentAccount;
	  public static JsonObject languageMap;
	  public static int serverOption;
	  public static int userId;
	  public static String userName = "";
	  public static Popup pending;

	  static {
	    // IMEI
	    String val = System.getProperty("com.nokia.mid.imei");
	    // Each fallback runs only while every earlier property gave null, so the order of these
	    // checks decides which property wins.
	    if (val == null) {
	      val = System.getProperty("imei");
	    }
	    if (val == null) {
	      val = System.getProperty("IMEI");
	    }
	    if (val == null) {
	      val = System.getProperty("com.imei");
	    }
	    if (val == null) {
	      val = System.getProperty("com.samsung.imei");
	    }
	    if (val == null) {
	      val = System.getProperty("com.samsung.IMEI");
	    }
	    if (val == null) {
	      val = System.getProperty("com.sonyericsson.imei");
	    }
	    if (val == null) {
	      val = System.getProperty("com.lge.imei");
	    }
	    if (val == null) {
	      val = System.getProperty("com.3g.net.phone.imei");
	    }
	    if (val == null) {
	      val = System.getProperty("com.siemens.imei");
	    }
	    if (val == null) {
	      val = System.getProperty("com.siemens.IMEI");
	    }
	    if (val == null) {
	      val = System.getProperty("com.motorola.IMEI");
	    }
	    // An empty value is treated like a missing one. imeiTag never stays null, which
	    // writeAllRecords relies on when it calls getBytes on it.
	    if (val == null || val.length() == 0) {
	      imeiTag = "";
	    } else {
	      imeiTag = new StringBuffer().append("IMEI").append(val).toString();
	    }
	    serverAddress = "203.0.113.73:4668";
	    title = "";
	    primaryUser = "";
	    altUser = "";
	    lowerName = "";
	    primaryPass = "";
	    altPass = "";
	    enabled = false;
	    pendingText = "";
	    pendingKey = null;
	    pendingSecret = null;
	    currentAccount = null;
	  }

	  /**
	   * Decodes record 7 on every call. A name equal to "current" also matches, because that entry
	   * lives in the same map.
	   */
	  public static boolean hasAccount(String username) throws RecordStoreException {
	    JsonObject data = new JsonObject(CodecUtils.decodeText(settingsStore.getRecord(7)));
	    return data.hasKey(username);
	  }

	  /**
	   * Does nothing when the map has no "current" entry. Otherwise it passes the string stored
	   * under that account's key to ResourceCache.parseLabels, then rebuilds Assets.optionLabels
	   * from labels 62, 59, 60 and 61 in that order.
	   */
	  private static void applyCurrentAccount(JsonObject data) {
	    if ((currentAccount = data.getString("current")) != null) {
	      ResourceCache.parseLabels(data.getString(currentAccount));
	      Assets.optionLabels = new String[]{ResourceCache.getLabel(62), ResourceCache.getLabel(59), ResourceCache.getLabel(60), ResourceCache.getLabel(61)};
	    }
	  }

	  /**
	   * The map holds the "current" entry plus one entry per account. Once it has more than two
	   * keys, one key is dropped before the new pair is added, namely whichever key data.keys()
	   * yields first. Example: {current, a, b} has three keys, loses one, then gains the new user
	   * and "current".
	   */
	  public static void saveAccount(String username, String password) throws RecordStoreException {
	    JsonObject data = new JsonObject(CodecUtils.decodeText(settingsStore.getRecord(7)));
	    if (data.size() > 2) {
	      Enumeration keys = data.keys();
	      data.remove((String)keys.nextElement());
	    }
	    currentAccount = username;
	    data.put(username, password);
	    data.put("current", username);
	    settingsStore.setRecord(7, CodecUtils.encodeText(data.toString()));
	    applyCurrentAccount(data);
	  }

	  /**
	   * Changes only the "current" entry and leaves the stored account pairs as they are.
	   */
	  public static void switchAccount(String username) throws RecordStoreException {
	    JsonObject data = new JsonObject(CodecUtils.decodeText(settingsStore.getRecord(7)));
	    currentAccount = username;
	    data.put("current", username);
	    settingsStore.setRecord(7, CodecUtils.encodeText(data.toString()));
	    applyCurrentAccount(data);
	  }

	  public static void loadSettings() throws RecordStoreException {
	    settingsStore = RecordStoreWrapper.open("setting", true);
	    // A store that has records is read back in full. Any exception while reading, or a saved
	    // app version that differs from iBet_88.version, falls through to deleting and recreating
	    // the store.
	    if (settingsStore.store.getNumRecords() > 0) {
	      try {
	        JsonArray primaryData = new JsonArray(new String(settingsStore.getRecord(1)));
	        enabled = primaryData.getBoolean(0);
	        // User, password and stage are read only when the saved flag is set. Otherwise the
	        // fields keep their earlier values, and the rebuild below writes those out.
	        if (enabled) {
	          primaryUser = primaryData.getString(1);
	          primaryPass = primaryData.getString(2);
	          stage = (int)primaryData.getLong(3);
	        }

	        version = Integer.parseInt(new String(settingsStore.getRecord(2)));
	        ByteStore.getInstance().host = new String(settingsStore.getRecord(3));
	        String savedVersion = new String(settingsStore.getRecord(4)).trim();
	        JsonArray altData = new JsonArray(new String(settingsStore.getRecord(5)));
	        altUser = altData.getString(0);
	        altPass = altData.getString(1);
	        imeiTag = new String(settingsStore.getRecord(6));
	        applyCurrentAccount(new JsonObject(CodecUtils.decodeText(settingsStore.getRecord(7))));
	        languageMap = new JsonObject(CodecUtils.decodeText(loadExtra(8)));
	        
	        // The same app version keeps the stored settings.
	        if (savedVersion.equals(iBet_88.version)) {
	          return;
	        }
	      } catch (Exception e) {
	        // Damaged data leads to the rebuild below.
	      }

	      // The store is closed first because RecordStore.deleteRecordStore cannot delete an open
	      // store. Failures here are ignored, and reopening creates the store empty when the
	      // delete worked.
	      try {
	        settingsStore.store.closeRecordStore();
	        RecordStore.deleteRecordStore("setting");
	      } catch (Exception e) {
	      }
	      settingsStore = RecordStoreWrapper.open("setting", true);
	    }

	    // Reached for a new or rebuilt store. The default address becomes the host, enabled is
	    // forced on, and eight records are added, so they get IDs 1 to 8 and record 8 is read back
	    // as the empty language map.
	    ByteStore.getInstance().host = serverAddress;
	    enabled = true;
	    writeAllRecords(buildSettings(true, primaryUser, primaryPass, stage), version);
	    languageMap = new JsonObject(CodecUtils.decodeText(loadExtra(8)));
	  }

	  /**
	   * Sets the primary credentials, enabled and stage as side effects, then returns the bytes of
	   * [enabledValue, username, password, stageValue].
	   */
	  private static byte[] buildSettings(boolean enabledValue, String username, String password, int stageValue) {
	    setPrimaryCredentials(username, password);
	    JsonBuilder builder = new JsonBuilder();
	    enabled = enabledValue;
	    return builder.beginArray()
	      .writeBoolean(enabledValue)
	      .writeValue(username)
	      .writeValue(password)
	      .writeInt(stage = stageValue)
	      .endArray()
	      .toString()
	      .getBytes();
	  }

	  /**
	   * Also stores the pair as the alternate credentials, so record 5 and the fields stay in
	   * step.
	   */
	  public static byte[] encodeCredentials(String username, String password) {
	    JsonBuilder builder = new JsonBuilder();
	    altUser = username;
	    altPass = password;
	    return builder.beginArray()
	      .writeValue(username)
	      .writeValue(password)
	      .endArray()
	      .toString()
	      .getBytes();
	  }

	  /**
	   * Always returns null, so a caller can close the store and clear its own field in one
	   * assignment. Close errors and a null store are ignored.
	   */
	  public static RecordStoreWrapper closeStore(RecordStoreWrapper store) {
	    if (store != null) {
	      try {
	        store.store.closeRecordStore();
	      } catch (Exception e) {
	      }
	    }
	    return null;
	  }

	  /**
	   * Enters primary mode: sets the title, the pending code and text, and the primary
	   * credentials. The reserved argument is not read.
	   */
	  public static void startPrimaryTask(String name, String username, String password, int code, String text, String reserved) {
	    title = name;
	    mode = 1;
	    setPending(code, text);
	    setPrimaryCredentials(username, password);
	    userName = username;
	  }

	  /**
	   * Enters alternate mode with the stored alternate user as userName. The primary credentials
	   * are left unchanged.
	   */
	  public static void startAltTask(String name, int code, String text, String reserved) {
	    title = name;
	    mode = -1;
	    setPending(code, text);
	    userName = altUser;
	  }

	  /**
	   * The coins a game reports; only the logged-in user's balance is kept.
	   */
	  public static void updateBalance(int balance, String name) {
	    // name must not be null. A report for any other user leaves coins unchanged.
	    if (name.equals(userName)) {
	      coins = balance;
	    }
	  }

	  public static void setPending(int code, String text) {
	    // The code goes into coins, the same field that updateBalance writes.
	    coins = code;
	    pendingText = text;
	  }

	  /**
	   * Only replaces a record. Errors, including an ID that does not exist yet, are swallowed.
	   */
	  public static void saveRecord(byte[] data, int id) {
	    try {
	      settingsStore.setRecord(id, data);
	    } catch (Exception e) {
	    }
	  }

	  /**
	   * Builds record 1 first, which also updates the primary fields, enabled and stage. An empty
	   * store gets the whole eight-record layout; otherwise only record 1 is replaced. Errors are
	   * swallowed.
	   */
	  public static void saveSettings(boolean enabled, String username, String password, int stage) {
	    try {
	      byte[] settings = buildSettings(enabled, username, password, stage);
	      if (settingsStore.store.getNumRecords() == 0) {
	        writeAllRecords(settings, version);
	        return;
	      }
	      settingsStore.setRecord(1, settings);
	    } catch (Exception e) {
	    }
	  }

	  /**
	   * IDs follow the order of the addRecord calls, so this must run on an empty store and the
	   * calls must keep the layout order. Record 3 gets serverAddress, and records 7 and 8 both
	   * start as an encoded empty object.
	   */
	  private static void writeAllRecords(byte[] settings, int version) throws RecordStoreException {
	    settingsStore.addRecord(settings);
	    settingsStore.addRecord(String.valueOf(version).getBytes());
	    settingsStore.addRecord(serverAddress.getBytes());
	    settingsStore.addRecord(iBet_88.version.getBytes());
	    settingsStore.addRecord(encodeCredentials(altUser, altPass));
	    settingsStore.addRecord(imeiTag.getBytes());
	    settingsStore.addRecord(CodecUtils.encodeText(new JsonObject("{}").toString()));
	    settingsStore.addRecord(CodecUtils.encodeText(new JsonObject("{}").toString()));
	  }

	  /**
	   * Returns the decrypted record, or null after printing the stack trace when the record
	   * cannot be read.
	   */
	  public static byte[] loadExtra(int id) {
	    try {
	      return settingsStore.getRecord(id);
	    } catch (Exception e) {
	      e.printStackTrace();
	      return null;
	    }
	  }

	  public static String getTitle() {
	    return title;
	  }

	  /**
	   * name must not be null. getLowerName returns the lower-case copy.
	   */
	  public static void setLowerName(String name) {
	    lowerName = name.toLowerCase();
	  }

	  public static String getLowerName() {
	    return lowerName;
	  }

	  public static String getPrimaryUser() {
	    return mode != -1 ? primaryUser : altUser;
	  }

	  public static String getPrimaryPass() {
	    return mode != -1 ? primaryPass : altPass;
	  }

	  public static String getAltUser() {
	    return altUser;
	  }

	  public static String getAltPass() {
	    return altPass;
	  }

	  /**
	   * True only when both alternate fields are non-empty.
	   */
	  public static boolean hasCredentials() {
	    return altUser.length() > 0 && altPass.length() > 0;
	  }

	  public static void setPrimaryCredentials(String username, String password) {
	    primaryUser = username;
	    primaryPass = password;
	  }
}

package app;

import javax.microedition.midlet.MIDlet;

import unnamed.AppSettings;
import unnamed.ByteStore;
import unnamed.Button;
import unnamed.CodecUtils;
import unnamed.ConnectionListener;
import unnamed.Codes;
import unnamed.ResponseTarget;
import unnamed.GameRequestSender;
import unnamed.Handler;
import unnamed.JsonArray;
import unnamed.LanguageListScreen;
import unnamed.LoginForm;
import unnamed.MenuScreen;
import unnamed.ObjectResult;
import unnamed.ProtocolException;
import unnamed.RecordImageCache;
import unnamed.ResultListener;
import unnamed.ScreenManager;
import unnamed.ThemeManager;
import unnamed.TimedAlert;
import unnamed.UpgradeDialog;

/**
 * The MIDlet. The constructor sets up ResourceCache, ScreenManager and GameScreen and shows the
 * splash screen; after startApp a background thread sends the version and channel to the server,
 * and the replies decide between the upgrade notice, the language choice, the login form and the
 * main menu. Errors show an alert whose OK exits.
 */
public class iBet_88 extends MIDlet implements ResultListener, ConnectionListener, Handler, Runnable {
  public static String version; // this client's version, compared with the one the server announces
  public static String platform;
  public static String channel;
  public static String hotlineNumber; // the support hotline number, cached by SupportMenuScreen once the server gives it
  private boolean themeLoaded;
  private boolean started; // whether startApp has finished its preparation

  public iBet_88() {
    this.themeLoaded = false;
    this.started = false;
    ResourceCache.ensureLoaded();
    ScreenManager.init(this);
    ScreenManager.setCanvas(new GameScreen());
    ScreenManager.getCanvas().setFrameDelay(30);
    if (ThemeManager.loadFromStore()) {
      ScreenManager.getCanvas().markReady();
    }

    ScreenManager.getCanvas().setState(0);
    ScreenManager.getDisplay().setCurrent(ScreenManager.getCanvas());
  }

  public void destroyApp(boolean unconditional) {
    ThemeManager.closeStore();
    RecordImageCache.getInstance().closeStores();
    AppSettings.saveRecord(CodecUtils.encodeText(AppSettings.languageMap.toString()), 8);
  }

  public void pauseApp() {
  }

  protected void startApp() {
    ScreenManager.getCanvas().setState(1);

    try {
      AppSettings.loadSettings();
    } catch (Exception e) {
    }

    RecordImageCache.getInstance();
    (new Thread(this)).start();
    // The static version string is the lock and condition for connectWhenStarted; started is set
    // and notify is called inside the same lock so the waiting thread cannot miss the signal.
    synchronized(version) {
      this.themeLoaded = ThemeManager.loadThemeData();
      this.started = true;
      version.notify();
    }
  }

  public void run() {
    GameRequestSender.connect(this);
  }

  private void showNextScreen() {
    if (AppSettings.currentAccount == null) {
      try {
        LanguageListScreen languageScreen = new LanguageListScreen();
        languageScreen.setShown(true);
      } catch (ProtocolException e) {
        return;
      }

      ScreenManager.getCanvas().setState(2);
    } else {
      showMainScreen();
    }
  }

  public static void showMainScreen() {
    if (AppSettings.enabled && AppSettings.getPrimaryUser().length() > 0) {
      LoginForm form = new LoginForm(true, AppSettings.stage, null);
      form.setShown(true);
      form.showSavedLoginAlert();
    } else {
      MenuScreen menu = new MenuScreen();
      menu.setShown(true);
    }

    ScreenManager.getCanvas().setState(2);
  }

  public final void exitApp() {
    this.destroyApp(true);
    this.notifyDestroyed();
  }

  public final void handleResponse(ObjectResult result) {
    if (result.isFalse("error")) {
      JsonArray data = result.getArray("ok");
      if (CodecUtils.matches(result.tag, Codes.versionCheck)) {
        // Step 1 answers the channel code with the language list {code: name}, kept as
        // AppSettings.languageMap and written to settings record 8 on exit.
        if (result.kind == 1) {
          AppSettings.languageMap = data.getObject(0);
          return;
        }

        // The server address and the tag are stored before the version check, so they are saved
        // even when an upgrade is offered.
        ByteStore.getInstance().host = data.getString(2).trim();
        AppSettings.saveRecord(ByteStore.getInstance().host.getBytes(), 3);
        String tag = data.getString(3).trim();
        int idx;
        // Keeps only the text after the first "UDT_"; "X_UDT_123" becomes "123".
        if ((idx = tag.indexOf("UDT_")) >= 0) {
          tag = tag.substring(idx + "UDT_".length());
        }

        AppSettings.imeiTag = tag;
        AppSettings.saveRecord(tag.getBytes(), 6);
        AppSettings.serverOption = data.getInt(4);
        String serverVersion;
        // A matching version skips the upgrade dialog and moves on to requesting theme data.
        if ((serverVersion = data.getString(0)).equals(version)) {
          this.requestUpdate();
          return;
        }

        UpgradeDialog dialog = new UpgradeDialog(serverVersion, data.getArray(1));
        dialog.setShown(true);
        ScreenManager.getCanvas().setState(2);
      } else {
        switch(result.kind) {
          case 0:
            if (data.size() > 0) {
              ThemeManager.saveTheme(data.getArray(0), data.getArray(1));
            }

            // Theme data that is missing locally is fetched first; the step 1 response then calls
            // showNextScreen.
            if (!this.themeLoaded) {
              GameRequestSender.requestThemeData(new ResponseTarget(this), ThemeManager.themeIndex);
              return;
            }

            this.showNextScreen();
            break;
          case 1:
            JsonArray themeData = data.getArray(0);
            // Items 1 to 3 are the lengths of the three images sent after the reply.
            ThemeManager.saveThemeData(themeData, ByteStore.getInstance().readBytes((int)data.getLong(1)), ByteStore.getInstance().readBytes((int)data.getLong(2)), ByteStore.getInstance().readBytes((int)data.getLong(3)));
            this.themeLoaded = true;
            this.showNextScreen();
        }
      }

    } else {
      if (CodecUtils.matches(result.tag, Codes.versionCheck)) {
        // If the version check fails at step 0, startup goes on to the theme request without
        // offering an upgrade.
        if (result.kind == 0) {
          this.requestUpdate();
        }
      } else {
        TimedAlert.showIfText(new TimedAlert(result.getString("error"), 101));
        ScreenManager.getCanvas().setState(2);
      }

    }
  }

  public final void onIdle() {
  }

  public final void connectWhenStarted(int priority) {
    synchronized(version) {
      // The request thread may run before startApp finishes, so it waits until settings and theme
      // data have been loaded.
      if (!this.started) {
        try {
          version.wait();
        } catch (InterruptedException e) {
        }
      }
    }

    try {
      GameRequestSender.sendVersionCheck(new ResponseTarget(this), version, platform, channel);
      GameRequestSender.requestLanguages(new ResponseTarget(this), AppSettings.channelCode);
    } catch (Exception e) {
    }

  }

  public final void requestUpdate() {
    GameRequestSender.requestTheme(new ResponseTarget(this), ThemeManager.themeId, ThemeManager.themeName);
  }

  public final void dial(String number) {
    try {
      this.platformRequest("tel:" + number);
    } catch (Exception e) {
    }

    this.resumeRequest();
  }

  public final void onResult(Button button) {
    // Type -1 is the button used by buildErrorDialog, so confirming the error dialog exits the
    // application.
    if (button.getType() == -1) {
      this.exitApp();
    }

  }

  public final TimedAlert buildErrorDialog(int errorCode) {
    // A connection that fails at once can get here before startApp has loaded the bar images
    // that the alert is drawn with, so it waits for startApp as connectWhenStarted does.
    synchronized(version) {
      if (!this.started) {
        try {
          version.wait();
        } catch (InterruptedException e) {
        }
      }
    }

    return showDialog(this, ResourceCache.getLabel(errorCode), 101, new Button(ResourceCache.getLabel(1), -1, 0), null, errorCode == 1004);
  }

  public static TimedAlert showDialog(ResultListener listener, String title, int type, Button b1, Button b2, boolean silent) {
    // Integer.MAX_VALUE is passed as the duration, so the alert waits for the user.
    TimedAlert alert = new TimedAlert(title, type, Integer.MAX_VALUE, silent);
    alert.setLeftButton(b1);
    if (b2 != null) {
      alert.addButton(b2);
    }

    alert.setListener(listener);
    TimedAlert.showIfText(alert);
    ScreenManager.getCanvas().setState(2);
    return alert;
  }

  // Puts param in place of the template's "xxx" placeholder.
  public static TimedAlert showTemplateDialog(ResultListener listener, String template, String param, Button b1, Button b2) {
    // The template must contain "xxx"; otherwise indexOf returns -1 and substring throws.
    int idx = template.indexOf("xxx");
    // The buttons are passed to showDialog in swapped order, so b2 becomes the primary button.
    return showDialog(listener, template.substring(0, idx) + param + template.substring(idx + 3), 102, b2, b1, false);
  }

  static {
    version = "3.0.31.sp2";
    platform = "java";
    channel = "keytouch_direct";
    hotlineNumber = null;
  }
}

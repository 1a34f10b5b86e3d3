/*
 * Drives the account flows of the MIDlet through Emu against a local GameServer: registration,
 * login by name or by address, password recovery, the quick-play guest account and exit. Each test
 * starts from an empty record store after StartupTest.chooseEnglish. It then reads the screen on
 * top, the alert texts and the request lines the server recorded. Tests that call Emu.stop and
 * Emu.start reload the MIDlet's classes but keep the record store, so they check what the app
 * saved for its next start.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import standin.GameServer;

public class AccountTest {
   /**
    * A new server is made for each test and closed in close; the tests read its requests list, one
    * line per request the MIDlet sent.
    */
   private GameServer server;

   @Before
   public void fresh() throws Exception {
      // Emu.init builds the emulator only once, but resetRms runs before every test, so no test
      // sees accounts or settings saved by another.
      Emu.init();
      Emu.resetRms();
      server = new GameServer(0);
      StartupTest.chooseEnglish(server);
   }

   @After
   public void close() throws Exception {
      // Emu.stop ends the canvas frame loop and clears the ByteStore running flag, and does
      // nothing when no MIDlet is running.
      Emu.stop();
      server.close();
   }

   /**
    * Picks the start menu entry at this index by calling onSelect, as its select key would, once
    * MenuScreen is on top; in these tests 0 and 1 lead to LoginForm, 2 to RegisterForm and 3 to
    * HomeScreen.
    */
   private Object menuItem(int index) throws Exception {
      Object menu = Emu.await("MenuScreen");
      Emu.invoke(menu, "onSelect", ((Object[]) Emu.get(menu, "menuItems"))[index]);
      return menu;
   }

   /** Registers: an empty name is refused on the phone; then the welcome text and auto login. */
   static void register(GameServer server, String name, String pass) throws Exception {
      Object menu = Emu.await("MenuScreen");
      Emu.invoke(menu, "onSelect", ((Object[]) Emu.get(menu, "menuItems"))[2]);
      Object form = Emu.await("RegisterForm");
      // Sending with every field empty must give the alert with label 400 and send no REG request;
      // the right soft key then closes the alert before the fields are filled.
      Emu.press(form, "sendCommand");
      assertEquals(Emu.label(400), Emu.alertText());
      assertFalse(server.requests.toString().contains("REG/"));
      Emu.rightSoft();
      Emu.fill(form, "usernameField", name);
      Emu.fill(form, "passwordField", pass);
      Emu.fill(form, "confirmPasswordField", pass);
      Emu.fill(form, "emailField", name + "@example.com");
      Emu.fill(form, "phoneField", "0123456789");
      Emu.press(form, "sendCommand");
      Object welcome = Emu.await("WelcomeForm");
      // Continuing from the welcome form goes straight to HomeScreen with no login form, which is
      // the automatic login.
      Emu.press(welcome, "continueCommand");
      Emu.await("HomeScreen");
   }

   @Test
   public void registerShowsTheWelcomeAndLogsIn() throws Exception {
      register(server, "carol", "pw1");
      // The fields are sent in form order: name, password, address, phone, then empty personal
      // details and values the form adds without input.
      assertTrue(server.requests.contains("REG/0 [\"carol\",\"pw1\",\"carol@example.com\",\"0123456789\",\"\",\"\",\"1\",\"\",\"d86\"]"));
      assertEquals("carol", Emu.call("unnamed.AppSettings", "getPrimaryUser"));
   }

   @Test
   public void registerWithPersonalDetailsAsksBeforeSendingEmptyOnes() throws Exception {
      // Here continueCommand opens PersonalDetailsScreen instead of sending. Submitting with only
      // the full name asks with label 406, and confirming sends the empty fields as empty strings,
      // with the full name in fifth place.
      menuItem(2);
      Object form = Emu.await("RegisterForm");
      Emu.fill(form, "usernameField", "dora");
      Emu.fill(form, "passwordField", "pw");
      Emu.fill(form, "confirmPasswordField", "pw");
      Emu.fill(form, "emailField", "dora@example.com");
      Emu.fill(form, "phoneField", "0123456789");
      Emu.press(form, "continueCommand");
      Object details = Emu.await("PersonalDetailsScreen");
      Emu.fill(details, "fullNameField", "Dora Smith");
      Emu.press(details, "submitButton");
      assertEquals(Emu.label(406), Emu.alertText());
      Emu.press(details, "confirmButton");
      Emu.await("WelcomeForm");
      assertTrue(server.requests.toString().contains("REG/0 [\"dora\",\"pw\",\"dora@example.com\",\"0123456789\",\"Dora Smith\",\"\",\"1\",\"\",\"d86\"]"));
   }

   @Test
   public void loginRefusesEmptyFieldsAndWrongPasswordsThenRemembers() throws Exception {
      server.addAccount("eve", "pw", "");
      menuItem(0);
      Object form = Emu.await("LoginForm");
      Emu.press(form, "loginCommand");
      assertEquals(Emu.label(400), Emu.alertText());
      Emu.rightSoft();
      // The name is typed as Eve, yet both the alert and the later automatic LOG request use eve.
      Emu.fill(form, "usernameField", "Eve");
      Emu.fill(form, "passwordField", "bad");
      Emu.press(form, "loginCommand");
      assertEquals("Wrong password for eve.", Emu.alertText());
      Emu.rightSoft();
      Emu.fill(form, "passwordField", "pw");
      Emu.press(form, "loginCommand");
      Emu.await("HomeScreen");
      Emu.stop();
      // Clearing the requests before the restart means the LOG/0 line found afterwards can only
      // come from the new start logging in by itself.
      server.requests.clear();
      Emu.start(server);
      Emu.await("HomeScreen");
      assertTrue("auto login", server.requests.contains("LOG/0 [\"eve\",\"pw\"]"));
   }

   @Test
   public void loginFormHasItsFieldsOnAScreenBetweenTheTwoLayouts() throws Exception {
      server.addAccount("hal", "pw", "");
      J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
      // The screen is widened to 280 pixels before this start so the app reads a width between its
      // two layouts. The finally restores the 240x320 rectangle that Emu.init sets, because the
      // device is shared with later tests.
      display.setDisplayRectangle(new Rectangle(0, 0, 280, 320));
      try {
         Emu.start(server);
         assertEquals(280, Emu.get("unnamed.ScreenManager", "screenWidth"));
         Emu.login("hal", "pw");
      } finally {
         display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
      }
   }

   @Test
   public void emailLoginChecksTheAddressAndLogsInWithTheIssuedAccount() throws Exception {
      // Entry 1 is address login. A plain name gets the alert with label 410; an address logs in,
      // and the LOG request carries the account name frank rather than the address.
      menuItem(1);
      Object form = Emu.await("LoginForm");
      Emu.fill(form, "usernameField", "frank");
      Emu.fill(form, "passwordField", "pw");
      Emu.press(form, "loginCommand");
      assertEquals(Emu.label(410), Emu.alertText());
      Emu.rightSoft();
      Emu.fill(form, "usernameField", "frank@example.com");
      Emu.press(form, "loginCommand");
      Emu.await("HomeScreen");
      assertTrue(server.requests.contains("LOG/0 [\"frank\",\"pw\"]"));
   }

   @Test
   public void recoveryNeedsANameOrAnAddress() throws Exception {
      server.addAccount("gina", "pw", "gina@example.com");
      menuItem(0);
      Object form = Emu.await("LoginForm");
      // With the contact field empty, recovery alerts with label 11; once the address is filled,
      // the alert names both the account and the address.
      Emu.press(form, "recoverCommand");
      Emu.await("MessageScreen");
      Emu.press(form, "confirmCommand");
      assertEquals(Emu.label(11), Emu.alertText());
      Emu.rightSoft();
      Emu.fill(form, "recoverContactField", "gina@example.com");
      Emu.press(form, "confirmCommand");
      assertEquals("The password of gina was sent to gina@example.com.", Emu.alertText());
   }

   @Test
   public void quickPlayGetsAGuestAccountAndKeepsIt() throws Exception {
      menuItem(3);
      Emu.await("HomeScreen");
      assertEquals("guest1", Emu.call("unnamed.AppSettings", "getAltUser"));
      Emu.stop();
      Emu.start(server);
      menuItem(3);
      Emu.await("HomeScreen");
      // Splitting on LOG/5 gives one more piece than there are matches, hence the minus one: a
      // single match yields two pieces. The restart reuses the saved guest1, so only one guest
      // request may appear.
      assertEquals("one guest account only", 1, server.requests.toString().split("LOG/5").length - 1);
      assertEquals("the name a table seats", "guest1", Emu.call("unnamed.AppSettings", "getLowerName"));
   }

   @Test
   public void exitAsksThenClosesTheStores() throws Exception {
      Object menu = Emu.await("MenuScreen");
      Emu.press(menu, "exitButton");
      Emu.await("TimedAlert");
      // Confirming the exit must close the stores, seen as ThemeManager.themeStore turning null
      // within the ten-second wait of waitFor.
      Emu.press(menu, "confirmButton");
      assertTrue("stores closed", Emu.waitFor(new Emu.Condition() {
         public boolean holds() throws Exception {
            return Emu.get("unnamed.ThemeManager", "themeStore") == null;
         }
      }));
      // What loadExtra returns for 8 must still hold the English entry after the stores close.
      assertTrue(new String((byte[]) Emu.call("unnamed.AppSettings", "loadExtra", 8), "UTF-8").contains("\"en\":\"English\""));
   }
}

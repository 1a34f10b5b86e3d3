/*
 * Checks the widget framework through the start menu and the screens it leads to: it presses
 * emulated keys and reads focus, scroll offsets and wrapped lines by reflection. Each test starts
 * on MenuScreen with a fresh record store and a new GameServer.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.GameServer;

/** The widget framework as the screens use it: focus, fire, soft keys, list scrolling, wrapping. */
public class FrameworkTest {
   private GameServer server;
   /**
    * Set in startMenu; focused reads the selection state of its items.
    */
   private Object menu;

   @Before
   public void startMenu() throws Exception {
      Emu.init();
      Emu.resetRms();
      server = new GameServer(0);
      StartupTest.chooseEnglish(server);
      menu = Emu.await("MenuScreen");
   }

   @After
   public void close() throws Exception {
      Emu.stop();
      server.close();
   }

   private boolean focused(int item) throws Exception {
      return (Boolean) Emu.invoke(((Object[]) Emu.get(menu, "menuItems"))[item], "isSelected");
   }

   @Test
   public void downMovesTheFocusAndFireCallsTheFocusedItemsListener() throws Exception {
      // Focus starts on the first entry. Down moves it to the second, and fire acts on the focused
      // entry, which opens LoginForm in loginMode 1.
      assertTrue(focused(0));
      Emu.down();
      assertTrue(focused(1));
      assertFalse(focused(0));
      Emu.fire();
      assertEquals(1, Emu.get(Emu.await("LoginForm"), "loginMode"));
   }

   @Test
   public void softKeysRunTheirCommandsAndTheMenuOfTheRest() throws Exception {
      // The right soft key asks to exit and a second press closes that alert. The left soft key
      // opens SupportMenuScreen, and on home the left soft key followed by fire opens
      // MiniGameScreen.
      Emu.rightSoft();
      assertTrue(Emu.alertText().startsWith("Exit the game"));
      Emu.rightSoft();
      Emu.await("MenuScreen");
      Emu.leftSoft();
      Emu.await("SupportMenuScreen");
      Emu.rightSoft();
      Emu.await("MenuScreen");
      Emu.down();
      Emu.down();
      Emu.down();
      Emu.fire();
      Emu.await("HomeScreen");
      Emu.leftSoft();
      Emu.fire();
      Emu.await("MiniGameScreen");
   }

   @Test
   public void aListScrollsToShowTheFocusedRow() throws Exception {
      Emu.invoke(menu, "onSelect", ((Object[]) Emu.get(menu, "menuItems"))[2]);
      Object form = Emu.await("RegisterForm");
      Object list = Emu.get(form, "formLayout");
      assertEquals(0, Emu.get(list, "scrollOffset"));
      // Five downs move the focus to detailsLink, and the list's offset, which starts at 0, must
      // turn negative to scroll the rows into view.
      for (int i = 0; i < 5; i++) {
         Emu.down();
      }
      assertTrue((Boolean) Emu.invoke(Emu.get(form, "detailsLink"), "isSelected"));
      assertTrue((Integer) Emu.get(list, "scrollOffset") < 0);
   }

   @Test
   public void longTextWrapsToTheWidth() throws Exception {
      Emu.down();
      Emu.down();
      Emu.down();
      Emu.fire();
      Object home = Emu.await("HomeScreen");
      Emu.openTile(home, "ANNOUNCE");
      Emu.await("ContentListForm");
      Emu.fire();
      Object text = Emu.get(Emu.await("MessageScreen"), "current");
      // The announcement must wrap into at least two lines, and each line must be no wider than
      // the text item.
      int lines = (Integer) Emu.invoke(text, "childCount");
      assertTrue("wrapped into lines: " + lines, lines >= 2);
      for (int i = 0; i < lines; i++) {
         Object line = Emu.invoke(text, "getChild", i);
         assertTrue((Integer) Emu.invoke(line, "getWidth") <= (Integer) Emu.invoke(text, "getWidth"));
      }
   }
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Framed one-line text entry. The value is kept in inputBuffer (text holds the caption, which
 * titles the system text box); a fire key, a typing key or a tap opens that box.
 */
public abstract class FrameDrawer extends Item {
   protected StringBuffer inputBuffer;
   protected int maxSize;
   protected int constraints;
   protected int clipX;
   protected int clipY;
   protected int clipWidth;
   protected int clipHeight;
   protected int cursorX;
   protected int cursorY;
   protected int cursorHeight;
   protected boolean cursorVisible;
   /**
    * Counts down in milliseconds; the first blink comes 500 ms after ticks begin.
    */
   private int blinkTimer = 500;

   public FrameDrawer(String text, int maxSize, int constraints) {
      this.inputBuffer = new StringBuffer(text);
      this.maxSize = maxSize;
      this.constraints = constraints;
   }

   public String getValue() {
      return this.inputBuffer.toString();
   }

   /**
    * Replaces the value and moves the cursor behind it.
    */
   public void setValue(String text) {
      this.inputBuffer = new StringBuffer(text);
      // Measured on the shown text, so for a password the cursor goes after the stars.
      this.cursorX = this.textX + this.currentStyle.font.getStringWidth(getShownText());
      repaint();
   }

   public final void clearText() {
      setValue("");
   }

   /**
    * The value as drawn: one '*' per character for a password.
    */
   protected final String getShownText() {
      if ((this.constraints & TextField.PASSWORD) == 0) {
         return this.inputBuffer.toString();
      }
      StringBuffer stars = new StringBuffer();
      for (int i = 0; i < this.inputBuffer.length(); i++) {
         stars.append('*');
      }
      return stars.toString();
   }

   public final void edit() {
      ScreenManager.showTextBox(this.text, getValue(), this.maxSize, this.constraints, new InputFieldCommandListener(this));
   }

   public boolean onKeyPressed(int keyCode) {
      // Any other negative code returns false and is left to the caller.
      if (keyCode == -5 || keyCode == 10 || keyCode > 0) {
         edit();
         return true;
      }
      return false;
   }

   protected boolean onPointerReleased(int x, int y) {
      edit();
      return true;
   }

   /**
    * Blinks the cursor every 500 ms while focused.
    */
   public void onTick(int elapsed) {
      this.blinkTimer -= elapsed;
      if (this.blinkTimer <= 0) {
         this.blinkTimer = 500;
         if (this.focused || this.cursorVisible) {
            // Focused, the cursor toggles; unfocused, it is switched off once and no further
            // repaints follow.
            this.cursorVisible = this.focused && !this.cursorVisible;
            repaint();
         }
      }
   }

   /**
    * Draws an entry box: white with a frame in the theme colour when focused, dark otherwise.
    */
   public static void drawFrame(Graphics g, boolean focused, int x, int y, int w, int h) {
      g.setColor(focused ? 0xFFFFFF : 0x202020);
      // The fill is inset by one pixel so that the w-1 by h-1 rectangle drawn around it covers
      // exactly w by h pixels.
      g.fillRect(x + 1, y + 1, w - 2, h - 2);
      g.setColor(focused ? ThemeManager.slotValues[10] : 0x808080);
      g.drawRect(x, y, w - 1, h - 1);
   }
}

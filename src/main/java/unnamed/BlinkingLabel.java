package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Text of an alert on a dark panel framed in the alert's accent colour; when blinking, the text
 * shows and hides every 500 ms.
 */
public final class BlinkingLabel extends LabelWidget {
   public String text;
   private int accentColor;
   private boolean blinking;
   private boolean shown = true;
   /**
    * Milliseconds until the next toggle; the text starts shown, so the first hide comes after 500
    * ms.
    */
   private int blinkTimer = 500;

   public BlinkingLabel(TimedAlert owner, String text, int w, int h, boolean blinking) {
      super(w, h);
      this.text = text;
      this.accentColor = TimedAlert.getAccentColor(owner);
      this.blinking = blinking;
      setFormattedContent(text);
   }

   /**
    * elapsed is in milliseconds. The timer restarts at 500 instead of carrying over, so a tick
    * longer than 500 ms still toggles only once.
    */
   public final void onTick(int elapsed) {
      super.onTick(elapsed);
      if (this.blinking) {
         this.blinkTimer -= elapsed;
         if (this.blinkTimer <= 0) {
            this.blinkTimer = 500;
            this.shown = !this.shown;
            repaint();
         }
      }
   }

   protected final void paintContent(Graphics g) {
      // Panel and frame are drawn on every paint; only the text blinks.
      GradientFill.drawRoundedRgb(g, Assets.panelRgb, 0, 0, this.width, this.height, 2);
      g.setColor(this.accentColor);
      // width - 1 and height - 1 keep the outline inside the widget, since drawRoundRect covers
      // one extra pixel each way.
      g.drawRoundRect(0, 0, this.width - 1, this.height - 1, 4, 4);
      if (this.shown) {
         super.paintContent(g);
      }
   }
}

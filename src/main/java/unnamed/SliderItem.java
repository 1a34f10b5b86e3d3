/*
 * A horizontal slider between min and max, with a title above it, a gradient track, and a fill
 * ending in a 12x12 thumb. The min, current and max values are printed below. setValue turns the
 * value into knobWidth, the fill length in pixels, which painting and pointer handling both use.
 * Keys -4 and -3 step up and down. A key repeat sets a hold flag, which onTick turns into another
 * step every 100 ms. Steps grow with each move until the key is released. A tap steps toward the
 * tap point until the fill ends within one step of it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SliderItem extends Item
{
    /**
     * Shared by all instances and rebuilt by each constructor: 12 x 12 = 144 ARGB pixels.
     */
    private static int[] thumbPixels;
    private static boolean initialized = false;
    
        private int left = 0;
        private int top = 0;
        private int trackWidth = 0;
        private int trackHeight = 6;
        private int knobWidth = 5;

        private int knobY = 0;
        private int step = 0;
        public int max = 0;
        public int value = 0;
        private int min = 0;

        private int[] labelX = new int[3];
        
        private boolean holdingLeft = false;
        private boolean holdingRight = false;

        /**
         * Milliseconds until the next held-key step. accelerate multiplies the step and grows by
         * one after each move.
         */
        private int repeatTimer = 100;
        private int accelerate = 1;


        public SliderItem(int width, String title, int step, int max, int value, int min)
        {
            super(title);

            // The thumb is drawn once into a mutable image and read back as pixels. Its corners
            // can then be changed and it can be painted with GradientFill.drawRgb.
            Image image = Image.createImage(12, 12);
            Graphics g = image.getGraphics();

            GradientFill.fillRoundGradient(g, 16449536, 13500416, 0, 0, 12, 12, 1);

            g.setColor(16777215);
            g.drawRect(0, 0, 11, 11);

            thumbPixels = new int[144];
            image.getRGB(
                thumbPixels, 0, 12, 0, 0, 12, 12);

            // Fade the corner pixels
            int[] fadeCoords = { 0, 1, 0, 1, 0, 0, 1, 1 };
            // The index pairs (0,0), (1,0), (0,1) and (1,1) give (a * 12 + b) * 11 = 0, 132, 11
            // and 143, which are the four corner pixels of the 12-wide grid.
            for (int i = 0; i < 4; i++) {
                thumbPixels[(fadeCoords[i] * 12 + fadeCoords[i + 4]) * 11] =
                    -1593835521;
            }

            // Fade the pixels diagonally inside the corners
            int[] coords = { 13, 22, 121, 130 };
            // Index 13 is row 1, column 1, and 130 is row 10, column 10. Each pixel is ANDed with
            // the same constant, which keeps only the bits set in it.
            for (int i = 0; i < coords.length; i++) {
                int coord = coords[i];
                thumbPixels[coord] =
                    thumbPixels[coord] & -1593835521;
            }

            this.step = step;
            this.max = max;
            this.min = min;

            this.setDefaultStyle(new Bounds(0, 0, 0, 0, 5, 5, 5, 5, ScreenManager.smallFont, null, null));
            
            this.knobY = currentStyle.topInset;
            // The thumb row starts below the title, at the vertical insets plus one line height.
            // The value labels start 5 pixels below the 12-pixel thumb.
            this.knobY = currentStyle.getVerticalInsets() + currentStyle.font.getLineHeight();
            this.textY = this.knobY + 12 + 5;
            this.setSize(width, this.textY + currentStyle.bottomInset +
                currentStyle.font.getLineHeight());

            this.trackWidth = width - currentStyle.getHorizontalInsets();
            this.left = currentStyle.leftInset;
            // The 6-pixel track starts 3 pixels lower than the thumb, which centres it on the
            // 12-pixel thumb.
            this.top = this.knobY + 3;

            this.labelX[0] = this.left;
            // The middle label is centred using the width of the initial value. Later values are
            // drawn from the same x. The max label is right-aligned against the right inset.
            this.labelX[1] = (this.getWidth() -
                currentStyle.font.getStringWidth(String.valueOf(value))) >> 1;
            this.labelX[2] = (this.getWidth() -
                currentStyle.rightInset - currentStyle.font.getStringWidth(max + ""));

            this.setValue(value);
        }

        protected void paintContent(Graphics g)
        {
            int row = 0;
            // Fills the whole item by drawing one-pixel rows from Assets.backgroundRgb, one row
            // per pass.
            while (row < this.height) {
                GradientFill.drawRgb(g, Assets.backgroundRgb, 0, this.width, 0, row, this.width, 1);
                
                ++row;
            }

            
            GradientFill.fillRoundGradient(g, 2105376, 7763574, this.left, this.top, this.trackWidth, this.trackHeight, 1);
            // The fill starts one pixel inside the track and is knobWidth wide. The thumb is drawn
            // 4 pixels before the fill's end, so it covers the tip of the fill.
            GradientFill.fillRoundGradient(g, 16384000, 13697024, this.left + 1, this.top + 1, this.knobWidth, this.trackHeight - 2, 1);
            GradientFill.drawRgb(g, thumbPixels, 0, 12, this.left + this.knobWidth - 4, this.knobY, 12, 12);

            g.setColor(16776960);

            // The order min, value, max matches the three labelX entries.
            int[] values = new int[] { this.min, this.value, this.max };
            for (int i = 0; i < values.length; i++) {
                currentStyle.font.drawString(g,
                    String.valueOf(values[i]), this.labelX[i], this.textY);
            }


            g.setColor(16777215);
            currentStyle.font.drawString(g, this.text, currentStyle.leftInset, currentStyle.topInset);
        }



        public void onTick(int elapsed)
        {
            this.repeatTimer -= elapsed;

            if (this.repeatTimer <= 0) {
                this.repeatTimer = 100;

                // Holding left decreases the value; holding right increases it.
                if (this.holdingLeft)
                    this.decrease();
                else if (this.holdingRight)
                    this.increase();
            }
        }

        /**
         * Example: min 0, max 100 and trackWidth 190 leave 190 - 2 - 12 = 176 usable pixels. A
         * value of 50 gives 88 + 5 = 93, min gives 5 and max gives 181. The value is neither
         * clamped nor repainted here.
         */
        public void setValue(int value)
        {
            this.value = value;
            this.knobWidth = (int) ((float) (this.value - this.min) / (this.max - this.min) *
                            (this.trackWidth - 2 - 12)) + 5;
        }

        // Steps the value down, accelerating while the key is held
        private boolean decrease()
        {
            // Each step is accelerate times step, capped at the distance to min, so the value
            // never goes below min. accelerate grows after every move.
            if (this.value > this.min) {
                this.setValue(this.value - Math.min(this.value -
                    this.min, this.accelerate++ * this.step));
                this.repaint();

                return true;
            }

            return false;
        }

        // Steps the value up, accelerating while the key is held
        private boolean increase()
        {
            // The same as decrease, with the cap at the distance to max.
            if (this.value < this.max) {
                this.setValue(this.value + Math.min(this.max -
                    this.value, this.accelerate++ * this.step));
                this.repaint();

                return true;
            }

            return false;
        }

        
        public boolean onKeyPressed(int keyCode)
        {
            switch (keyCode) {
                case -4:
                    return this.increase();
                case -3:
                    return this.decrease();
            }

            return false;
        }

        
        public boolean onKeyReleased(int keyCode) {
            // Any key release resets the timer and acceleration, even for keys the slider does not
            // handle.
            this.repeatTimer = 100;
            this.accelerate = 1;

            switch (keyCode) {
                case -4:
                    this.holdingRight = false;
                    return true;
                case -3:
                    this.holdingLeft = false;
                    return true;
            }

            return false;
        }

        
        public boolean onKeyRepeat(int keyCode)
        {
            // A repeat only sets the hold flag. The stepping itself happens in onTick.
            switch (keyCode) {
                case -4:
                    this.holdingRight = true;
                    return true;
                case -3:
                    this.holdingLeft = true;
                    return true;
            }

            return false;
        }


        protected boolean onPointerPressed(int x, int y)
        {
            // Pixels per value unit. For example, 176 usable pixels over a range of 100 give 1.76.
            float scale = (float) (this.trackWidth - 2 - 12) /
                (this.max - this.min);
            
            // Example: value 50, step 10 and knobWidth 93 give a threshold of 110.6. A tap at x
            // 120 steps to 60, so knobWidth becomes 110 and the new threshold 127.6 stops the
            // loop. Resetting accelerate keeps every tap step at one step unit, and the loop also
            // ends when onKeyPressed reports no move.
            if (x > this.knobWidth + Math.min(
                this.max - this.value, this.step) * scale) {
                while (x > this.knobWidth + Math.min(
                    this.max - this.value, this.step) * scale &&
                    this.onKeyPressed(-4)) {
                    accelerate = 1;
                }
            } else if (x < this.knobWidth - Math.min(
                this.value - this.min, this.step) * scale) {
                while (x < this.knobWidth - Math.min(
                    this.value - this.min, this.step) * scale &&
                    this.onKeyPressed(-3)) {
                    accelerate = 1;
                }
            }

            // Every tap is consumed, even one that falls within one step of the knob and moves
            // nothing.
            return true;
        }
    }

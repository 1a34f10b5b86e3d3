/*
 * Draws a startup splash and a signal-strength indicator, and hands all drawing and input to
 * ScreenManager once state is 2. The splash is a filled background, an optional centered image, a
 * row of five dots in which one hops at a time, and hotline, version and status text. setState(1)
 * starts one thread whose loop paces frames, advances the dot animation or ScreenManager.tick,
 * updates ByteStore, blinks the zero-bar image, then renders into the GameCanvas buffer and
 * flushes it. updateBarLevel and the blink step share a lock on the static versionText string.
 * setState(0) calls layout, which sets the dot and text positions that state 1 draws with.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.BitmapFont;
import unnamed.ByteStore;
import unnamed.CodecUtils;
import unnamed.GradientFill;
import unnamed.ScreenManager;
import unnamed.ThemeManager;

/**
 * The MIDlet's canvas: it draws the startup screen and takes all input. The MIDlet creates it
 * and switches its state with setState; in state 2 drawing and input go to ScreenManager.
 */
public final class GameScreen extends GameCanvas implements Runnable {
  private Thread thread;
  private int state = 0;
  private int frameDelay = 30;
  private boolean started = false;
  private int barIndex = 0;
  private int dotStartX = 0;
  private int dotY = 0;
  private int dotSize = 5;
  private BitmapFont font;
  private String statusText;
  private int statusX;
  private int statusY;
  private boolean ready;
  private int hotlineX;
  private int hotlineY;
  private static String versionText;
  private int versionX;
  private int versionY;
  private Graphics buffer;
  private Image[] barImages;
  private boolean blinkOn;
  private int barX;
  private int[] barHeights;
  private int barLevel;
  private int blinkTimer;
  private int dotStep;
  private int activeDotY;

  public GameScreen() {
    super(false);
    this.font = ScreenManager.largeFont;
    this.statusText = ResourceCache.getLabel(1000);
    this.statusX = 0;
    this.statusY = 0;
    this.ready = false;
    this.hotlineX = 0;
    this.hotlineY = 0;
    this.versionX = 0;
    this.versionY = 0;
    this.barImages = new Image[4];
    this.blinkOn = true;
    // 16 is the span of three 4-pixel bars placed 6 apart (0, 6 and 12), plus a 5-pixel margin; a
    // 240-wide screen gives barX 219.
    this.barX = this.getWidth() - 16 - 5;
    // Index 0 is the height of the blinking zero-level image; indices 1 to 3 are bars one to
    // three.
    this.barHeights = new int[]{4, 4, 8, 12};
    this.barLevel = 3;
    this.blinkTimer = 800;
    this.dotStep = -5;
    this.activeDotY = 0;
    this.setFullScreenMode(true);
    // The GameCanvas off-screen buffer; run draws into it and flushGraphics puts it on screen.
    this.buffer = this.getGraphics();
    // Once these are set, the overridden getWidth and getHeight return them instead of the canvas
    // size.
    ScreenManager.screenWidth = this.getWidth();
    ScreenManager.screenHeight = this.getHeight();
    // The shift binds looser than the subtraction, so this is (width - textWidth) / 2; width 240
    // and text 140 give 50.
    this.hotlineX = (this.getWidth() - this.font.getStringWidth("Hotline: 0900000000") >> 1);
    this.versionX = (this.getWidth() - this.font.getStringWidth(versionText) >> 1);

    // Widths from 241 to 319 leave hotlineY at 0.
    if (ScreenManager.screenWidth <= 240) {
      this.hotlineY = 20;
    } else if (ScreenManager.screenWidth >= 320) {
      this.hotlineY = 2;
    }

    this.versionY = this.hotlineY + this.font.getLineHeight();
    int[] topColors = new int[]{16684288, 9633280, 9633280, 9633280};
    int[] bottomColors = new int[]{16712704, 444928, 444928, 444928};

    for(int i = 0; i < this.barImages.length; ++i) {
      this.barImages[i] = Image.createImage(4, this.barHeights[i]);
      Graphics barGraphics = this.barImages[i].getGraphics();
      GradientFill.fillRoundGradient(barGraphics, topColors[i], bottomColors[i], 0, 0, 4, this.barHeights[i], 0);
    }

  }

  /**
   * A delay above 5000 gives 0 bars, up to 1000 gives 3, up to 3000 gives 2, and anything else
   * gives 1; 2500 gives 2. Only non-zero levels reset the blink timer, so a drop to zero keeps the
   * time left on the current blink.
   */
  public final void updateBarLevel(int delay, boolean allowRaise) {
    synchronized(versionText) {
      int previous = this.barLevel;
      if (delay > 5000) {
        this.barLevel = 0;
      } else {
        if (delay <= 1000) {
          this.barLevel = 3;
        } else if (delay > 1000 && delay <= 3000) {
          this.barLevel = 2;
        } else {
          this.barLevel = 1;
        }

        this.blinkTimer = 800;
      }

      // When raising is not allowed, the lower of the two levels is kept.
      if (!allowRaise) {
        this.barLevel = this.barLevel < previous ? this.barLevel : previous;
      }

      // In state 2 only marked regions are redrawn, so the 16x12 bar area is marked whenever the
      // level changes.
      if (this.barLevel != previous && this.state == 2) {
        ScreenManager.repaintRegion(this.barX, 1, 16, 12);
      }

    }
  }

  // The frame delay is always 33 ms; the argument has no effect.
  public final void setFrameDelay(int delay) {
    this.frameDelay = 33;
  }

  public final void run() {
    Thread current = Thread.currentThread();
    long lastTime = System.currentTimeMillis();

    // The loop ends once thread refers to a different thread.
    while(this.thread == current) {
      int elapsed;
      // When the frame finishes early, the thread sleeps the rest of frameDelay, and elapsed is
      // then measured again so that the sleep is counted.
      if ((elapsed = (int)(System.currentTimeMillis() - lastTime)) < this.frameDelay) {
        try {
          Thread.sleep(this.frameDelay - elapsed);
        } catch (InterruptedException e) {
        }

        elapsed = (int)(System.currentTimeMillis() - lastTime);
      }

      lastTime = System.currentTimeMillis();

      try {
        if (this.state != 2) {
          // dotStep runs from -5 to 4, so the active dot rises and then falls back, moving 15
          // pixels up and 15 down over ten frames.
          this.activeDotY += this.dotStep;
          ++this.dotStep;
          // After ten frames the hop ends and the next dot starts; barIndex cycles 0 to 4.
          if (this.dotStep == 5) {
            this.dotStep = -5;
            this.activeDotY = this.dotY;
            ++this.barIndex;
            if (this.barIndex == 5) {
              this.barIndex = 0;
            }
          }
        } else {
          ScreenManager.tick(elapsed);
        }

        // Runs every frame in every state.
        ByteStore.getInstance().update();
        synchronized(versionText) {
          // Only level 0 blinks: the image toggles each time 800 ms of elapsed time has passed.
          if (this.barLevel == 0) {
            this.blinkTimer -= elapsed;
            if (this.blinkTimer <= 0) {
              this.blinkTimer = 800;
              this.blinkOn = !this.blinkOn;
              if (this.state == 2) {
                // Only the 4-pixel column of the zero-level image changes.
                ScreenManager.repaintRegion(this.barX, 1, 4, 12);
              }
            }
          }
        }

        this.render(this.buffer);
        this.flushGraphics();
      } catch (OutOfMemoryError e) {
        System.gc();
      } catch (Exception e) {
      }
    }

  }

  public final void markReady() {
    this.ready = true;
    this.statusText = ResourceCache.getLabel(1002);
  }

  /**
   * When ready, dot size follows the icon width. The row is five dots plus four 6-pixel gaps:
   * dotSize 5 gives 49, so a 240-wide screen starts the row at 95. When ready and the width is
   * from 241 to 319, the old positions are kept.
   */
  public final void layout(boolean ready) {
    this.ready = ready;
    this.dotSize = ready ? ThemeManager.iconImage.getWidth() : this.dotSize;
    int rowWidth = this.dotSize * 5 + 24;
    this.dotStartX = this.getWidth() - rowWidth >> 1;
    this.statusX = this.getWidth() - this.font.getStringWidth(this.statusText) >> 1;
    if (!ready) {
      this.activeDotY = this.dotY = this.getHeight() - 48 - this.dotSize;
      this.statusY = this.getHeight() - 25 - this.font.getLineHeight();
    } else if (this.getWidth() >= 320) {
      this.activeDotY = this.dotY = this.getHeight() - ThemeManager.iconImage.getHeight() - 20;
      this.statusY = this.dotY + ThemeManager.iconImage.getHeight() + 2;
    } else if (this.getWidth() <= 240) {
      this.activeDotY = this.dotY = this.getHeight() - 48 - ThemeManager.iconImage.getHeight();
      this.statusY = this.getHeight() - 25 - this.font.getLineHeight();
    }

  }

  /**
   * The thread is started only on the first switch to state 1; later switches only change what
   * render draws.
   */
  public final void setState(int newState) {
    this.state = newState;
    if (newState == 0) {
      this.layout(this.ready);
    } else if (newState == 1 && !this.started) {
      this.started = true;
      this.thread = new Thread(this);
      this.thread.start();
    }

  }

  public static void releaseBackground() {
    ThemeManager.backgroundImage = null;
  }

  /**
   * State 0 draws nothing here, so only the bars are drawn.
   */
  private synchronized void render(Graphics g) {
    switch(this.state) {
      case 0:
      default:
        break;
      case 1:
        // The clip and the fill reach one pixel past each edge.
        g.setClip(-1, -1, this.getWidth() + 2, this.getHeight() + 2);
        g.setColor(ThemeManager.slotValues[2]);
        g.fillRect(-1, -1, this.getWidth() + 2, this.getHeight() + 2);
        if (this.ready) {
          g.drawImage(ThemeManager.backgroundImage, this.getWidth() - ThemeManager.backgroundImage.getWidth() >> 1, this.getHeight() - ThemeManager.backgroundImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);

          for(int i = 0; i < 5; ++i) {
            if (i == this.barIndex) {
              g.drawImage(ThemeManager.iconImage, this.dotStartX + i * (this.dotSize + 6), this.activeDotY, Graphics.TOP | Graphics.LEFT);
            } else {
              g.drawImage(ThemeManager.iconImage, this.dotStartX + i * (this.dotSize + 6), this.dotY, Graphics.TOP | Graphics.LEFT);
            }
          }
        } else {
          for(int i = 0; i < 5; ++i) {
            if (i == this.barIndex) {
              g.setColor(16776960);
              g.fillRoundRect(this.dotStartX + i * (this.dotSize + 6), this.activeDotY, this.dotSize, this.dotSize, 5, 6);
            } else {
              g.setColor(16711680);
              g.fillRoundRect(this.dotStartX + i * (this.dotSize + 6), this.dotY, this.dotSize, this.dotSize, 5, 6);
            }
          }
        }

        g.setColor(16776960);
        this.font.drawString(g, "Hotline: 0900000000", this.hotlineX, this.hotlineY);
        g.setColor(16711680);
        this.font.drawString(g, versionText, this.versionX, this.versionY);
        g.setColor(1700653);
        this.font.drawString(g, this.statusText, this.statusX, this.statusY);
        break;
      case 2:
        ScreenManager.paintPending(g);
    }

    // The signal bars are always drawn on the off-screen buffer.
    if (this.barLevel == 0 && this.blinkOn) {
      // The y value 13 - height bottom-aligns each bar at y 13; bar three, 12 high, starts at y 1,
      // which matches the region that updateBarLevel repaints.
      this.buffer.drawImage(this.barImages[0], this.barX, 13 - this.barHeights[0], Graphics.TOP | Graphics.LEFT);
    } else {
      for(int i = 0; i < this.barLevel; ++i) {
        this.buffer.drawImage(this.barImages[i + 1], this.barX + i * 6, 13 - this.barHeights[i + 1], Graphics.TOP | Graphics.LEFT);
      }
    }

  }

  public final int getWidth() {
    // Both size getters prefer the sizes stored in ScreenManager and fall back to the canvas only
    // while those are 0 or less.
    return ScreenManager.screenWidth > 0 ? ScreenManager.screenWidth : super.getWidth();
  }

  public final int getHeight() {
    return ScreenManager.screenHeight > 0 ? ScreenManager.screenHeight : super.getHeight();
  }

  public final int getState() {
    return this.state;
  }

  static {
    // Set before any instance exists; the constructor measures this string, and it also serves as
    // the lock object.
    versionText = "Version " + CodecUtils.formatVersion(iBet_88.version);
  }

  protected final void keyPressed(int keyCode) {
    // Key events are queued with type 0 for press, 1 for release and 2 for repeat.
    ScreenManager.queueKey(0, keyCode);
  }

  protected final void keyReleased(int keyCode) {
    ScreenManager.queueKey(1, keyCode);
  }

  protected final void keyRepeated(int keyCode) {
    ScreenManager.queueKey(2, keyCode);
  }

  protected final void pointerPressed(int x, int y) {
    ScreenManager.pointerPressed(x, y);
  }

  protected final void pointerDragged(int x, int y) {
    ScreenManager.pointerDragged(x, y);
  }

  protected final void pointerReleased(int x, int y) {
    ScreenManager.pointerReleased(x, y);
  }

  protected final void sizeChanged(int w, int h) {
    super.sizeChanged(w, h);
    // In state 2 every size or visibility change makes ScreenManager redraw the whole screen.
    if (this.state == 2) {
      ScreenManager.repaintAll();
    }

  }

  protected final void showNotify() {
    super.showNotify();
    if (this.state == 2) {
      ScreenManager.repaintAll();
    }

  }

  protected final void hideNotify() {
    super.hideNotify();
    if (this.state == 2) {
      ScreenManager.repaintAll();
    }

  }
}

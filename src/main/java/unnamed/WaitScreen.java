/*
 * Buy-in screen: a slider between min and max slides up into the content area while a countdown
 * ticks once a second. Pressing the timer button, or any button of type 2, sends the slider value
 * as a buy-in for the game. A successful reply passes the returned seat value to the table scene
 * and closes the screen. Cancel, or the countdown falling below zero, calls finish on the host and
 * hides the screen.
 */
package unnamed;

import app.ResourceCache;

public class WaitScreen extends BaseScreen implements ResultListener {

    private int countdown = 200;
    private Button timerLabel = new Button("", 0, 0);
    private Button cancelButton = new Button(ResourceCache.getLabel(39), -1, 0);
    private SliderItem slider;
    private TableHost listener;
    private BaseTableScene callback;
    private String game;
    private int shrinkDivisor = 3;
    private int tickAccumulator = 0;

    public WaitScreen(final String game, final int min, final int max, final int initial, final TableHost host, final BaseTableScene callback, final int countdown) {
        super(null, true);
        this.game = game;
        this.listener = host;
        this.callback = callback;
        this.countdown = countdown;
        this.slider = new SliderItem(this.width, ResourceCache.getLabel(161), min, max, initial, min);
        // The slider starts at contentHeight, just below the visible content, and onTick moves it
        // up.
        setCurrent(this.slider, 0, this.contentHeight);
        addButton(cancelButton);
        this.timerLabel.setText(formatTime(this.countdown));
        addButton(this.timerLabel);
        setListener(this);
    }

    public static String formatTime(final int seconds) {
        return new StringBuffer().append(ResourceCache.getLabel(14)).append(" (").append(String.valueOf(seconds)).append("s)").toString();
    }

    @Override
    public final void onTick(final int milliSeconds) {
        this.tickAccumulator += milliSeconds;
        if (this.tickAccumulator >= 1000) {
            this.tickAccumulator = 0;
            --this.countdown;
            // The label shows 0 for the last second and only a value below zero cancels; a
            // countdown of 2 cancels on the third tick.
            if (this.countdown < 0) {
                this.onResult(this.cancelButton);
                return;
            }
            this.timerLabel.setText(formatTime(this.countdown));
            this.titleBar.repaint();
        }
        // slide the slider up in shrinking steps until it rests at the bottom of the content
        final int restY = this.contentHeight - this.slider.getHeight();
        if (this.slider.getY() > restY) {
            int nextY;
            // Each step moves by height over a growing divisor (3, then 4, then 5), so a 60-pixel
            // slider moves 20, 15, 12 and so on; the final step is clamped to restY.
            if ((nextY = this.slider.getY() - this.slider.getHeight() / this.shrinkDivisor++) < restY) {
                nextY = restY;
            }
            this.slider.setPosition(this.slider.getX(), nextY);
            // Repaints from the slider's new top to the bottom, covering both where it was and
            // where it is now.
            this.invalidate(0, this.slider.getY(), this.width, this.height - this.slider.getY());
        }
        this.slider.onTick(milliSeconds);
    }

    @Override
    public final void onResult(final Button commandButton) {
        try {
            if (commandButton == this.cancelButton) {
                this.listener.finish();
                this.setShown(false);
            } else if (commandButton == this.timerLabel || commandButton.getType() == 2) {
                LoadingScreen.show(this, false);
                GameRequestSender.sendBuyIn(this, CodecUtils.encodeText(this.game), this.slider.value);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onResponse(final ObjectResult objectResult) {
        if (objectResult.isFalse("error")) {
            final JsonArray array = objectResult.getArray("ok");
            // Element 0 of the ok array is the seat value; element 1 is a message shown only when
            // it is not empty.
            this.callback.setSeatValue((int) array.getLong(0));
            if (array.getString(1).length() > 0) {
                TimedAlert.showIfText(new TimedAlert(array.getString(1), 103));
            }
            this.setShown(false);
        } else {
            TimedAlert.showIfText(new TimedAlert(objectResult.getString("error"), 102, 3000));
        }
        LoadingScreen.hide(this);
    }
}

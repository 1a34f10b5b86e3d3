/*
 * Timed alert with a cancel button and a button labelled with a countdown from 20 seconds. Cancel
 * or expiry calls the callback's onCancel, and pressing the countdown button calls onAccept with
 * the seconds left.
 */
package unnamed;

import app.ResourceCache;

public class CountdownDialog extends TimedAlert {

    private int secondsLeft = 20;
    private int tickMillis = 0;
    private Button timerLabel = new Button(WaitScreen.formatTime(secondsLeft), 0, 0);
    private TimerCallback callback;

    public CountdownDialog(String text, TimerCallback callback) {
        // The 20000 ms lifetime matches the 20 seconds in secondsLeft.
        super(text, 102, 20000);
        this.callback = callback;
        setLeftButton(new Button(ResourceCache.getLabel(39), -1, 0));
        addButton(timerLabel);
    }

    @Override
    public void onResult(Button button) {
        if (button.getType() == -1) {
            dismiss();
            callback.onCancel();
            // Cleared so that onExpired, if it runs later, does not call onCancel a second time.
            callback = null;
        } else {
            if (button == timerLabel) {
                dismiss();
                // a descending number of seconds remaining
                callback.onAccept(secondsLeft);
            }
        }
    }

    public void onTick(int millis) {
        super.onTick(millis);
        tickMillis += millis;
        if (tickMillis >= 1000) {
            // The counter is reset rather than reduced by 1000, so ticks of 600 and 600 count one
            // second and the extra 200 ms are dropped.
            tickMillis = 0;
            secondsLeft--;
            timerLabel.setText(WaitScreen.formatTime(secondsLeft));
            titleBar.repaint();
        }
    }

    @Override
    protected void onExpired() {
        super.onExpired();
        if (callback != null) {
            callback.onCancel();
        }
    }
}

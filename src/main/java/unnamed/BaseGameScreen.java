/*
 * Routes the button presses of a game table to its actions and keeps the button bar in step with
 * the game phase and the server's replies. onResult maps buttons to abstract actions (finish,
 * setMode, switchView, onDeal) that subclasses implement, usually removing the pressed button and
 * showing the loading screen until a reply arrives. onPhase, onRefresh, applyMode and onGameEvent
 * put buttons back. The own ready state is kept in mode and passed on to the controller, and muted
 * tracks the sound toggle.
 */
package unnamed;

import app.iBet_88;

/**
 * Base of the game screens: the ready, start, sound and player list buttons shared by the tables.
 */
public abstract class BaseGameScreen extends TableScreen implements MessageHandler {
    protected Button altListButton = new Button(app.ResourceCache.getLabel(48), 0, 5);
    protected Button switchButton = new Button(app.ResourceCache.getLabel(38), 1, 0);
    protected Button toggleButton = new Button(app.ResourceCache.getLabel(46), 0, 3);
    protected Button modeOnButton = new Button(app.ResourceCache.getLabel(35), 1, 0);
    protected Button modeOffButton = new Button(app.ResourceCache.getLabel(36), 1, 0);
    protected Button finishButton = new Button(app.ResourceCache.getLabel(8), 1, 0);
    protected Button newGameButton = new Button(app.ResourceCache.getLabel(40), 1, 0);
    protected boolean active = false;
    private boolean muted = false;
    private int mode = 0; // ready state of the own seat: 1 ready, 0 not ready

    public BaseGameScreen(int origin, String gameCode, String group, String room,
                          String tableName, String info) {
        super(origin, gameCode, group, room, tableName, info);

        Downloads.register(this);
    }

    public void onResult(Button button) {
        try {
            if (button == exitButton) {
                // The controller's item count is passed as the mode. With a count of 1,
                // TableScreen.showDialog asks to confirm leaving; with any other count it leaves
                // at once.
                showDialog(this, controller.getItemCount());
            } else if (button == modeOnButton) {
                setMode(1);
                removeButton(modeOnButton);
                // Input stays locked until applyMode or onRefresh unlocks it.
                LoadingScreen.show(this, false);
            } else if (button == modeOffButton) {
                setMode(0);
                removeButton(modeOffButton);
                LoadingScreen.show(this, false);
            } else if (button == finishButton) {
                // When some seat is not ready, the player must confirm first. The action then runs
                // from the okCmd branch below.
                if (((AbstractSeat)controller).hasUnreadySeats()) {
                    // confirmAction records which action the shared okCmd confirms: 4 means finish, 7
                    // means leave.
                    confirmAction = 4;
                    activePopup = iBet_88.showDialog(this, app.ResourceCache.getLabel(104),
                            102, cancelCmd, okCmd, false);
                } else {
                    finish();
                    removeButton(finishButton);
                    LoadingScreen.show(this, false);
                }
            } else if (button == okCmd) {
                activePopup.dismiss();
                // Value 7 is set by TableScreen.showDialog. The return skips everything after the
                // leave.
                if (confirmAction == 7) {
                    leaveGame();
                    return;
                } else if (confirmAction == 4) {
                    finish();
                    removeButton(finishButton);
                    LoadingScreen.show(this, false);
                }
            } else if (button == toggleButton) {
                // Asks for the opposite of the current state. muted itself flips only when the
                // reply reaches onSoundToggle with code 12.
                GameRequestSender.sendSound(this, !muted);
            } else if (button == newGameButton) {
                onDeal();
                removeButton(newGameButton);
            } else if (button == altListButton) {
                // Lists the pending items under label 48, or shows a notice if there are none.
                showSelector(48);
            } else if (button == switchButton) {
                switchView();
                removeButton(switchButton);
                LoadingScreen.show(this, false);
            } else {
                super.onResult(button);
            }
        } catch (Exception e) {}
    }

    protected abstract void finish();

    protected abstract void setMode(int mode);

    protected abstract void switchView();

    /**
     * Starts a new game (newGameButton).
     */
    protected abstract void onDeal();

    public final void onStatus(ArrayResult event) {
        ((AbstractSeat)controller).onUpdate(event);
    }

    public void onRefresh(ArrayResult event) {
        LoadingScreen.hide(this);
        removeButton(modeOnButton);
        removeButton(modeOffButton);
        removeButton(switchButton);
    }

    /**
     * The common buttons are added in every phase. State -1 adds the sound, list and finish
     * buttons; state 0 offers the ready button. Any other state strips the pre-game buttons and
     * passes the rest to onPhaseDetail.
     */
    public final void onPhase(int state, int seatState, boolean ownTurn, int commands) {
        addButton(reloadButton);
        addButton(listButton);
        addButton(loadButton);
        addButton(exitButton);
        addButton(infoButton);
        if (state == -1) {
            addButton(toggleButton);
            addButton(altListButton);
            addButton(finishButton);
        } else if (state == 0) {
            addButton(modeOnButton);
        } else {
            removeButton(finishButton);
            removeButton(modeOnButton);
            removeButton(modeOffButton);
            removeButton(switchButton);
            onPhaseDetail(seatState, ownTurn, commands);
        }
    }

    /**
     * Handles the details of a game phase; subclasses override it.
     */
    public void onPhaseDetail(int seatState, boolean ownTurn, int commands) {}

    /**
     * Handles the reply to the sound toggle and updates the button text.
     * @param response the reply
     */
    protected final void onSoundToggle(ObjectResult response) {
        // Only code 12 counts as success. For example, the first success turns muted from false to
        // true, and the caption becomes label 47.
        if (response.code == 12) {
            muted = !muted;
            toggleButton.setText(app.ResourceCache.getLabel(muted ? 47 : 46));
        }
    }

    /**
     * Applies the ready state the server confirmed.
     * @param mode the ready state
     */
    protected final void applyMode(int mode) {
        LoadingScreen.hide(this);
        ((AbstractSeat)controller).setOwnState(this.mode = mode);
        // After a confirmed ready (1), the not-ready button is offered; after 0, the ready button.
        addButton(mode == 1 ? modeOffButton : modeOnButton);
    }

    /**
     * Handles a failed reply to a table command.
     * @param response the reply
     */
    protected final void onGameEvent(ObjectResult response) {
        // Code 3 means a failed ready change and restores the matching button, except when the
        // item count is 1 or 99999. Code 4 restores finishButton. Code 7 only hides the loading
        // screen.
        int code = response.code;
        if (code == 3) {
            if (controller.getItemCount() == 1
                    || controller.getItemCount() == 99999) return;
            // mode still holds the state last confirmed through applyMode, so this re-adds the
            // same button that onResult removed.
            addButton(mode == 1 ? modeOffButton : modeOnButton);
        } else if (code == 4) {
            addButton(finishButton);
        } else if (code == 7) {
            LoadingScreen.hide(this);
        }
    }
}

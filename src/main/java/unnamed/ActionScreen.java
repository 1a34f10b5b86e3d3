/*
 * Card-table screen built on TileGameScreen, with a PhomTable panel as both its controller and its
 * content. A button press sends a move request, updates the panel at once, removes the buttons
 * just used and shows a loading screen. onResponse then hides it and applies the server's answer;
 * on error it rolls the local change back and restores the buttons. dispatchMessage routes pushed
 * messages to the panel by code. setCommands clears the move buttons and shows one group for a
 * given mode.
 */
package unnamed;

import app.ResourceCache;

public final class ActionScreen extends TileGameScreen {

    private Button drawButton = new Button(ResourceCache.getLabel(43), -1, 0);
    private Button eatButton = new Button(ResourceCache.getLabel(44), 1, 0);
    private Button layDownButton = new Button(ResourceCache.getLabel(45), 1, 0);
    /**
     * The constructor also assigns this panel to controller, so both fields refer to the same
     * object.
     */
    private PhomTable listPanel;
    /**
     * The card sent by the last discard; a success reply with move code 0 hands it to
     * startFromCard and then clears it.
     */
    private Tile selectedItem;

    public ActionScreen(int origin, String gameCode, String group, String room, String tableName, JsonArray state, String info) {
        super(origin, gameCode, group, room, tableName, info);
        controller = listPanel = new PhomTable(width, contentHeight, state, this);
        setCurrent(listPanel, 0, 0);
        setListener(this);
    }

    @Override
    public final void onResult(final Button button) {
        try {
            if (button == primaryButton) {
                GameRequestSender.sendPrimaryAction(this);
            } else if (button == secondaryButton) {
                // Discarding needs exactly one selected card: with none or with several an alert
                // is shown and nothing is sent.
                Tile[] selected = listPanel.getHandCards();
                if (selected.length == 0) {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(102), 102));
                } else if (selected.length > 1) {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(103), 102));
                } else {
                    // Kept so the success reply can place this card on the table.
                    selectedItem = selected[0];
                    GameRequestSender.sendCard(this, selectedItem.value, selectedItem.suit);
                    resetButtons();
                    listPanel.markFinished();
                    LoadingScreen.show(this, false);
                }
            } else if (button == drawButton) {
                // Drawing removes both the draw and eat buttons and marks the panel; an error
                // reply with move code 1 or 2 undoes this through clearDrawn and mode 0.
                GameRequestSender.sendCancel(this);
                removeButton(drawButton);
                removeButton(eatButton);
                listPanel.markDrawn();
                LoadingScreen.show(this, false);
            } else if (button == eatButton) {
                Tile[] selected = listPanel.getHandCards();
                // Eating needs more than one selected card, for example two; with zero or one only
                // the alert is shown.
                if (selected.length > 1) {
                    GameRequestSender.sendCards(this, selected);
                    removeButton(drawButton);
                    removeButton(eatButton);
                    listPanel.markDrawn();
                    LoadingScreen.show(this, false);
                } else {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(101), 102));
                }
            } else if (button == layDownButton) {
                // Laying down marks the panel busy; an error reply with move code 3 clears it and
                // brings back mode 2.
                GameRequestSender.sendSkip(this);
                listPanel.setBusy();
                removeButton(layDownButton);
                LoadingScreen.show(this, false);
            } else {
                // Buttons not handled here, such as new game and finish, go to the base screen.
                super.onResult(button);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected final void onDeal() {
        GameRequestSender.sendDeal(this);
    }

    @Override
    public final void onResponse(final ObjectResult objectResult) {
        // Success responses are routed by command tag. The table tag handles phase and result, the
        // sound tag goes to onSoundToggle, and the move tag handles discard, restore, melds and
        // finish.
        if (objectResult.isFalse("error")) {
            final JsonArray array = objectResult.getArray("ok");
            if (CodecUtils.matches(objectResult.tag, PhomTags.TABLE_TAG)) {
                LoadingScreen.hide(this);
                // Code 3 switches the mode to the first number; code 4 starts a round from a name
                // and a decoded array and removes the finish button.
                switch (objectResult.code) {
                    case 3: {
                        this.applyMode((int) array.getLong(0));
                        break;
                    }
                    case 4: {
                        listPanel.startRound(2, array.getString(0), CodecUtils.decodeArray(array.getArray(1)));
                        this.removeButton(finishButton);
                        break;
                    }
                }
            } else if (CodecUtils.matches(objectResult.tag, PhomTags.SOUND_TAG)) {
                this.onSoundToggle(objectResult);
            } else if (CodecUtils.matches(objectResult.tag, PhomTags.MOVE_TAG)) {
                LoadingScreen.hide(this);
                switch (objectResult.code) {
                    case 0: {
                        listPanel.startFromCard(selectedItem, array.getBoolean(0), array.getString(1));
                        selectedItem = null;
                        break;
                    }
                    case 2: {
                        listPanel.eatCardToHand(array.getString(0), (int) array.getLong(1), array.getArray(2), (int) array.getLong(3), CodecUtils.decodeArray(array.getArray(4)));
                        break;
                    }
                    case 4: {
                        listPanel.updateHand(array);
                        break;
                    }
                    case 7: {
                        listPanel.restoreState(array);
                        break;
                    }
                    // Move codes 1 and 3 end up here; dispatchAction ignores every other code.
                    default: {
                        dispatchAction(objectResult.code, array, listPanel);
                        break;
                    }
                }
            }
        } else {
            LoadingScreen.hide(this);
            TimedAlert.showIfText(new TimedAlert(objectResult.getString("error"), 102));
            // A failed game action rolls back its local change and restores the matching buttons:
            // discard goes back to mode 1, draw and eat to mode 0, and lay down to mode 2.
            if (CodecUtils.matches(objectResult.tag, PhomTags.MOVE_TAG)) {
                if (objectResult.code == 0) {
                    this.setCommands(1);
                    listPanel.unpass();
                } else if (objectResult.code == 1 || objectResult.code == 2) {
                    this.setCommands(0);
                    listPanel.clearDrawn();
                } else if (objectResult.code == 3) {
                    listPanel.clearBusy();
                    this.setCommands(2);
                } else if (objectResult.code == 7) {
                    this.addButton(newGameButton);
                }
            } else if (CodecUtils.matches(objectResult.tag, PhomTags.TABLE_TAG)) {
                // Table errors are passed to onGameEvent after the alert.
                onGameEvent(objectResult);
            }
        }
    }

    /**
     * Code 1 starts a deck draw and code 3 lays a meld from a decoded array; any other code does
     * nothing.
     */
    public static void dispatchAction(int code, JsonArray array, PhomTable panel) {
        if (code == 1) {
            panel.startDeckDraw(array);
        } else if (code == 3) {
            panel.meld(CodecUtils.decodeArray(array.getArray(0)), array.getArray(1), array.getString(2));
        }
    }

    /**
     * Mode 0 shows draw and eat, mode 1 the discard (secondary) button, and any other value, such
     * as 2, the lay-down button.
     */
    public final void setCommands(int mode) {
        resetButtons();
        if (mode == 0) {
            addButton(drawButton);
            addButton(eatButton);
        } else if (mode == 1) {
            addButton(secondaryButton);
        } else {
            addButton(layDownButton);
        }
    }

    /**
     * Removes only the four move buttons; the primary, finish and new-game buttons stay.
     */
    public final void resetButtons() {
        removeButton(eatButton);
        removeButton(drawButton);
        removeButton(secondaryButton);
        removeButton(layDownButton);
    }

    @Override
    public final void dispatchMessage(final ArrayResult arrayResult) {
        // Pushed codes: 0 a move, 1 a draw, 2 an eat, 3 a lay-down, 4 a result and 7 the end of a
        // round; any other code is ignored.
        switch (arrayResult.code) {
            case 0: {
                final JsonArray pair = arrayResult.getArray(2);
                // Element 2 is a pair of numbers, passed on as an int array of length two.
                listPanel.beginMove(arrayResult.getBoolean(0), arrayResult.getString(1), new int[] { (int) pair.getLong(0), (int) pair.getLong(1) }, arrayResult.getString(3));
                break;
            }
            case 1: {
                listPanel.startDraw(arrayResult.getString(0), arrayResult.getArray(1));
                break;
            }
            case 2: {
                listPanel.eatCard(arrayResult.getString(0), arrayResult.getString(1), arrayResult.getInt(2), arrayResult.getArray(3), arrayResult.getInt(4), CodecUtils.decodeArray(arrayResult.getArray(5)));
                break;
            }
            case 3: {
                listPanel.layDown(arrayResult.getString(0), CodecUtils.decodeArray(arrayResult.getArray(1)), arrayResult.getArray(2), arrayResult.getString(3));
                break;
            }
            case 4: {
                listPanel.applyResult(arrayResult.getString(0), CodecUtils.decodeArray(arrayResult.getArray(1)), arrayResult.getArray(2), arrayResult.getArray(3));
                break;
            }
            // Ending a round removes the move and primary buttons and offers a new game; finish is
            // added only when active is true.
            case 7: {
                listPanel.endRound(arrayResult.getInt(0), arrayResult.getInt(1), arrayResult.getInt(2), arrayResult.getArray(3));
                this.resetButtons();
                this.removeButton(primaryButton);
                this.addButton(newGameButton);
                if (active) {
                    this.addButton(finishButton);
                }
                break;
            }
        }
    }

    @Override
    public final void hideLoading() {
        LoadingScreen.hide(this);
    }
}

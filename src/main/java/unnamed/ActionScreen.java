package unnamed;

import app.ResourceCache;

/**
 * Table screen for the card game. Button sets change with the mode: the mode 0 buttons for a
 * multi-card action, a single-card button in mode 1, and skip in any other mode.
 */
public final class ActionScreen extends TableScreenBase {

    private Button cancelButton = new Button(ResourceCache.getLabel(43), -1, 0);
    private Button confirmButton = new Button(ResourceCache.getLabel(44), 1, 0);
    private Button skipButton = new Button(ResourceCache.getLabel(45), 1, 0);
    private PhomTable listPanel;
    private Tile selectedItem;

    public ActionScreen(int tableId, String tableName, String name, String chips, String bonus, JsonArray instanceList, String wallet) {
        super(tableId, tableName, name, chips, bonus, wallet);
        content = listPanel = new PhomTable(width, contentHeight, instanceList, this);
        setCurrent(listPanel, 0, 0);
        setListener(this);
    }

    @Override
    public final void onResult(final Button button) {
        try {
            if (button == primaryButton) {
                ItemRequests.sendPrimaryAction(this);
            } else if (button == secondaryButton) {
                // Exactly one card must be chosen. Zero and more than one card each show their own
                // notice.
                Tile[] selected = listPanel.getHandCards();
                if (selected.length == 0) {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(102), 102));
                } else if (selected.length > 1) {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(103), 102));
                } else {
                    selectedItem = selected[0];
                    ItemRequests.sendCard(this, selectedItem.rank, selectedItem.suit);
                    // The card is remembered until a response confirms it, or until a failed
                    // response undoes the discard.
                    resetButtons();
                    listPanel.markFinished();
                    DotsScreen.show(this);
                }
            } else if (button == cancelButton) {
                ItemRequests.sendCancel(this);
                removeButton(cancelButton);
                removeButton(confirmButton);
                listPanel.markReady();
                DotsScreen.show(this);
            } else if (button == confirmButton) {
                Tile[] selected = listPanel.getHandCards();
                // The confirm action needs more than one card.
                if (selected.length > 1) {
                    ItemRequests.sendCards(this, selected);
                    removeButton(cancelButton);
                    removeButton(confirmButton);
                    listPanel.markReady();
                    DotsScreen.show(this);
                } else {
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(101), 102));
                }
            } else if (button == skipButton) {
                ItemRequests.sendSkip(this);
                listPanel.setBusy();
                removeButton(skipButton);
                DotsScreen.show(this);
            } else {
                super.onResult(button);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected final void onDeal() {
        ItemRequests.sendDeal(this);
    }

    @Override
    public final void onResponse(final ObjectResult objectResult) {
        // Success responses are routed by command flag. The owner flag handles phase and result,
        // the active flag goes to the error handler, and the game flag handles discard, restore,
        // melds and finish.
        if (objectResult.isFlag("error")) {
            final JsonArray array = objectResult.getArray("ok");
            if (CodecUtils.matches(objectResult.command, CegFlags.OWNER_FLAG)) {
                DotsScreen.hide(this);
                switch (objectResult.code) {
                    case 3: {
                        this.applyPhase((int) array.getLong(0));
                        break;
                    }
                    case 4: {
                        listPanel.showResult(2, array.getString(0), CodecUtils.decodeArray(array.getArray(1)));
                        this.removeButton(actionCmd);
                        break;
                    }
                }
            } else if (CodecUtils.matches(objectResult.command, CegFlags.ACTIVE_FLAG)) {
                this.handleResponseError(objectResult);
            } else if (CodecUtils.matches(objectResult.command, CegFlags.GAME_FLAG)) {
                DotsScreen.hide(this);
                switch (objectResult.code) {
                    case 0: {
                        listPanel.confirmDiscard(selectedItem, array.getValue(0), array.getString(1));
                        selectedItem = null;
                        break;
                    }
                    case 2: {
                        listPanel.restoreRound(array.getString(0), (int) array.getLong(1), array.getArray(2), (int) array.getLong(3), CodecUtils.decodeArray(array.getArray(4)));
                        break;
                    }
                    case 4: {
                        listPanel.applyMelds(array);
                        break;
                    }
                    case 7: {
                        listPanel.applyFinish(array);
                        break;
                    }
                    default: {
                        // Codes 1 and 3 are handled by dispatchAction; other codes are ignored.
                        dispatchAction(objectResult.code, array, listPanel);
                        break;
                    }
                }
            }
        } else {
            DotsScreen.hide(this);
            TimedAlert.showIfText(new TimedAlert(objectResult.getString("error"), 102));
            // A failed game action rolls back its local change and restores the matching buttons:
            // discard goes back to mode 1, melds to mode 0, and skip to mode 2.
            if (CodecUtils.matches(objectResult.command, CegFlags.GAME_FLAG)) {
                if (objectResult.code == 0) {
                    this.setMode2(1);
                    listPanel.undoDiscard();
                } else if (objectResult.code == 1 || objectResult.code == 2) {
                    this.setMode2(0);
                    listPanel.undoMelds();
                } else if (objectResult.code == 3) {
                    listPanel.undoSkip();
                    this.setMode2(2);
                } else if (objectResult.code == 7) {
                    this.addButton(closeCmd);
                }
            } else if (CodecUtils.matches(objectResult.command, CegFlags.OWNER_FLAG)) {
                onPhaseDetail(objectResult);
            }
        }
    }

    public static void dispatchAction(int n, JsonArray array, PhomTable panel) {
        if (n == 1) {
            panel.applyCards(array);
        } else if (n == 3) {
            panel.applyTurn(CodecUtils.decodeArray(array.getArray(0)), array.getArray(1), array.getString(2));
        }
    }

    /**
     * 0 shows cancel and confirm, 1 shows the single-card button, and any other value shows skip.
     */
    public final void setMode2(int n) {
        resetButtons();
        if (n == 0) {
            addButton(cancelButton);
            addButton(confirmButton);
        } else if (n == 1) {
            addButton(secondaryButton);
        } else {
            addButton(skipButton);
        }
    }

    public final void resetButtons() {
        removeButton(confirmButton);
        removeButton(cancelButton);
        removeButton(secondaryButton);
        removeButton(skipButton);
    }

    @Override
    public final void handleUpdate(final ArrayResult arrayResult) {
        switch (arrayResult.code) {
            case 0: {
                final JsonArray c = arrayResult.getArray(2);
                // The third element is a pair of numbers passed on as a two-element array.
                listPanel.startRound(arrayResult.getValue(0), arrayResult.getInt(1), new int[] { (int) c.getLong(0), (int) c.getLong(1) }, arrayResult.getInt(3));
                break;
            }
            case 1: {
                listPanel.applyPlayerCards(arrayResult.getInt(0), arrayResult.getArray(1));
                break;
            }
            case 2: {
                listPanel.applyPlayerMove(arrayResult.getInt(0), arrayResult.getInt(1), arrayResult.getLong(2), arrayResult.getArray(3), arrayResult.getLong(4), CodecUtils.decodeArray(arrayResult.getArray(5)));
                break;
            }
            case 3: {
                listPanel.applyPlayerMeld(arrayResult.getInt(0), CodecUtils.decodeArray(arrayResult.getArray(1)), arrayResult.getArray(2), arrayResult.getInt(3));
                break;
            }
            case 4: {
                listPanel.applyPlayerSend(arrayResult.getInt(0), CodecUtils.decodeArray(arrayResult.getArray(1)), arrayResult.getArray(2), arrayResult.getArray(3));
                break;
            }
            // At round end only close remains, plus the action button when the table is closed.
            case 7: {
                listPanel.finishRound(arrayResult.getLong(0), arrayResult.getLong(1), arrayResult.getLong(2), arrayResult.getArray(3));
                this.resetButtons();
                this.removeButton(primaryButton);
                this.addButton(closeCmd);
                if (closed) {
                    this.addButton(actionCmd);
                }
                break;
            }
        }
    }

    @Override
    public final void hide() {
        LoadingScreen.hide(this);
        DotsScreen.hide(this);
    }
}

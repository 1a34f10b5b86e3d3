/*
 * A poker table screen that keeps a centred row of board cards and places the chip and label rows
 * relative to it. Loading fills the row and marks the dealer from the table state, and applyStates
 * works out the amount to call from the bet limits. On showdown the board cards are dealt one at a
 * time: dealNext starts a card above the screen, onIdle moves it for seven frames and then appends
 * it to the row, and completeAnimation(3) runs once no tile is left. Only the card row is painted
 * over the seats, and only when it lies in the clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PokerScreen extends Table {

    private int     minBet;
    private TileRow cards;
    private PendingAction   boardDeal;


    public PokerScreen(final int width, final int height, final JsonArray state, final TableHost callback) {
        super(width, height, "POKER", callback);

        minBet = 0;
        cards = new TileRow(1, 1);
        cards.x = (width - 36) >> 1;
        // The row sits a fifth of the way down on screens at least 320 tall and a third of the way
        // down otherwise, so a 240-pixel-tall small screen puts it at 80.
        cards.y = (height / (ScreenManager.screenHeight >= 320 ? 5 : 3));

        chipStartY = cards.y + (48+2);
        labelY = cards.y - 10 - ScreenManager.largeFont.getLineHeight();

        // Any failure while loading the state is swallowed, so construction always finishes with
        // the defaults set above.
        try {
            loadState(state);
        } catch (final Exception e) {}
    }


    //-------------------------------------------------------------------------
    //
    // Game logic
    //
    //-------------------------------------------------------------------------


    final void readLimits(final JsonArray data, final int index) {
        final JsonArray limits = data.getArray(4);

        // Index 4 of the table state holds the bet unit and then the minimum bet.
        bet = (int) limits.getLong(0);
        minBet = (int) limits.getLong(1);
    }


    protected final void onLoadExtra(final JsonArray data) {
        // Index 11 holds the board cards and index 12 holds the dealer seat's name.
        final JsonArray cards = data.getArray(11);

        for (int i = 0; i < cards.size(); ++i)
            this.cards.addTile(readTile(cards.getArray(i)));

        // Shift binds weaker than minus, so this is (width - cards.width) / 2.
        this.cards.x = width - this.cards.width >> 1;

        // Only a seat that is found is flagged as dealer.
        dealerSeat = (PanelItem) itemList.get(data.getString(12));
        if (dealerSeat != null)
            dealerSeat.dealer = true;
    }


    protected final void paintSeatOverlay(final Graphics g, final Rect clip) {
        // The row is skipped entirely when its bounds miss the clip.
        if (new Rect(cards.x, cards.y, cards.width, cards.height).overlaps(clip))
            cards.paint(g);
    }


    protected final void paintOverlay(final Graphics g, final Rect clip) {
        paintSeatOverlay(g, clip);
    }


    protected final void applyStates(final ArrayResult event) {
        super.applyStates(event);
        final BadgeLabel entry = (BadgeLabel) badges.get(new Integer(0));
        // The call amount is capped by the own seat's value: minBet with no badge at key 0, 0 when
        // that badge already equals minBet, otherwise bet. For example, value 500, minBet 20, bet
        // 40 and a badge of 20 gives min(500, 0) = 0.
        toCall = Math.min(rootItem.value, (entry == null) ? minBet : (entry.amount == minBet) ? 0 : bet);
    }


    protected final void onInput(final int input) {
        // Input 3 ends the showdown at once: it shows the stored hint, unpauses, shows the round
        // end, drops queued actions and clears the moving card. Every other input goes to Table.
        if (input == 3) {
            showToast(actionHint);
            paused = false;
            showRoundEnd();
            pendingActions.clear();
            super.cursor = null;
        } else {
            super.onInput(input);
        }
    }


    //-------------------------------------------------------------------------
    //
    // Deck code
    //
    //-------------------------------------------------------------------------


    private void dealNext() {
        if ((super.cursor = boardDeal.next()) != null) {
            // The new card is centred horizontally and starts half above the top edge. Each step
            // is a seventh of the distance, so a gap of 70 gives 10 per frame. With truncating
            // division, up to six pixels can be left over before the card joins the row.
            super.cursor.setPosition(width - super.cursor.width >> 1, -(super.cursor.height >> 1));
            moveX = (cards.x + cards.width - 36 - super.cursor.x) / 7;
            moveY = (cards.y - super.cursor.y) / 7;
        } else {
            // Once next yields null, the deal ends through completeAnimation(3) and no card is
            // left to move.
            completeAnimation(3);
        }
    }


    protected final void onIdle() {

        // The old and new bounds are both kept so that the repaint covers the trail the card
        // leaves behind.
        final Rect before = super.cursor.getBounds();
        super.cursor.setPosition(super.cursor.x + moveX, super.cursor.y + moveY);
        Rect area = super.cursor.getBounds();
        frameIndex++;

        // Re-centring the row moves every card already in it, so the whole row replaces the card's
        // area for this repaint.
        if (frameIndex == 7) { // the card has reached the board
            frameIndex = 0;

            cards.addTile(super.cursor);
            cards.x = (width - cards.width) >> 1;
            dealNext();
            area = new Rect(cards.x, cards.y, cards.width, cards.height);
        }

        final Rect dirty = area.union(before);
        invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
    }


    //-------------------------------------------------------------------------
    //
    // Properties actions
    //
    //-------------------------------------------------------------------------


    public final void showPrompt() {
        // Opens the raise editor with "All in" and "Raise" labels, and the amount picked there
        // arrives in onValue.
        showRaiseEditor("All in", "Raise");
    }


    public final void onValue(final int amount) {
        sendRaise(amount, Codes.BET);
    }


    //-------------------------------------------------------------------------
    //
    // Network code
    //
    //-------------------------------------------------------------------------


    public final void onShowdown(final ArrayResult event) {
        // Event index 1 is the bet, 2 the board cards, 3 the hint shown at the end, and 4 the name
        // of the seat whose turn it is.
        waitForInput(4);
        pause(1500);

        resetRound();
        boardDeal = new PendingAction(this, event.getArray(2));
        actionHint = event.getString(3);
        turnSeat = (PanelItem) itemList.get(event.getString(4));
        // dealNext fills the moving card before pausing is turned on, so onIdle always has a card
        // to move.
        dealNext();

        bet = event.getInt(1);
        paused = true;
        repaint();
    }


    public final void clearTable() {
        super.clearTable();
        // The row is emptied and moved back to its starting x.
        cards.clearTiles();
        cards.x = width - 36 >> 1;
    }

}

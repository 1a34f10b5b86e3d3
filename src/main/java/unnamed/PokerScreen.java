package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PokerScreen extends TableScreen {

    private int     minBet;
    private Button  cards;
    private PendingAction   cursor;


    public PokerScreen(final int l, final int w, final DataList buy, final Callback callback) {
        super(l, w, "POKER", callback);

        minBet = 0;
        cards = new Button(1, 1);
        // The board is centred on 36 pixels, the width of one card.
        cards.x = (l - 36) >> 1;
        cards.y = (w / (Assets.screenHeight >= 320 ? 5 : 3));

        // 48 is the card height and 2 the gap below the board.
        belowBoardY = cards.y + (48+2);
        aboveBoardY = cards.y - 10 - Assets.largeFont.getHeight();

        try {
            load(buy);
        } catch (final Exception e) {}
    }


    //-------------------------------------------------------------------------
    //
    // Game logic
    //
    //-------------------------------------------------------------------------


    final void readLimits(final DataList buy, final int seatCount) {
        final DataList sync = buy.getList(4);

        // Index 4 of the buy message holds the bet unit and then the minimum bet.
        betUnit = (int) sync.getLong(0);
        minBet = (int) sync.getLong(1);
    }


    protected final void loadBoard(final DataList sync) {
        final DataList cards = sync.getList(11);

        for (int i = 0; i < cards.size(); ++i)
            this.cards.add(createCard(cards.getList(i)));

        // Shift binds weaker than minus, so this is (viewWidth - width) / 2.
        this.cards.x = viewWidth - this.cards.width >> 1;

        boardArea = (PlayerBox) seats.get(sync.getString(12));
        if (boardArea != null)
            boardArea.highlighted = true;
    }


    protected final void paintBoard(final Graphics g, final Rect clip) {
        if (new Rect(cards.x, cards.y, cards.width, cards.height).intersects(clip))
            cards.paint(g);
    }


    protected final void paintForeground(final Graphics g, final Rect clip) {
        paintBoard(g, clip);
    }


    protected final void onSeatUpdate(final Message event) {
        super.onSeatUpdate(event);
        final Bet entry = (Bet) bets.get(new Integer(0));
        // With no bet at key 0 the minimum bet is owed; a bet equal to the minimum owes nothing;
        // otherwise one bet unit is owed, never more than the player's chips.
        toCall = Math.min(Account.chips, (entry == null) ? minBet : (entry.amount == minBet) ? 0 : betUnit);
    }


    protected final void onPhase(final int nextPhase) {
        // Phase 3 ends the deal and clears pending animations instead of passing the phase to the
        // superclass.
        if (nextPhase == 3) {
            announce(resultText);
            dealing = false;
            markFinished();
            pending.clear();
            movingCard = null;
        } else {
            super.onPhase(nextPhase);
        }
    }


    //-------------------------------------------------------------------------
    //
    // Deck code
    //
    //-------------------------------------------------------------------------


    private void dealNext() {
        if ((movingCard = cursor.next()) != null) {
            movingCard.moveTo(viewWidth - movingCard.width >> 1, -(movingCard.height >> 1));
            // The card moves in 7 equal steps toward the right end of the board; for example, a
            // distance of 140 gives 20 per frame.
            stepX = (cards.x + cards.width - 36 - movingCard.x) / 7;
            stepY = (cards.y - movingCard.y) / 7;
        } else {
            requestPhase(3);
        }
    }


    protected final void animate() {

        final Rect before = movingCard.getBounds();
        movingCard.moveTo(movingCard.x + stepX, movingCard.y + stepY);
        Rect area = movingCard.getBounds();
        frame++;

        // After 7 frames the card joins the board, the board is centred again, and the next card
        // starts moving.
        if (frame == 7) { // the card has reached the board
            frame = 0;

            cards.add(movingCard);
            cards.x = (viewWidth - cards.width) >> 1;
            dealNext();
            area = new Rect(cards.x, cards.y, cards.width, cards.height);
        }

        final Rect dirty = area.union(before);
        repaint(dirty.getX(), dirty.getY(), dirty.getWidth(), dirty.getHeight());
    }


    //-------------------------------------------------------------------------
    //
    // Properties actions
    //
    //-------------------------------------------------------------------------


    public final void setupButtons() {
        setButtonLabels("All in", "Raise");
    }


    public final void placeBet(final int index) {
        sendAction(index, Protocol.BET);
    }


    //-------------------------------------------------------------------------
    //
    // Network code
    //
    //-------------------------------------------------------------------------


    public final void onShowdown(final Message event) {
        setState(4);
        setDelay(1500);

        resetAnimation();
        cursor = new PendingAction(this, event.getList(2));
        resultText = event.getString(3);
        resultSeat = (PlayerBox) seats.get(event.getString(4));
        // dealNext fills movingCard before dealing is turned on, so animate always has a card to
        // move.
        dealNext();

        resultValue = event.getInt(1);
        dealing = true;
        invalidate();
    }


    public final void resetRound() {
        super.resetRound();
        cards.clear();
        cards.x = viewWidth - 36 >> 1;
    }

}

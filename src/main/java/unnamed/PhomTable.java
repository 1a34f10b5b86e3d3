/*
 * Runs the client side of a turn-based card table: it builds every seat from server arrays read at
 * fixed indexes, animates each card that is dealt, drawn, discarded or taken, and applies melds
 * and round results. Server messages reach the public methods (startDraw, beginMove, eatCard,
 * layDown, meld, applyResult, endRound). These place a card, compute a per-tick step and raise one
 * motion flag (waiting, pickingUp, opponentDrawing, movingToHand or movingToPile). onTick then
 * moves that card and, once it arrives, files it into a seat panel and may send the next request.
 * targetPile marks the seat whose turn it is, and the drawDone, finished and busy flags decide
 * which request onTick sends when the local clock runs out. paintContent and onTick test the
 * motion flags in the same order, so at most one card moves and is drawn per tick.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import app.ResourceCache;

/**
 * Fields such as counter, actionCount, actions, state, myTurn, busy, finished, waiting, progress
 * and itemList come from TableBase. This class supplies the seat parsing and the card motion.
 */
public final class PhomTable extends TableBase {
    /**
     * Seat whose turn it is; it is also the destination of a take. It stays null until
     * readOwnTurn, a move or a round start sets it, so paintContent and the end of onTick check
     * for null.
     */
    private BalloonMenu targetPile = null;
    /**
     * Seat whose played card is flying into its own main panel while super.waiting is set;
     * finishSourceMove files the card there.
     */
    private BalloonMenu sourcePile = null;
    /**
     * Local player's seat. It is also rootItem, and comparing it with targetPile tells whether the
     * turn is local.
     */
    private DialogPanel playerHand;
    /**
     * Colour of the active seat's title on the local turn. The start value matches neither of the
     * two values onTick alternates between, so the first swap always sets 14614017.
     */
    private int highlightColor;
    /**
     * Milliseconds left before the next colour swap; it is refilled to 1000 at each swap.
     */
    private int blinkTimer;
    private boolean movingToPile;
    /**
     * Frame counter for the waiting, opponentDrawing and movingToPile motions, which end when it
     * reaches super.moveSteps; it goes back to 0 at each end.
     */
    private int animFrame;
    private Tile sourceCard;
    /**
     * Card moving from the centre deck to a seat while pickingUp or opponentDrawing is set, and
     * during the dealing sequence.
     */
    private Tile drawnCard;
    /**
     * Per-tick offset of the moving card. The sign convention differs: the waiting motion
     * subtracts it, every other motion adds it.
     */
    private int stepX;
    private int stepY;
    private boolean pickingUp;
    /**
     * Set by markDrawn once the local draw has been requested. The timeout logic in onTick and the
     * auto-draw in onEvent read it.
     */
    private boolean drawDone;
    private boolean opponentDrawing;
    /**
     * Deck position shared by all instances. Each constructor overwrites it, and startDraw starts
     * every drawn card here.
     */
    private static int originX;
    private static int originY;
    /**
     * When true, the local hand may lay down after the discard lands: commands are offered if time
     * is left, otherwise a skip is sent.
     */
    private boolean layDownNext;
    private boolean movingToHand;
    private Tile movingCard;
    /**
     * Seat-to-seat card moves received with a take. applyTransfers performs them once the taken
     * card has landed, then clears them.
     */
    private JsonArray[] transfers;
    /**
     * Pinned hand tiles captured by getHandCards; they are moved to the front of the hand when a
     * taken card reaches it.
     */
    private Tile[] handCards;

    private boolean isGameOver;

    /**
     * Builds the local seat first so that handleStart(state) can fill it through setupBoard. The
     * deck origin is computed after that call, so code run inside it still sees the static values
     * from the static initializer or from an earlier table.
     */
    public PhomTable(final int width, final int height, final JsonArray state, final MatchHost view) {
        super(width, height, view, "PHOM");
        // itemList.add returns the item it stored, so the cast recovers the new DialogPanel.
        playerHand = (DialogPanel) super.itemList.add(new DialogPanel());
        highlightColor = 8250891;
        blinkTimer = 1000;
        movingToPile = false;
        animFrame = 0;
        sourceCard = null;
        drawnCard = null;
        stepX = 0;
        stepY = 0;
        pickingUp = false;
        drawDone = false;
        opponentDrawing = false;
        layDownNext = false;
        movingToHand = false;
        movingCard = null;
        transfers = null;
        handCards = null;
        isGameOver = false;
        super.rootItem = playerHand;
        this.handleStart(state);
        // Centres the progress widget; for example, width 240 with a progress width of 100 gives x
        // = (240-100)>>1 = 70.
        super.progress.setPosition(width - super.progress.getWidth() >> 1, height - super.progress.getHeight() >> 1);
        // Centres a 36 by 48 box: width 240 and height 320 give an origin of (102, 136), since the
        // subtraction binds tighter than the shift.
        PhomTable.originX = width - 36 >> 1;
        PhomTable.originY = height - 48 >> 1;
    }

    @Override
    public final BaseItem findItem(final String name) {
        final BaseItem item = super.itemList.add(new BalloonMenu(name));
        item.screen = this;
        return item;
    }

    @Override
    protected final JsonObject readOwnProperties(final JsonArray own) {
        // The local player's properties object sits at index 10 of the own-seat array, while other
        // seats keep theirs at index 9.
        return own.getObject(10);
    }

    @Override
    protected final void setupBoard(final JsonArray own) {
        this.addCards(this.playerHand, own.getArray(5), own.getArray(6));
        this.playerHand.refreshExtraVisible();
        final JsonArray dealt = own.getArray(7);
        for (int i = 0; i < dealt.size(); ++i) {
            this.playerHand.addToMain(this.createTile(dealt.getArray(i), this.playerHand.mode));
        }
        final JsonArray markedIndexes = own.getArray(8);
        for (int j = 0; j < markedIndexes.size(); ++j) {
            this.playerHand.button.tileAt((int) markedIndexes.getLong(j)).setHighlighted(true);
        }
        this.playerHand.updateLayout();
    }

    @Override
    protected final JsonObject readSeatProperties(final JsonArray seatData) {
        return seatData.getObject(9);
    }

    @Override
    protected final boolean readOwnTurn(final JsonArray sync) {
        this.targetPile = (BalloonMenu) super.itemList.get(sync.getString(4));
        super.progress.setIcon(this.targetPile.icon);
        this.targetPile.screen = this;
        super.progress.setMax((int) sync.getLong(5) * 1000);
        return this.targetPile == this.playerHand;
    }

    /**
     * Cards are built in the seat's own mode so that their orientation matches the seat. Meld
     * arrays go to the extra panel as they are.
     */
    private void addCards(final BalloonMenu seat, final JsonArray cards, final JsonArray melds) {
        for (int i = 0; i < cards.size(); ++i) {
            seat.feedMainPanel(this.createTile(cards.getArray(i), seat.mode));
        }
        for (int j = 0; j < melds.size(); ++j) {
            seat.feedExtraPanel(melds.getArray(j));
        }
    }

    @Override
    protected final void setupSeat(final SelectableItem item, final JsonArray seatData) {
        final BalloonMenu seat = (BalloonMenu) item;
        this.addCards(seat, seatData.getArray(6), seatData.getArray(7));
        final JsonArray takenCards = seatData.getArray(8);
        for (int i = 0; i < takenCards.size(); ++i) {
            final JsonArray entry = takenCards.getArray(i);
            seat.feedSidePanel(Tile.getTile((int) entry.getLong(0), (int) entry.getLong(1), seat.mode));
        }
        seat.refreshExtraVisible();
        seat.updateLayout();
    }

    @Override
    protected final void paintContent(final Graphics graphics) {
        this.drawBorder(graphics, TableImages.phomTable);
        // While the base animates items, the background image is redrawn at each stored position
        // to erase the previous frame.
        if (super.animating) {
            for (int i = 0; i < super.animatedItems.length; ++i) {
                graphics.drawImage(super.background, super.positions[i][0], super.positions[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        // The clip is captured before any drawing, so the overlap test below compares seat bodies
        // with the region actually being repainted.
        final Rect clip = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
        final Enumeration seats = super.itemList.items.elements();
        if (super.state == -1 || super.state == 0) {
            this.paintItems(graphics, null);
        } else if (super.state == 1) {
            while (seats.hasMoreElements()) {
                final BalloonMenu seat = (BalloonMenu) seats.nextElement();
                if (seat.pending == 2) {
                    if (seat == this.targetPile && super.myTurn) {
                        // The blinking title is drawn with the clip widened to the whole screen
                        // and then restored, so later calls still use the dirty region.
                        final int[] savedClip = {graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight()};
                        graphics.setClip(0, 0, super.width, super.height);
                        seat.drawTitle(graphics, this.highlightColor);
                        graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
                    } else {
                        seat.drawTitle(graphics, 16777215);
                    }
                    if (seat.image != null) {
                        graphics.drawImage(seat.image, seat.imageX, seat.imageY, Graphics.TOP | Graphics.LEFT);
                    }
                    // A seat body is repainted only when it intersects the dirty region; the title
                    // and image above are always drawn.
                    if (seat.getBounds().overlaps(clip)) {
                        seat.paintLayered(graphics);
                    }
                } else {
                    seat.paint(graphics);
                }
            }
            // Only one moving card is drawn. The priority is the discard, then a draw, then a
            // take, the same order onTick uses to advance them.
            if (super.waiting) {
                this.sourceCard.paint(graphics);
            } else if (this.pickingUp || this.opponentDrawing) {
                this.drawnCard.paint(graphics);
            } else if (this.movingToHand || this.movingToPile) {
                this.movingCard.paint(graphics);
            }
            if (super.myTurn && this.targetPile != null) {
                WidgetContainer.paintChild(graphics, super.progress);
            }
        } else if (this.isModalActive()) {
            final Enumeration resultSeats = super.itemList.items.elements();
            while (resultSeats.hasMoreElements()) {
                final BalloonMenu seat = (BalloonMenu) resultSeats.nextElement();
                if (seat.pending == 2) {
                    seat.drawTitle(graphics, 16777215);
                    seat.paintBody(graphics, this.isGameOver);
                } else {
                    seat.paint(graphics);
                }
            }
        }
        this.paintWidgets(graphics, clip);
        super.paintContent(graphics);
    }

    @Override
    public final void onTick(final int elapsed) {
        super.onTick(elapsed);
        if (super.state == 1) {
            // This branch runs while the local seat is active but the turn is not yet local, which
            // is the dealing sequence started by beginRound. Ticks here move only drawnCard, and
            // the clock and blink do not advance.
            if (this.playerHand.pending == 2 && !super.myTurn) {
                final Rect before = this.drawnCard.getBounds();
                this.drawnCard.setPosition(this.drawnCard.x + this.stepX, this.drawnCard.y + this.stepY);
                Rect after = this.drawnCard.getBounds();
                // The animation ends on position, not on a frame count, so it assumes stepY is
                // positive. If the card starts at or below button.y, the branch runs on the
                // first tick.
                if (this.drawnCard.y >= this.playerHand.button.y) {
                    this.pickingUp = false;
                    super.busy = false;
                    // The card joins the hand and the layout is redone, so after becomes the
                    // hand's bounds and the repaint covers the reflowed row.
                    this.playerHand.addToMain(this.drawnCard);
                    this.playerHand.updateLayout();
                    after = this.playerHand.getBounds();
                    ++this.counter;
                    // actions[counter] is drawn next until actionCount entries are used.
                    // After the last one, the local player gets the turn, the queue is cleared and
                    // threads waiting on lock are woken.
                    if (this.counter < this.actionCount) {
                        this.startDeckDraw(this.actions[this.counter]);
                    } else {
                        this.progress.setIcon(this.targetPile.icon);
                        this.myTurn = true;
                        this.actions = null;
                        this.counter = 0;
                        // Later animations take six ticks once dealing has ended.
                        super.moveSteps = 6;
                        super.view.onPhase(super.state, this.playerHand.state, this.targetPile == this.playerHand, 1);
                        synchronized (super.lock) {
                            super.lock.notifyAll();
                        }
                    }
                }
                // Repainting the union of the old and new rectangles erases the card's previous
                // position and draws its new one in one call.
                final Rect dirty = before.union(after);
                this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
            } else {
                // With ticks of 50 ms the title colour changes every 20 ticks.
                this.blinkTimer -= elapsed;
                if (this.blinkTimer <= 0) {
                    this.blinkTimer = 1000;
                    this.highlightColor = ((this.highlightColor == 14614017) ? 705043 : 14614017);
                }
                super.progress.onTick(elapsed);
                if (super.waiting) {
                    final Rect before = this.sourceCard.getBounds();
                    this.sourceCard.setPosition(this.sourceCard.x - this.stepX, this.sourceCard.y - this.stepY);
                    Rect after = this.sourceCard.getBounds();
                    // Advances one frame per tick and ends on the frame equal to super.moveSteps,
                    // the same divisor used for stepX/stepY in setupSelection, so the card covers
                    // the whole distance in that many ticks. With super.moveSteps 0 this never
                    // matches, and the divisions in setupSelection would throw first.
                    if (++this.animFrame == super.moveSteps) {
                        this.finishSourceMove();
                        // When the card has landed: if the seat that played it does not have the
                        // next turn, drawDone and finished are cleared so the timeout logic starts
                        // again from the draw step.
                        if (this.sourcePile != this.targetPile) {
                            this.progress.setIcon(this.targetPile.icon);
                            this.drawDone = false;
                            super.finished = false;
                        } else if (this.layDownNext && this.sourcePile == this.playerHand) {
                            if (super.progress.value > 0) {
                                this.view.setCommands(2);
                            } else {
                                try {
                                    GameRequestSender.sendSkip(this);
                                    super.busy = true;
                                } catch (ProtocolException ex) {}
                            }
                        }
                        // The source pile has grown, so its full bounds are repainted rather than
                        // just the card's last position.
                        after = this.sourcePile.getBounds();
                    }
                    final Rect dirty = before.union(after);
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                } else if (this.pickingUp) {
                    final Rect before = this.drawnCard.getBounds();
                    this.drawnCard.setPosition(this.drawnCard.x + this.stepX, this.drawnCard.y + this.stepY);
                    Rect after = this.drawnCard.getBounds();
                    // The hand bounds are captured before completeAnimation(0) and united with
                    // those after it, so both the old and new extent of the hand repaint.
                    if (this.drawnCard.y >= this.playerHand.button.y) {
                        final Rect handBounds = this.playerHand.getBounds();
                        this.completeAnimation(0);
                        after = handBounds.union(this.playerHand.getBounds());
                    }
                    final Rect dirty = before.union(after);
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                } else if (this.opponentDrawing) {
                    final Rect before = this.drawnCard.getBounds();
                    this.drawnCard.setPosition(this.drawnCard.x + this.stepX, this.drawnCard.y + this.stepY);
                    final Rect dirty = before.union(this.drawnCard.getBounds());
                    if (++this.animFrame == super.moveSteps) {
                        this.completeAnimation(1);
                    }
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                } else if (this.movingToHand) {
                    final Rect before = this.movingCard.getBounds();
                    this.movingCard.setPosition(this.movingCard.x + this.stepX, this.movingCard.y + this.stepY);
                    // Ends on reaching the hand row rather than after super.moveSteps frames,
                    // unlike movingToPile.
                    if (this.movingCard.y >= this.playerHand.button.y) {
                        // move the cards chosen for the meld to the front of the hand
                        for (int i = 0; i < this.handCards.length; ++i) {
                            final Tile tile = this.handCards[i];
                            ((TileHand) this.playerHand.button).removeAndReflow(tile);
                            ((TileHand) this.playerHand.button).insertFirst(tile, 0);
                            // State 0 clears each pinned tile's selection as it moves to the
                            // front.
                            tile.setState(0);
                        }
                        ((TileHand) this.playerHand.button).insertFirst(this.movingCard, 0);
                        // Recentres the hand row after it changed size; for example, width 240 and
                        // a row width of 180 give x 30.
                        this.playerHand.button.x = width - this.playerHand.button.width >> 1;
                        this.movingToHand = false;
                        super.busy = false;
                        this.movingCard = null;
                        boolean transfersApplied = false;
                        try {
                            // If applyTransfers throws, transfersApplied stays false and only the
                            // hand area is repainted.
                            transfersApplied = this.applyTransfers();
                        } catch (ProtocolException ex2) {}
                        this.playerHand.updateLayout();
                        this.view.setCommands(1);
                        final Rect after = this.playerHand.getBounds();
                        // Transfers can change seats outside the hand's rectangle, so any applied
                        // transfer forces a full repaint.
                        if (transfersApplied) {
                            this.repaint();
                        } else {
                            final Rect dirty = before.union(after);
                            this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                        }
                    } else {
                        final Rect dirty = before.union(this.movingCard.getBounds());
                        this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                    }
                } else if (this.movingToPile) {
                    final Rect before = this.movingCard.getBounds();
                    this.movingCard.setPosition(this.movingCard.x + this.stepX, this.movingCard.y + this.stepY);
                    Rect after = this.movingCard.getBounds();
                    if (++this.animFrame == super.moveSteps) {
                        this.animFrame = 0;
                        this.movingToPile = false;
                        // An opponent's taken card goes to the target's side panel, the same panel
                        // setupSeat fills with taken cards.
                        this.targetPile.feedSidePanel(this.movingCard);
                        this.targetPile.updateLayout();
                        this.movingCard = null;
                        boolean transfersApplied = false;
                        try {
                            transfersApplied = this.applyTransfers();
                        } catch (ProtocolException ex3) {}
                        after = this.targetPile.getBounds();
                        if (transfersApplied) {
                            this.repaint();
                        } else {
                            final Rect dirty = before.union(after);
                            this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                        }
                    } else {
                        final Rect dirty = before.union(after);
                        this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                    }
                } else {
                    // At game over this idle branch hands off to completeAnimation(2) and returns
                    // before the title area is invalidated.
                    if (this.isGameOver) {
                        this.completeAnimation(2);
                        return;
                    }
                    // When the clock runs out on the local turn, the next step is sent for the
                    // player: draw first, then discard once drawDone is set, then finish when
                    // layDownNext allows it. busy blocks a second request before the reply
                    // arrives.
                    if (super.progress.value <= 0 && this.targetPile == this.playerHand) {
                        try {
                            if (!this.drawDone) {
                                GameRequestSender.sendCancel(this);
                                LoadingScreen.show((BaseScreen) super.parent, false);
                                // markDrawn also sets busy, which together with drawDone keeps the
                                // next tick from sending the draw again.
                                this.markDrawn();
                                super.view.resetButtons();
                            } else if (!super.finished && !super.busy) {
                                GameRequestSender.requestDiscard(this);
                                LoadingScreen.show((BaseScreen) super.parent, false);
                                this.markFinished();
                                super.view.resetButtons();
                            } else if (this.layDownNext && !super.busy) {
                                GameRequestSender.sendSkip(this);
                                LoadingScreen.show((BaseScreen) super.parent, false);
                                super.busy = true;
                                super.view.resetButtons();
                            }
                        } catch (ProtocolException ex4) {}
                    }
                }
                // The active seat's name strip and the progress bar are invalidated on every tick,
                // so the countdown and blink redraw even when nothing moves.
                if (this.targetPile != null) {
                    final Rect dirty = new Rect(this.targetPile.anchorX, this.targetPile.anchorY, this.targetPile.nameWidth, BaseItem.font.getLineHeight()).union(super.progress.getBounds());
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                }
            }
        }
    }

    @Override
    protected final void onInput(final int input) {
        // Input 0 ends a pick-up: the card joins the hand, and with no time left the discard is
        // requested automatically. Input 1 ends an opponent's draw animation.
        if (input == 0) {
            this.pickingUp = false;
            super.busy = false;
            this.playerHand.addToMain(this.drawnCard);
            this.playerHand.updateLayout();
            if (super.progress.value > 0) {
                super.view.setCommands(1);
            } else {
                try {
                    GameRequestSender.requestDiscard(this);
                    this.markFinished();
                } catch (ProtocolException ex) {
                }
            }
        } else if (input == 1) {
            // Resetting the frame counter lets the next frame-counted motion start at zero.
            this.animFrame = 0;
            this.opponentDrawing = false;
            this.drawnCard = null;
        }
    }

    @Override
    protected final boolean shouldWait(final int condition) {
        if (condition == 0) {
            return !super.myTurn || this.pickingUp || this.opponentDrawing;
        }
        if (condition == 1) {
            return !super.myTurn;
        }
        if (condition == 2) {
            return !super.myTurn || this.pickingUp || this.opponentDrawing || this.movingToHand || this.movingToPile;
        }
        return false;
    }

    @Override
    public final void onEvent(final ArrayResult arrayResult) {
        // The seat is looked up before super.onEvent, so it refers to the seat named in the event
        // even if the base changes state.
        final BalloonMenu seat = (BalloonMenu) super.itemList.get(arrayResult.getString(2));
        super.onEvent(arrayResult);
        // Event type 1 means the seat in the event has acted. If it was the current seat, the turn
        // passes to the seat named at index 5, and the local player draws automatically unless
        // drawDone is set and the hand already holds 10 or more tiles.
        if (arrayResult.getInt(1) == 1) {
            this.waitForInput(1);
            if (this.targetPile != null && seat == this.targetPile) {
                super.progress.reset();
                this.targetPile = (BalloonMenu) super.itemList.get(arrayResult.getString(5));
                // Both parts must fail for no draw to be sent: with drawDone set and 9 tiles in
                // hand, a draw is still requested.
                if (this.targetPile == this.playerHand && (!this.drawDone || this.playerHand.button.getChildCount() < 10)) {
                    try {
                        GameRequestSender.sendCancel(this);
                        this.markDrawn();
                    } catch (ProtocolException ex) {}
                }
            }
            if (seat.pending == 2) {
                // Index 3 carries the seat's money shown with a dollar suffix, for example 500
                // becomes "500$".
                this.setItemText(seat, String.valueOf(arrayResult.getInt(3)) + "$");
            }
        }
        // While a modal covers the table, the repaint is skipped.
        if (!this.isModalActive()) {
            this.repaint();
        }
    }

    /**
     * If a card is still flying to an opponent's pile, it is filed at once with the same steps
     * onTick uses at the end of that motion. The transfer result is ignored, and the following
     * repaint in setupSelection covers every seat.
     */
    public final void beginMove(final boolean layDownNext, final String sourceName, final int[] card, final String targetName) {
        this.waitForInput(0);
        if (this.movingToPile) {
            this.animFrame = 0;
            this.movingToPile = false;
            this.targetPile.feedSidePanel(this.movingCard);
            this.targetPile.updateLayout();
            this.movingCard = null;
            try {
                this.applyTransfers();
            } catch (ProtocolException ex) {
            }
        }
        this.setupSelection(layDownNext, sourceName, card, targetName);
    }

    private void setupSelection(final boolean layDownNext, final String sourceName, final int[] card, final String targetName) {
        // The played card starts just off the screen edge that matches the seat's mode: mode 1 on
        // the right, mode 2 above the top, mode 3 on the left. The default case is the local hand,
        // where the card starts in its place in the row.
        this.layDownNext = layDownNext;
        this.sourcePile = (BalloonMenu) super.itemList.get(sourceName);
        this.targetPile = (BalloonMenu) super.itemList.get(targetName);
        this.markSeat(this.sourcePile, 0);
        this.sourceCard = Tile.getTile(card[0], card[1], this.sourcePile.mode);
        int targetX = 0;
        int targetY = 0;
        switch (this.sourcePile.mode) {
            case 1: {
                this.sourceCard.setPosition(width, height - 48 >> 1);
                targetX = this.sourcePile.mainPanel.x;
                // It lands on the first slot of an empty panel or the last 48-pixel slot of a
                // filled one: a panel at y 100 with height 144 gives y 196.
                targetY = (this.sourcePile.mainPanel.hasNoChildren() ? this.sourcePile.mainPanel.y : (this.sourcePile.mainPanel.y + this.sourcePile.mainPanel.height - 48));
                break;
            }
            case 2: {
                this.sourceCard.setPosition(width - 36 >> 1, -24);
                targetX = (this.sourcePile.mainPanel.hasNoChildren() ? this.sourcePile.mainPanel.x : (this.sourcePile.mainPanel.x + this.sourcePile.mainPanel.width - 36));
                targetY = this.sourcePile.mainPanel.y;
                break;
            }
            case 3: {
                this.sourceCard.setPosition(-36, height - 48 >> 1);
                targetX = this.sourcePile.mainPanel.x;
                targetY = (this.sourcePile.mainPanel.hasNoChildren() ? this.sourcePile.mainPanel.y : (this.sourcePile.mainPanel.y + this.sourcePile.mainPanel.height - 48));
                break;
            }
            default: {
                ((TileHand) this.playerHand.button).removeAndReflow(this.sourceCard);
                // The tile's coordinates are relative to the hand row, so after the row is
                // recentred, adding its origin gives screen coordinates for the flight.
                this.sourceCard.setState(0);
                this.playerHand.button.x = width - this.playerHand.button.width >> 1;
                this.sourceCard.setPosition(this.sourceCard.x + this.playerHand.button.x, this.sourceCard.y + this.playerHand.button.y);
                targetX = (this.playerHand.mainPanel.hasNoChildren() ? this.playerHand.mainPanel.x : (this.playerHand.mainPanel.x + this.playerHand.mainPanel.width - 36));
                targetY = this.playerHand.mainPanel.y;
                this.playerHand.updateLayout();
                this.view.resetButtons();
                break;
            }
        }
        // Step is source minus destination because onTick subtracts it each frame. For example, a
        // card at x=200 heading to x=20 with super.moveSteps 6 gives stepX 30, and each tick moves
        // it 30 left. Integer division can stop the card a few pixels short; finishSourceMove then
        // places it through addCard.
        this.stepX = (this.sourceCard.x - targetX) / super.moveSteps;
        this.stepY = (this.sourceCard.y - targetY) / super.moveSteps;
        // The local seat plays next and will not lay down, so command set 0 is offered while the
        // card is still moving.
        if (this.targetPile == this.playerHand && !layDownNext) {
            this.view.setCommands(0);
        }
        // Setting waiting makes onTick run the discard motion and paintContent draw sourceCard.
        super.waiting = true;
        this.repaint();
    }

    @Override
    protected final void showAction(final int action) {
        if (action == 0) {
            this.markFinished();
        } else if (action == 1) {
            this.markDrawn();
        } else if (action == 3) {
            super.busy = true;
        }
    }

    public final void startDraw(final String name, final JsonArray card) {
        // Every drawn card is built in mode 0 and starts at the shared deck origin, whichever seat
        // receives it.
        this.drawnCard = this.createTile(card, 0);
        this.drawnCard.setPosition(PhomTable.originX, PhomTable.originY);
        int targetX = 0;
        int targetY = 0;
        final BalloonMenu seat;
        switch ((seat = (BalloonMenu) super.itemList.get(name)).mode) {
            // Case 1 has no break, so mode 1 also takes case 3's targetY. With width 240 and
            // height 320, mode 1 aims at (204, 136), mode 3 at (0, 136) and mode 2 at (102, 0).
            case 1: {
                targetX = width - 36;
            }
            case 3: {
                targetY = height - 48 >> 1;
                break;
            }
            case 2: {
                targetX = width - 36 >> 1;
                break;
            }
            default: {
                targetX = this.playerHand.button.x + this.playerHand.button.width - 36;
                targetY = this.playerHand.button.y;
                this.view.resetButtons();
                break;
            }
        }
        this.markSeat(seat, 1);
        // Here the step is destination minus origin because pickingUp/opponentDrawing add it each
        // tick.
        // For example, with originX 100, target 40 and super.moveSteps 6, stepX is -10.
        this.stepX = (targetX - PhomTable.originX) / super.moveSteps;
        this.stepY = (targetY - PhomTable.originY) / super.moveSteps;
        // The local seat gets the position-ended pickingUp motion; any other seat gets the
        // frame-counted opponentDrawing motion.
        if (seat == this.playerHand) {
            this.pickingUp = true;
        } else {
            this.opponentDrawing = true;
        }
    }

    public final void eatCard(final String targetName, final String sourceName, final int amount, final JsonArray card, final int takeType, final JsonArray[] transfers) {
        final BalloonMenu targetPile = ((BalloonMenu) super.itemList.get(targetName));
        this.targetPile = targetPile;
        final BalloonMenu source = (BalloonMenu) super.itemList.get(sourceName);
        // This first tile is built in the source's mode only to find and remove the card. Its
        // coordinates plus the main panel's origin give the screen point the flight starts from.
        this.movingCard = this.createTile(card, source.mode);
        final int startX = this.movingCard.x + source.mainPanel.x;
        final int startY = this.movingCard.y + source.mainPanel.y;
        // Nothing animates unless the source seat really held the card. Money moves by amount from the
        // source seat to the target seat.
        if (source.removeFromMain(this.movingCard)) {
            source.updateLayout();
            targetPile.addValue(amount);
            source.addValue(-amount);
            String sourceLabel = null;
            String targetLabel = null;
            // Take types 0, 1 and 2 share labels 70 and 71, type -1 uses labels 72 and 73, and any
            // other type leaves both labels null.
            if (takeType == 0 || takeType == 1 || takeType == 2) {
                sourceLabel = ResourceCache.getLabel(70);
                targetLabel = ResourceCache.getLabel(71);
            } else if (takeType == -1) {
                sourceLabel = ResourceCache.getLabel(72);
                targetLabel = ResourceCache.getLabel(73);
            }
            this.addWidget(targetPile, targetLabel, targetPile.deltaText);
            this.addWidget(source, sourceLabel, source.deltaText);
            // The flying card is rebuilt in the target's mode so that it lands with the
            // orientation of that seat, and it is highlighted only when bound for the local hand.
            this.movingCard = this.createTile(card, targetPile.mode);
            this.movingCard.setHighlighted(targetPile == this.playerHand);
            this.movingCard.setPosition(startX, startY);
            int targetX = 0;
            int targetY = 0;
            // Modes 1 and 3 aim at the top or last 48-pixel slot of the side panel, mode 2 centres
            // it horizontally at y 0, and the local hand aims at the hand row's origin.
            if (targetPile.mode == 3 || targetPile.mode == 1) {
                targetX = targetPile.sidePanel.x;
                targetY = (targetPile.sidePanel.hasNoChildren() ? 0 : (targetPile.sidePanel.height - 48)) + targetPile.sidePanel.y;
            } else if (targetPile.mode == 2) {
                targetX = (width - targetPile.sidePanel.width >> 1);
            } else {
                targetX = this.playerHand.button.x;
                targetY = this.playerHand.button.y;
            }
            // Destination minus start, added each tick: from x 200 to x 20 with 6 steps gives
            // stepX -30.
            this.stepX = (targetX - this.movingCard.x) / super.moveSteps;
            this.stepY = (targetY - this.movingCard.y) / super.moveSteps;
            if (targetPile == this.playerHand) {
                this.movingToHand = true;
            } else {
                this.movingToPile = true;
            }
            // Transfers wait until the card lands, where applyTransfers runs them.
            this.transfers = transfers;
            this.repaint();
        }
    }

    final void beginRound(final int round, final BaseItem dealer, final JsonArray[] actions) {
        final BalloonMenu sourcePile;
        // The dealer is both the source and the turn seat until the dealing sequence hands the
        // turn over in onTick.
        this.sourcePile = (sourcePile = (BalloonMenu) dealer);
        this.targetPile = sourcePile;
        // Dealing happens only for rounds 1 and 2 with actions present. With 10 or more actions the
        // draw is marked done straight away.
        if ((round == 1 || round == 2) && actions != null) {
            this.counter = 0;
            // startDraw sets drawnCard again from the same entry; actionCount must be set before
            // the first startDeckDraw so that onTick knows when dealing ends.
            this.drawnCard = this.createTile(actions[0], 0);
            this.actionCount = actions.length;
            this.startDeckDraw(actions[this.counter]);
            if (actions.length >= 10) {
                this.markDrawn();
            }
        }
        this.playerHand.updateLayout();
        // The progress icon follows the dealer even when no dealing runs.
        super.progress.setIcon(this.targetPile.icon);
    }

    final void onSeatReset(final BaseItem item) {
        ((BalloonMenu) item).onRefresh();
    }

    public final void updateHand(final JsonArray cards) {
        // Rebuilds the local row only on the local turn. It expects at least one card: every card
        // but the last goes through addTile, and the last goes through addTileDirect.
        if (super.myTurn) {
            ((TileHand) this.playerHand.button).clearTiles();
            for (int i = 0; i < cards.size() - 1; ++i) {
                ((TileHand) this.playerHand.button).addTile(this.createTile(cards.getArray(i), 0));
            }
            ((TileHand) this.playerHand.button).addTileDirect(this.createTile(cards.getArray(cards.size() - 1), 0));
            this.repaint();
        }
    }

    public final Tile[] getHandCards() {
        // The pinned tiles are kept in handCards for the movingToHand landing, which moves them to
        // the front of the hand.
        return this.handCards = ((TileHand) this.playerHand.button).getPinnedTiles();
    }

    private void finishSourceMove() {
        // Ends the discard motion: waiting and busy are cleared and the card is filed into its
        // seat's main panel. Both onTick and layDown call it.
        this.animFrame = 0;
        super.waiting = false;
        super.busy = false;
        this.sourcePile.feedMainPanel(this.sourceCard);
        this.sourcePile.updateLayout();
        this.sourceCard = null;
    }

    public final void startFromCard(final Tile card, final boolean layDownNext, final String targetName) {
        // Passes the card as [value, suit], the same order setupSelection gives to Tile.getTile,
        // with the local hand as source.
        this.setupSelection(layDownNext, this.playerHand.name, new int[]{card.value, card.suit}, targetName);
    }

    public final void markFinished() {
        // finished marks the discard as requested, and busy blocks further automatic requests
        // until unpass or another clear.
        super.finished = true;
        super.busy = true;
    }

    public final void unpass() {
        super.finished = false;
        super.busy = false;
    }

    public final void startDeckDraw(final JsonArray card) {
        // Always draws toward the local hand, which the dealing sequence relies on.
        this.startDraw(this.playerHand.name, card);
    }

    public final void markDrawn() {
        // markDrawn and clearDrawn set and clear drawDone and busy together.
        this.drawDone = true;
        super.busy = true;
    }

    public final void clearDrawn() {
        this.drawDone = false;
        super.busy = false;
    }

    public final void eatCardToHand(final String sourceName, final int amount, final JsonArray card, final int takeType, final JsonArray[] transfers) {
        // A take whose target is the local hand, which leads to the movingToHand motion.
        this.eatCard(this.playerHand.name, sourceName, amount, card, takeType, transfers);
    }

    /**
     * Requires transfers to be non-null. Each entry moves the card at index 2 from seat [1]
     * to seat [0], and only if seat [1] held it. Returns true when there were any entries, so the
     * caller repaints everything.
     */
    private boolean applyTransfers() throws ProtocolException {
        for (int i = 0; i < this.transfers.length; ++i) {
            final JsonArray transfer = this.transfers[i];
            final BalloonMenu target = (BalloonMenu) super.itemList.get(transfer.getString(0));
            final BalloonMenu source = (BalloonMenu) super.itemList.get(transfer.getString(1));
            // The tile is built twice, once in each seat's mode, so that the removal match and the
            // added card each suit their seat.
            if (source.removeFromMain(this.createTile(transfer.getArray(2), source.mode))) {
                source.updateLayout();
                target.feedMainPanel(this.createTile(transfer.getArray(2), target.mode));
                target.updateLayout();
            }
        }
        final boolean hadTransfers = this.transfers.length > 0;
        this.transfers = null;
        return hadTransfers;
    }

    public final void meld(final JsonArray[] melds, final JsonArray additions, final String nextName) {
        // Applies the local player's own melds by passing the hand's name as the melding seat.
        this.applyOpponentMeld(this.playerHand.name, melds, additions, nextName);
    }

    public final void setBusy() {
        super.busy = true;
    }

    public final void clearBusy() {
        super.busy = false;
    }

    public final void layDown(final String name, final JsonArray[] melds, final JsonArray additions, final String nextName) {
        // A discard still in flight is filed first, because applyOpponentMeld reassigns
        // sourcePile.
        if (super.waiting) {
            this.finishSourceMove();
        }
        this.applyOpponentMeld(name, melds, additions, nextName);
    }

    public final void applyResult(final String name, final JsonArray[] melds, final JsonArray additions, final JsonArray card) {
        // isGameOver is set before anything else so that the next idle tick and the paint code
        // switch to the result path.
        this.isGameOver = true;
        this.waitForInput(2);
        final BalloonMenu seat = (BalloonMenu) super.itemList.get(name);
        // An optional final card joins the seat's main panel first; a null or empty array skips
        // it.
        if (card != null && card.size() > 0) {
            seat.feedMainPanel(this.createTile(card, seat.mode));
        }
        final boolean ownSeat = seat == this.playerHand;
        // The local seat's tile row or an opponent's side panel is emptied before the result melds
        // are shown.
        if (ownSeat) {
            this.playerHand.button.clearTiles();
        } else {
            seat.sidePanel.clearTiles();
        }
        for (int i = 0; i < melds.length; ++i) {
            seat.feedExtraPanel(melds[i]);
        }
        seat.refreshExtraVisible();
        this.applyMelds(ownSeat, additions);
        this.repaint();
    }

    public final void endRound(final int state, final int resultType, final int amount, final JsonArray results) {
        // After game over, the notices still shown are dropped so they do not cover the results.
        if (this.isGameOver) {
            super.widgets.removeAllElements();
        }
        // Each results entry is [seat name, content type, amount, content array]. The local seat's
        // amount and result type come as separate arguments.
        this.playerHand.setState(0);
        this.playerHand.addValue(amount);
        this.playerHand.setResultType(resultType);
        if (resultType != 0) {
            // A label is shown only when the result type is non-zero, and likewise for each other
            // seat's bubbleType.
            this.playerHand.setLabel(this.playerHand.deltaText, this);
        }
        for (int i = 0; i < results.size(); ++i) {
            final JsonArray entry = results.getArray(i);
            final BalloonMenu seat = (BalloonMenu) super.itemList.get(entry.getString(0));
            seat.setState(0);
            seat.addValue((int) entry.getLong(2));
            seat.setContent((int) entry.getLong(1), entry.getArray(3));
            if (seat.bubbleType != 0) {
                seat.setLabel(seat.deltaText, this);
            }
        }
        // The new state is set after all seats are updated, so the repaint draws the completed
        // results.
        super.state = state;
        this.repaint();
    }

    @Override
    protected final void resetState() {
        // Clears widgets, the draw and discard motion state, and the turn flags on top of the base
        // reset, so a new round starts with no card moving.
        super.resetState();
        super.widgets.removeAllElements();
        this.sourceCard = null;
        this.drawnCard = null;
        this.stepY = 0;
        this.stepX = 0;
        this.drawDone = false;
        this.pickingUp = false;
        this.opponentDrawing = false;
        super.busy = false;
        this.isGameOver = false;
        this.layDownNext = false;
    }

    @Override
    public final void onResponse(final ObjectResult objectResult) {
        // Only successful replies pass on to ActionScreen, and code 8 is ignored.
        LoadingScreen.hide((BaseScreen) super.parent);
        // Any reply with the error flag set is dropped after the loading screen is hidden.
        if (objectResult.isFalse("error")) {
            final JsonArray ok = objectResult.getArray("ok");
            switch (objectResult.code) {
                case 8: {
                    break;
                }
                default: {
                    ActionScreen.dispatchAction(objectResult.code, ok, this);
                    break;
                }
            }
        }
    }

    private void applyOpponentMeld(final String name, final JsonArray[] melds, final JsonArray additions, final String nextName) {
        // The melding seat becomes the source and nextName the turn seat. nextName may not match a
        // seat, which is why targetPile is checked for null here.
        this.sourcePile = (BalloonMenu) super.itemList.get(name);
        this.targetPile = (BalloonMenu) super.itemList.get(nextName);
        if (this.targetPile != null) {
            super.progress.setIcon(this.targetPile.icon);
        }
        this.markSeat(this.sourcePile, 3);
        for (int i = 0; i < melds.length; ++i) {
            this.sourcePile.feedExtraPanel(melds[i]);
        }
        this.sourcePile.refreshExtraVisible();
        // When the local player melds, applyMelds takes the cards out of the hand, and layoutRow
        // then closes the gaps in the row.
        this.applyMelds(this.sourcePile == this.playerHand, additions);
        if (this.sourcePile == this.playerHand) {
            this.playerHand.layoutRow(this.playerHand.button);
        }
        this.sourcePile.updateLayout();
        // If the local player is next, command set 0 is offered. Otherwise the buttons reset and
        // drawDone and finished clear, so the timeout logic starts fresh.
        if (this.playerHand == this.targetPile) {
            this.view.setCommands(0);
        } else {
            this.view.resetButtons();
            this.drawDone = false;
            super.finished = false;
        }
        super.progress.reset();
        this.repaint();
    }

    private void applyMelds(final boolean ownHand, final JsonArray additions) {
        // Each entry is [seat name, groups], and each group is [row, cards]. Cards are added to
        // that row of the seat's extra panel, which may belong to a seat other than the melder.
        for (int i = 0; i < additions.size(); ++i) {
            final JsonArray entry = additions.getArray(i);
            final BalloonMenu seat = (BalloonMenu) super.itemList.get(entry.getString(0));
            final JsonArray groups = entry.getArray(1);
            for (int j = 0; j < groups.size(); ++j) {
                final JsonArray group = groups.getArray(j);
                final int row = (int) group.getLong(0);
                final JsonArray cards = group.getArray(1);
                for (int k = 0; k < cards.size(); ++k) {
                    final JsonArray card = cards.getArray(k);
                    // When the local player is the melder, every added card also leaves the local
                    // hand, even when it is laid on another seat's meld.
                    if (ownHand) {
                        ((TileHand) this.playerHand.button).removeAndReflow(this.createTile(card, 0));
                    }
                    seat.updateExtraPanel(Tile.getTile((int) card.getLong(0), (int) card.getLong(1), seat.mode), row);
                }
            }
            seat.updateLayout();
        }
    }

    static {
        // The deck origin stays at (0, 0) until a table is constructed.
        PhomTable.originX = 0;
        PhomTable.originY = 0;
    }
}

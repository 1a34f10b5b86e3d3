package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import app.ResourceCache;

public final class PhomTable extends TableBase {
    private BalloonMenu targetPile = null;
    private BalloonMenu sourcePile = null;
    private DialogPanel playerHand;
    private int highlightColor;
    private int blinkTimer;
    private boolean movingToPile;
    private int animFrame;
    private Tile sourceCard;
    private Tile drawnCard;
    private int stepX;
    private int stepY;
    private boolean pickingUp;
    private boolean waitingForEnd;
    private boolean discarding;
    private static int originX;
    private static int originY;
    private boolean isLocalTurn;
    private boolean movingToHand;
    private Tile movingCard;
    private JsonArray[] pendingActions;
    private Tile[] handCards;

    private boolean isGameOver;

    public PhomTable(final int width, final int height, final JsonArray jsonArray, final MatchHost view) {
        super(width, height, view, "PHOM");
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
        waitingForEnd = false;
        discarding = false;
        isLocalTurn = false;
        movingToHand = false;
        movingCard = null;
        pendingActions = null;
        handCards = null;
        isGameOver = false;
        super.rootItem = playerHand;
        this.handleStart(jsonArray);
        super.progress.setPosition(width - super.progress.getWidth() >> 1, height - super.progress.getHeight() >> 1);
        PhomTable.originX = width - 36 >> 1;
        PhomTable.originY = height - 48 >> 1;
    }

    @Override
    public final BaseItem findItem(final String s) {
        final BaseItem item = super.itemList.add(new BalloonMenu(s));
        item.screen = this;
        return item;
    }

    @Override
    protected final JsonObject readAction(final JsonArray jsonArray) {
        return jsonArray.getObject(10);
    }

    @Override
    protected final void setupBoard(final JsonArray jsonArray) {
        this.addCards(this.playerHand, jsonArray.getArray(5), jsonArray.getArray(6));
        this.playerHand.refreshExtraVisible();
        final JsonArray dealt = jsonArray.getArray(7);
        for (int i = 0; i < dealt.size(); ++i) {
            this.playerHand.addToMain(this.createTile(dealt.getArray(i), this.playerHand.mode));
        }
        final JsonArray markedIndexes = jsonArray.getArray(8);
        for (int j = 0; j < markedIndexes.size(); ++j) {
            this.playerHand.button.tileAt((int) markedIndexes.getLong(j)).setHighlighted(true);
        }
        this.playerHand.updateLayout();
    }

    @Override
    protected final JsonObject readSeatAction(final JsonArray jsonArray) {
        return jsonArray.getObject(9);
    }

    @Override
    protected final boolean readAllowRebuy(final JsonArray jsonArray) {
        this.targetPile = (BalloonMenu) super.itemList.get(jsonArray.getString(4));
        super.progress.setIcon(this.targetPile.icon);
        this.targetPile.screen = this;
        super.progress.setMax((int) jsonArray.getLong(5) * 1000);
        return this.targetPile == this.playerHand;
    }

    private void addCards(final BalloonMenu balloonMenu, final JsonArray jsonArray, final JsonArray jsonArray2) {
        for (int i = 0; i < jsonArray.size(); ++i) {
            balloonMenu.feedMainPanel(this.createTile(jsonArray.getArray(i), balloonMenu.mode));
        }
        for (int j = 0; j < jsonArray2.size(); ++j) {
            balloonMenu.feedExtraPanel(jsonArray2.getArray(j));
        }
    }

    @Override
    protected final void setupSeat(final SelectableItem selectableItem, final JsonArray jsonArray) {
        final BalloonMenu balloonMenu = (BalloonMenu) selectableItem;
        this.addCards(balloonMenu, jsonArray.getArray(6), jsonArray.getArray(7));
        final JsonArray takenCards = jsonArray.getArray(8);
        for (int i = 0; i < takenCards.size(); ++i) {
            final JsonArray entry = takenCards.getArray(i);
            balloonMenu.feedSidePanel(Tile.getTile((int) entry.getLong(0), (int) entry.getLong(1), balloonMenu.mode));
        }
        balloonMenu.refreshExtraVisible();
        balloonMenu.updateLayout();
    }

    @Override
    protected final void paintContent(final Graphics graphics) {
        this.drawBorder(graphics, GameType.firstOrder);
        if (super.animating) {
            for (int i = 0; i < super.animatedItems.length; ++i) {
                graphics.drawImage(super.background, super.positions[i][0], super.positions[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }
        final Rect rect = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());
        final Enumeration elements = super.itemList.items.elements();
        if (super.state == -1 || super.state == 0) {
            this.paintItems(graphics, null);
        } else if (super.state == 1) {
            while (elements.hasMoreElements()) {
                final BalloonMenu balloonMenu = (BalloonMenu) elements.nextElement();
                if (balloonMenu.pending == 2) {
                    if (balloonMenu == this.targetPile && super.myTurn) {
                        // The current player's title may lie outside the dirty clip, so the clip
                        // is widened to the whole table and restored afterwards.
                        final int[] array = {graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight()};
                        graphics.setClip(0, 0, super.width, super.height);
                        balloonMenu.drawTitle(graphics, this.highlightColor);
                        graphics.setClip(array[0], array[1], array[2], array[3]);
                    } else {
                        balloonMenu.drawTitle(graphics, 16777215);
                    }
                    if (balloonMenu.image != null) {
                        graphics.drawImage(balloonMenu.image, balloonMenu.imageX, balloonMenu.imageY, Graphics.TOP | Graphics.LEFT);
                    }
                    // Only seats that overlap the current clip get their layered content painted.
                    if (balloonMenu.getBounds().overlaps(rect)) {
                        balloonMenu.paintLayered(graphics);
                    }
                } else {
                    balloonMenu.paint(graphics);
                }
            }
            // At most one moving card is painted; the order matches the order in which onTick
            // checks these flags.
            if (super.waiting) {
                this.sourceCard.paint(graphics);
            } else if (this.pickingUp || this.discarding) {
                this.drawnCard.paint(graphics);
            } else if (this.movingToHand || this.movingToPile) {
                this.movingCard.paint(graphics);
            }
            if (super.myTurn && this.targetPile != null) {
                WidgetContainer.paintChild(graphics, super.progress);
            }
        } else if (this.isModalActive()) {
            final Enumeration elements2 = super.itemList.items.elements();
            while (elements2.hasMoreElements()) {
                final BalloonMenu balloonMenu2 = (BalloonMenu) elements2.nextElement();
                if (balloonMenu2.pending == 2) {
                    balloonMenu2.drawTitle(graphics, 16777215);
                    balloonMenu2.paintBody(graphics, this.isGameOver);
                } else {
                    balloonMenu2.paint(graphics);
                }
            }
        }
        this.paintWidgets(graphics, rect);
        super.paintContent(graphics);
    }

    @Override
    public final void onTick(final int n) {
        super.onTick(n);
        if (super.state == 1) {
            if (this.playerHand.pending == 2 && !super.myTurn) {
                // Runs when the local seat is out of turn and still receiving the dealt cards from
                // startRound: each card falls from the deck origin until it reaches the hand row,
                // then the next queued action starts.
                final Rect before = this.drawnCard.getBounds();
                this.drawnCard.setPosition(this.drawnCard.x + this.stepX, this.drawnCard.y + this.stepY);
                Rect after = this.drawnCard.getBounds();
                // The animation ends on position, not on a frame count, so it assumes stepY is
                // positive. If the card starts at or below button.y, the branch runs on the
                // first tick.
                if (this.drawnCard.y >= this.playerHand.button.y) {
                    this.pickingUp = false;
                    super.busy = false;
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
                        super.phase = 6;
                        super.view.onPhase(super.state, this.playerHand.state, this.targetPile == this.playerHand, 1);
                        synchronized (super.lock) {
                            // Wakes whatever waits on lock so it can go on once the dealing
                            // animation has finished.
                            super.lock.notifyAll();
                        }
                    }
                }
                final Rect dirty = before.union(after);
                this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
            } else {
                // Swaps the highlight colour once per accumulated 1000 ms of ticks.
                this.blinkTimer -= n;
                if (this.blinkTimer <= 0) {
                    this.blinkTimer = 1000;
                    this.highlightColor = ((this.highlightColor == 14614017) ? 705043 : 14614017);
                }
                super.progress.onTick(n);
                if (super.waiting) {
                    final Rect before = this.sourceCard.getBounds();
                    this.sourceCard.setPosition(this.sourceCard.x - this.stepX, this.sourceCard.y - this.stepY);
                    Rect after = this.sourceCard.getBounds();
                    // Advances one frame per tick and ends on the frame equal to super.phase, the
                    // same divisor used for stepX/stepY in setupSelection, so the card covers the
                    // whole distance in that many ticks. With super.phase 0 this never matches,
                    // and the divisions in setupSelection would throw first.
                    if (++this.animFrame == super.phase) {
                        this.finishSourceMove();
                        if (this.sourcePile != this.targetPile) {
                            this.progress.setIcon(this.targetPile.icon);
                            this.waitingForEnd = false;
                            super.finished = false;
                        } else if (this.isLocalTurn && this.sourcePile == this.playerHand) {
                            if (super.progress.value > 0) {
                                this.view.setCommands(2);
                            } else {
                                try {
                                    GameRequestSender.sendSkip(this);
                                    super.busy = true;
                                } catch (ProtocolException ex) {}
                            }
                        }
                        after = this.sourcePile.getBounds();
                    }
                    final Rect dirty = before.union(after);
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                } else if (this.pickingUp) {
                    final Rect before = this.drawnCard.getBounds();
                    this.drawnCard.setPosition(this.drawnCard.x + this.stepX, this.drawnCard.y + this.stepY);
                    Rect after = this.drawnCard.getBounds();
                    // Completes on reaching the hand row. completeAnimation(0) comes through
                    // onInput(0), which adds the card to the hand and may auto-discard when time
                    // is up.
                    if (this.drawnCard.y >= this.playerHand.button.y) {
                        final Rect handBounds = this.playerHand.getBounds();
                        this.completeAnimation(0);
                        after = handBounds.union(this.playerHand.getBounds());
                    }
                    final Rect dirty = before.union(after);
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                } else if (this.discarding) {
                    final Rect before = this.drawnCard.getBounds();
                    this.drawnCard.setPosition(this.drawnCard.x + this.stepX, this.drawnCard.y + this.stepY);
                    final Rect dirty = before.union(this.drawnCard.getBounds());
                    if (++this.animFrame == super.phase) {
                        this.completeAnimation(1);
                    }
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                } else if (this.movingToHand) {
                    final Rect before = this.movingCard.getBounds();
                    this.movingCard.setPosition(this.movingCard.x + this.stepX, this.movingCard.y + this.stepY);
                    // Ends on reaching the hand row rather than after super.phase frames, unlike
                    // movingToPile.
                    if (this.movingCard.y >= this.playerHand.button.y) {
                        // move the cards chosen for the meld to the front of the hand
                        for (int i = 0; i < this.handCards.length; ++i) {
                            final Tile tile = this.handCards[i];
                            ((TileHand) this.playerHand.button).removeAndReflow(tile);
                            ((TileHand) this.playerHand.button).insertFirst(tile, 0);
                            tile.setState(0);
                        }
                        ((TileHand) this.playerHand.button).insertFirst(this.movingCard, 0);
                        // Re-centres the hand, since its width changed after the tiles were
                        // inserted.
                        this.playerHand.button.x = width - this.playerHand.button.width >> 1;
                        this.movingToHand = false;
                        super.busy = false;
                        this.movingCard = null;
                        boolean applyPending = false;
                        try {
                            applyPending = this.applyPending();
                        } catch (ProtocolException ex2) {}
                        this.playerHand.updateLayout();
                        this.view.setCommands(1);
                        final Rect after = this.playerHand.getBounds();
                        // Pending transfers can change other seats, so a full repaint replaces the
                        // small dirty region.
                        if (applyPending) {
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
                    // animFrame is reset here because all the tick-counted animations share it.
                    if (++this.animFrame == super.phase) {
                        this.animFrame = 0;
                        this.movingToPile = false;
                        this.targetPile.feedSidePanel(this.movingCard);
                        this.targetPile.updateLayout();
                        this.movingCard = null;
                        boolean applyPending2 = false;
                        try {
                            applyPending2 = this.applyPending();
                        } catch (ProtocolException ex3) {}
                        after = this.targetPile.getBounds();
                        if (applyPending2) {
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
                    if (this.isGameOver) {
                        this.completeAnimation(2);
                        return;
                    }
                    // When the clock runs out on the local turn, the next step is sent for the
                    // player: draw first, then discard once waitingForEnd is set, then finish when
                    // isLocalTurn allows it. busy blocks a second request before the reply
                    // arrives.
                    if (super.progress.value <= 0 && this.targetPile == this.playerHand) {
                        try {
                            if (!this.waitingForEnd) {
                                GameRequestSender.sendCancel(this);
                                LoadingScreen.show((BaseScreen) super.parent, false);
                                this.markReady();
                                super.view.resetButtons();
                            } else if (!super.finished && !super.busy) {
                                GameRequestSender.requestDiscard(this);
                                LoadingScreen.show((BaseScreen) super.parent, false);
                                this.markFinished();
                                super.view.resetButtons();
                            } else if (this.isLocalTurn && !super.busy) {
                                GameRequestSender.sendSkip(this);
                                LoadingScreen.show((BaseScreen) super.parent, false);
                                super.busy = true;
                                super.view.resetButtons();
                            }
                        } catch (ProtocolException ex4) {}
                    }
                }
                if (this.targetPile != null) {
                    // Repaints the title and clock every tick so the blinking highlight and
                    // countdown stay current.
                    final Rect dirty = new Rect(this.targetPile.anchorX, this.targetPile.anchorY, this.targetPile.nameWidth, BaseItem.font.getLineHeight()).union(super.progress.getBounds());
                    this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
                }
            }
        }
    }

    @Override
    protected final void onInput(final int n) {
        // Input 0 ends a pick-up: the card joins the hand, and with no time left the discard is
        // requested automatically. Input 1 ends an opponent's discard animation.
        if (n == 0) {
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
        } else if (n == 1) {
            this.animFrame = 0;
            this.discarding = false;
            this.drawnCard = null;
        }
    }

    @Override
    protected final boolean shouldWait(final int n) {
        // Inputs are blocked outside the local turn and while any card animation that affects that
        // input is still running.
        if (n == 0) {
            return !super.myTurn || this.pickingUp || this.discarding;
        }
        if (n == 1) {
            return !super.myTurn;
        }
        if (n == 2) {
            return !super.myTurn || this.pickingUp || this.discarding || this.movingToHand || this.movingToPile;
        }
        return false;
    }

    @Override
    public final void onEvent(final ArrayResult arrayResult) {
        final BalloonMenu balloonMenu = (BalloonMenu) super.itemList.get(arrayResult.getString(2));
        super.onEvent(arrayResult);
        // Event type 1 means the seat in the event has acted. If it was the current seat, the turn
        // passes to the seat named at index 5, and the local player draws automatically unless
        // waitingForEnd is set and the hand already holds 10 or more tiles.
        if (arrayResult.getLong(1) == 1) {
            this.waitForInput(1);
            if (this.targetPile != null && balloonMenu == this.targetPile) {
                super.progress.reset();
                this.targetPile = (BalloonMenu) super.itemList.get(arrayResult.getString(5));
                if (this.targetPile == this.playerHand && (!this.waitingForEnd || this.playerHand.button.getChildCount() < 10)) {
                    try {
                        GameRequestSender.sendCancel(this);
                        this.markReady();
                    } catch (ProtocolException ex) {}
                }
            }
            if (balloonMenu.pending == 2) {
                this.setItemText(balloonMenu, String.valueOf(arrayResult.getLong(3)) + "$");
            }
        }
        if (!this.isModalActive()) {
            this.repaint();
        }
    }

    public final void beginMove(final boolean b, final String s, final int[] array, final String s2) {
        this.waitForInput(0);
        // A new move can come in before the previous pile animation ends; that card is put down at
        // once so it is not lost.
        if (this.movingToPile) {
            this.animFrame = 0;
            this.movingToPile = false;
            this.targetPile.feedSidePanel(this.movingCard);
            this.targetPile.updateLayout();
            this.movingCard = null;
            try {
                this.applyPending();
            } catch (ProtocolException ex) {
            }
        }
        this.setupSelection(b, s, array, s2);
    }

    private void setupSelection(final boolean isLocalTurn, final String s, final int[] array, final String s2) {
        this.isLocalTurn = isLocalTurn;
        this.sourcePile = (BalloonMenu) super.itemList.get(s);
        this.targetPile = (BalloonMenu) super.itemList.get(s2);
        this.markSeat(this.sourcePile, 0);
        this.sourceCard = Tile.getTile(array[0], array[1], this.sourcePile.mode);
        int n = 0;
        int n2 = 0;
        switch (this.sourcePile.mode) {
            case 1: {
                this.sourceCard.setPosition(width, height - 48 >> 1);
                n = this.sourcePile.mainPanel.x;
                n2 = (this.sourcePile.mainPanel.hasNoChildren() ? this.sourcePile.mainPanel.y : (this.sourcePile.mainPanel.y + this.sourcePile.mainPanel.height - 48));
                break;
            }
            case 2: {
                this.sourceCard.setPosition(width - 36 >> 1, -24);
                n = (this.sourcePile.mainPanel.hasNoChildren() ? this.sourcePile.mainPanel.x : (this.sourcePile.mainPanel.x + this.sourcePile.mainPanel.width - 36));
                n2 = this.sourcePile.mainPanel.y;
                break;
            }
            case 3: {
                this.sourceCard.setPosition(-36, height - 48 >> 1);
                n = this.sourcePile.mainPanel.x;
                n2 = (this.sourcePile.mainPanel.hasNoChildren() ? this.sourcePile.mainPanel.y : (this.sourcePile.mainPanel.y + this.sourcePile.mainPanel.height - 48));
                break;
            }
            // The local seat's card is already in the hand, so it is taken out and its screen
            // position is rebuilt from the hand offset before the hand is laid out again.
            default: {
                ((TileHand) this.playerHand.button).removeAndReflow(this.sourceCard);
                this.sourceCard.setState(0);
                this.playerHand.button.x = width - this.playerHand.button.width >> 1;
                this.sourceCard.setPosition(this.sourceCard.x + this.playerHand.button.x, this.sourceCard.y + this.playerHand.button.y);
                n = (this.playerHand.mainPanel.hasNoChildren() ? this.playerHand.mainPanel.x : (this.playerHand.mainPanel.x + this.playerHand.mainPanel.width - 36));
                n2 = this.playerHand.mainPanel.y;
                this.playerHand.updateLayout();
                this.view.resetButtons();
                break;
            }
        }
        // Step is source minus destination because onTick subtracts it each frame. For example, a
        // card at x=200 heading to x=20 with super.phase 6 gives stepX 30, and each tick moves it
        // 30 left. Integer division can stop the card a few pixels short; finishSourceMove then
        // places it through addCard.
        this.stepX = (this.sourceCard.x - n) / super.phase;
        this.stepY = (this.sourceCard.y - n2) / super.phase;
        if (this.targetPile == this.playerHand && !isLocalTurn) {
            this.view.setCommands(0);
        }
        super.waiting = true;
        this.repaint();
    }

    @Override
    protected final void showAction(final int n) {
        if (n == 0) {
            this.markFinished();
        } else if (n == 1) {
            this.markReady();
        } else if (n == 3) {
            super.busy = true;
        }
    }

    public final void startDraw(final String s, final JsonArray jsonArray) {
        this.drawnCard = this.createTile(jsonArray, 0);
        this.drawnCard.setPosition(PhomTable.originX, PhomTable.originY);
        int n = 0;
        int n2 = 0;
        final BalloonMenu balloonMenu;
        switch ((balloonMenu = (BalloonMenu) super.itemList.get(s)).mode) {
            // Side 1 falls through into case 3 on purpose, so both side seats share the vertically
            // centred y and only side 1 also sets x to the right edge. Side 3 keeps x at 0.
            case 1: {
                n = width - 36;
            }
            case 3: {
                n2 = height - 48 >> 1;
                break;
            }
            case 2: {
                n = width - 36 >> 1;
                break;
            }
            default: {
                n = this.playerHand.button.x + this.playerHand.button.width - 36;
                n2 = this.playerHand.button.y;
                this.view.resetButtons();
                break;
            }
        }
        this.markSeat(balloonMenu, 1);
        // Here the step is destination minus origin because pickingUp/discarding add it each tick.
        // For example, with originX 100, target 40 and super.phase 6, stepX is -10.
        this.stepX = (n - PhomTable.originX) / super.phase;
        this.stepY = (n2 - PhomTable.originY) / super.phase;
        if (balloonMenu == this.playerHand) {
            this.pickingUp = true;
        } else {
            this.discarding = true;
        }
    }

    public final void discardCard(final String s, final String s2, final int n, final JsonArray jsonArray, final int n2, final JsonArray[] pendingActions) {
        final BalloonMenu balloonMenu;
        final BalloonMenu targetPile = ((BalloonMenu) super.itemList.get(s));
        this.targetPile = targetPile;
        final BalloonMenu balloonMenu2 = balloonMenu = (BalloonMenu) super.itemList.get(s2);
        this.movingCard = this.createTile(jsonArray, balloonMenu2.mode);
        final int n3 = this.movingCard.x + balloonMenu2.mainPanel.x;
        final int n4 = this.movingCard.y + balloonMenu2.mainPanel.y;
        // Nothing animates unless the source seat really held the card. Money moves by n from the
        // source seat to the target seat.
        if (balloonMenu2.handleMainPanelClick(this.movingCard)) {
            balloonMenu2.updateLayout();
            targetPile.addValue(n);
            balloonMenu.addValue(-n);
            String s3 = null;
            String label = null;
            // Values 0 to 2 and -1 choose between two pairs of labels; any other value leaves both
            // labels null.
            if (n2 == 0 || n2 == 1 || n2 == 2) {
                s3 = ResourceCache.getLabel(70);
                label = ResourceCache.getLabel(71);
            } else if (n2 == -1) {
                s3 = ResourceCache.getLabel(72);
                label = ResourceCache.getLabel(73);
            }
            this.addWidget(targetPile, label, targetPile.deltaText);
            this.addWidget(balloonMenu, s3, balloonMenu.deltaText);
            // The tile is created again with the target's side so that it is oriented for its
            // destination, and it keeps the start position computed from the source panel.
            this.movingCard = this.createTile(jsonArray, targetPile.mode);
            this.movingCard.setHighlighted(targetPile == this.playerHand);
            this.movingCard.setPosition(n3, n4);
            int n5 = 0;
            int n6 = 0;
            if (targetPile.mode == 3 || targetPile.mode == 1) {
                n5 = targetPile.sidePanel.x;
                n6 = (targetPile.sidePanel.hasNoChildren() ? 0 : (targetPile.sidePanel.height - 48)) + targetPile.sidePanel.y;
            } else if (targetPile.mode == 2) {
                n5 = (width - targetPile.sidePanel.width >> 1);
            } else {
                n5 = this.playerHand.button.x;
                n6 = this.playerHand.button.y;
            }
            this.stepX = (n5 - this.movingCard.x) / super.phase;
            this.stepY = (n6 - this.movingCard.y) / super.phase;
            if (targetPile == this.playerHand) {
                this.movingToHand = true;
            } else {
                this.movingToPile = true;
            }
            this.pendingActions = pendingActions;
            this.repaint();
        }
    }

    final void beginRound(final int n, final BaseItem baseItem, final JsonArray[] array) {
        final BalloonMenu sourcePile;
        this.sourcePile = (sourcePile = (BalloonMenu) baseItem);
        this.targetPile = sourcePile;
        // Dealing happens only for modes 1 and 2 with actions present. With 10 or more actions the
        // seat is marked ready straight away.
        if ((n == 1 || n == 2) && array != null) {
            this.counter = 0;
            this.drawnCard = this.createTile(array[0], 0);
            this.actionCount = array.length;
            this.startDeckDraw(array[this.counter]);
            if (array.length >= 10) {
                this.markReady();
            }
        }
        this.playerHand.updateLayout();
        super.progress.setIcon(this.targetPile.icon);
    }

    final void onSeatReset(final BaseItem item) {
        ((BalloonMenu) item).onRefresh();
    }

    public final void updateHand(final JsonArray jsonArray) {
        if (super.myTurn) {
            ((TileHand) this.playerHand.button).clearTiles();
            // Every tile except the last goes through addTile, and the last goes through
            // addLastTile. An empty array would index -1 and throw.
            for (int i = 0; i < jsonArray.size() - 1; ++i) {
                ((TileHand) this.playerHand.button).addTile(this.createTile(jsonArray.getArray(i), 0));
            }
            ((TileHand) this.playerHand.button).addTileDirect(this.createTile(jsonArray.getArray(jsonArray.size() - 1), 0));
            this.repaint();
        }
    }

    public final Tile[] getHandCards() {
        // Keeps the selection in handCards; the movingToHand finish reorders exactly these tiles.
        return this.handCards = ((TileHand) this.playerHand.button).getPinnedTiles();
    }

    private void finishSourceMove() {
        this.animFrame = 0;
        super.waiting = false;
        super.busy = false;
        this.sourcePile.feedMainPanel(this.sourceCard);
        this.sourcePile.updateLayout();
        this.sourceCard = null;
    }

    public final void startFromCard(final Tile sourceCard, final boolean b, final String s) {
        this.setupSelection(b, this.playerHand.name, new int[]{sourceCard.value, sourceCard.suit}, s);
    }

    public final void markFinished() {
        super.finished = true;
        super.busy = true;
    }

    public final void unpass() {
        super.finished = false;
        super.busy = false;
    }

    public final void startDeckDraw(final JsonArray jsonArray) {
        this.startDraw(this.playerHand.name, jsonArray);
    }

    public final void markReady() {
        this.waitingForEnd = true;
        super.busy = true;
    }

    public final void clearReady() {
        this.waitingForEnd = false;
        super.busy = false;
    }

    public final void discard(final String s, final int n, final JsonArray jsonArray, final int n2, final JsonArray[] array) {
        this.discardCard(this.playerHand.name, s, n, jsonArray, n2, array);
    }

    /**
     * Requires pendingActions to be non-null. Each entry moves the card at index 2 from seat [1]
     * to seat [0], and only if seat [1] held it. Returns true when there were any entries, so the
     * caller repaints everything.
     */
    private boolean applyPending() throws ProtocolException {
        for (int i = 0; i < this.pendingActions.length; ++i) {
            final JsonArray jsonArray = this.pendingActions[i];
            final BalloonMenu balloonMenu = (BalloonMenu) super.itemList.get(jsonArray.getString(0));
            final BalloonMenu balloonMenu2 = (BalloonMenu) super.itemList.get(jsonArray.getString(1));
            if (balloonMenu2.handleMainPanelClick(this.createTile(jsonArray.getArray(2), balloonMenu2.mode))) {
                balloonMenu2.updateLayout();
                balloonMenu.feedMainPanel(this.createTile(jsonArray.getArray(2), balloonMenu.mode));
                balloonMenu.updateLayout();
            }
        }
        final boolean b = this.pendingActions.length > 0;
        this.pendingActions = null;
        return b;
    }

    public final void meld(final JsonArray[] array, final JsonArray jsonArray, final String s) {
        this.applyOpponentMeld(this.playerHand.name, array, jsonArray, s);
    }

    public final void resetBusy() {
        super.busy = true;
    }

    public final void clearBusy() {
        super.busy = false;
    }

    public final void layDown(final String s, final JsonArray[] array, final JsonArray jsonArray, final String s2) {
        // A card still in flight is put down first so the meld is shown against the final layout.
        if (super.waiting) {
            this.finishSourceMove();
        }
        this.applyOpponentMeld(s, array, jsonArray, s2);
    }

    public final void applyResult(final String s, final JsonArray[] array, final JsonArray jsonArray, final JsonArray jsonArray2) {
        this.isGameOver = true;
        this.waitForInput(2);
        final BalloonMenu balloonMenu;
        final BalloonMenu balloonMenu2 = balloonMenu = (BalloonMenu) super.itemList.get(s);
        if (jsonArray2 != null && jsonArray2.size() > 0) {
            balloonMenu.feedMainPanel(this.createTile(jsonArray2, balloonMenu.mode));
        }
        final boolean b = balloonMenu2 == this.playerHand;
        // The local hand clears its touch area; other seats clear their hand panel.
        if (b) {
            this.playerHand.button.clearTiles();
        } else {
            balloonMenu2.sidePanel.clearTiles();
        }
        for (int i = 0; i < array.length; ++i) {
            balloonMenu2.feedExtraPanel(array[i]);
        }
        balloonMenu2.refreshExtraVisible();
        this.applyMelds(b, jsonArray);
        this.repaint();
    }

    public final void endRound(final int state, final int n, final int n2, final JsonArray jsonArray) {
        // After game over, the notices still shown are dropped so they do not cover the results.
        if (this.isGameOver) {
            super.widgets.removeAllElements();
        }
        this.playerHand.setState(0);
        this.playerHand.addValue(n2);
        this.playerHand.selectIndex(n);
        if (n != 0) {
            this.playerHand.setLabel(this.playerHand.deltaText, this);
        }
        for (int i = 0; i < jsonArray.size(); ++i) {
            final JsonArray entry = jsonArray.getArray(i);
            final BalloonMenu seat = (BalloonMenu) super.itemList.get(entry.getString(0));
            seat.setState(0);
            seat.addValue((int) entry.getLong(2));
            seat.setContent((int) entry.getLong(1), entry.getArray(3));
            if (seat.bubbleType != 0) {
                seat.setLabel(seat.deltaText, this);
            }
        }
        super.state = state;
        this.repaint();
    }

    @Override
    protected final void resetState() {
        super.resetState();
        super.widgets.removeAllElements();
        this.sourceCard = null;
        this.drawnCard = null;
        this.stepY = 0;
        this.stepX = 0;
        this.waitingForEnd = false;
        this.pickingUp = false;
        this.discarding = false;
        super.busy = false;
        this.isGameOver = false;
        this.isLocalTurn = false;
    }

    @Override
    public final void onResponse(final ObjectResult objectResult) {
        // Only successful replies pass on to ActionScreen, and code 8 is ignored.
        LoadingScreen.hide((BaseScreen) super.parent);
        if (objectResult.isFlag("error")) {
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

    private void applyOpponentMeld(final String s, final JsonArray[] array, final JsonArray jsonArray, final String s2) {
        this.sourcePile = (BalloonMenu) super.itemList.get(s);
        this.targetPile = (BalloonMenu) super.itemList.get(s2);
        if (this.targetPile != null) {
            super.progress.setIcon(this.targetPile.icon);
        }
        this.markSeat(this.sourcePile, 3);
        for (int i = 0; i < array.length; ++i) {
            this.sourcePile.feedExtraPanel(array[i]);
        }
        this.sourcePile.refreshExtraVisible();
        this.applyMelds(this.sourcePile == this.playerHand, jsonArray);
        if (this.sourcePile == this.playerHand) {
            this.playerHand.layoutRow(this.playerHand.button);
        }
        this.sourcePile.updateLayout();
        // If the turn passes to the local player, prompt 0 is shown; otherwise the local draw and
        // finish state is reset for the next turn.
        if (this.playerHand == this.targetPile) {
            this.view.setCommands(0);
        } else {
            this.view.resetButtons();
            this.waitingForEnd = false;
            super.finished = false;
        }
        super.progress.reset();
        this.repaint();
    }

    private void applyMelds(final boolean b, final JsonArray jsonArray) {
        for (int i = 0; i < jsonArray.size(); ++i) {
            final JsonArray entry = jsonArray.getArray(i);
            final BalloonMenu balloonMenu = (BalloonMenu) super.itemList.get(entry.getString(0));
            final JsonArray groups = entry.getArray(1);
            for (int j = 0; j < groups.size(); ++j) {
                final JsonArray group = groups.getArray(j);
                final int n = (int) group.getLong(0);
                final JsonArray cards = group.getArray(1);
                for (int k = 0; k < cards.size(); ++k) {
                    final JsonArray card = cards.getArray(k);
                    // For the local player, each melded card is also taken out of the touch hand
                    // so it is not shown twice.
                    if (b) {
                        ((TileHand) this.playerHand.button).removeAndReflow(this.createTile(card, 0));
                    }
                    balloonMenu.updateExtraPanel(Tile.getTile((int) card.getLong(0), (int) card.getLong(1), balloonMenu.mode), n);
                }
            }
            balloonMenu.updateLayout();
        }
    }

    static {
        PhomTable.originX = 0;
        PhomTable.originY = 0;
    }
}

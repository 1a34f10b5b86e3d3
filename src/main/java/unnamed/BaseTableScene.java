/*
 * Runs a card table screen: it restores a table from a JSON snapshot, applies each seat's bets and
 * actions as they arrive, tracks how much the own seat must call, and animates chips into the pot
 * and back out to seats. Incoming data enters through loadState, handleStart, applyAction,
 * applyBet, applyPayout, onEvent and startRound. These update the seats in itemList, the badges
 * map, pot and toCall, and set the flags inputReady, collecting, actionPending, roundRunning and
 * payingOut. onTick then advances the animation frame by frame and paintContent draws from the
 * same fields. state picks the phase: 1 is betting, 2 shows result layouts one after another, and
 * onTick sets -1 after an idle period. Every chip or cursor move lasts seven frames, with
 * per-frame velocities of distance / 7; subclasses supply card placement, action playback and
 * state application.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseTableScene extends PageScreen implements ValueCallback {

   /**
    * Drawn at (chipStartX, chipStartY) as the pot marker and at each entry of chipPositions while
    * chips move; its width centres chipStartX.
    */
   private Image chipImage;
   private BitmapFont font = ScreenManager.smallFont;
   /**
    * Host that receives seat registrations and show/hide calls for the action buttons; the
    * constructor also installs it as layoutManager.
    */
   private TableHost callback;
   private int minStake = 0;
   private int maxStake = 0;
   /**
    * Pot total; it is drawn only while above 0, grows when collected bets land, and is replaced by
    * each result layout's own pot.
    */
   int pot = 0;
   /**
    * Stake step read from element 4 of the snapshot and passed to the raise editor.
    */
   int bet;
   /**
    * While false, onTick hands every tick to stepActions instead of running the pot, toast and
    * turn-timer logic; handleStart clears it and loadState sets it.
    */
   boolean inputReady = true;
   boolean paused = false;
   private boolean collecting = false;
   private boolean actionPending = false;
   /**
    * Tile moved by advanceCursor by (moveX, moveY) on each frame and painted while actions play
    * back or the scene is paused.
    */
   Tile cursor = null;
   /**
    * Frame counter shared by the cursor, bet collection and payout animations, each of which runs
    * to 7; startRound presets it to 7 so its first tick goes straight to the delay branch.
    */
   int frameIndex = 0;
   int moveX = 0;
   int moveY = 0;
   /**
    * Bet badges under Integer keys; addBadge keys them by seat index, and key 0 is read as the own
    * seat's bet by updateToCall and showRaiseEditor.
    */
   Hashtable badges = new Hashtable();
   /**
    * Result badges for the layout on screen, keyed by seat index; each payout frame slides them
    * down 3 pixels.
    */
   private Hashtable seatBadges = new Hashtable();
   /**
    * One {x, y} row per moving chip, parallel to chipVelocities; both are null outside a chip
    * animation.
    */
   private int[][] chipPositions;
   private int[][] chipVelocities;
   private int chipStartX;
   /**
    * Pot position shared by the pot drawing and every chip animation, which moves toward it or
    * away from it.
    */
   protected int chipStartY;
   /**
    * Baseline of the result layout title drawn in state 2.
    */
   protected int labelY;
   /**
    * Seat actions to play back, keyed by seat index, filled by handleStart and looked up by
    * focusNextAction.
    */
   Hashtable pendingActions = new Hashtable();
   private TimedSprite toast = null;
   String actionHint;
   /**
    * Milliseconds left in state 2, once no round is running, before the table is cleared.
    */
   private int idleTimer = 5000;
   PanelItem turnSeat;
   private PanelItem focusSeat;
   /**
    * True once the own seat has acted, timed out or been locked, so the turn timer does not
    * auto-fold again and onSelect leaves the prompt alone.
    */
   private boolean promptShown = false;
   /**
    * Amount the own seat still owes to match the highest bet, kept by updateToCall.
    */
   protected int toCall = 0;
   /**
    * Result layouts that startRound queued, shown one at a time by onTick.
    */
   private Vector layoutQueue = new Vector();
   private PendingRound currentLayout = null;
   private boolean roundRunning = false;
   private boolean payingOut = false;
   /**
    * Pause in milliseconds after each layout's chips arrive before the next layout starts.
    */
   private int roundDelay = 1500;


    /**
     * The chip is centred horizontally; '-' binds tighter than '>>', so a 240-pixel screen and a
     * 20-pixel chip give chipStartX = 110.
     */
    public BaseTableScene(int screenWidth, int screenHeight, String title, TableHost callback) {
        super(screenWidth, screenHeight, title);
        this.callback = callback;
        this.layoutManager = callback;
        this.chipImage = ThemeManager.getImage(TableImages.chipImage);
        this.chipStartX = screenWidth - this.chipImage.getWidth() >> 1;
        this.progress = new ProgressBar(this, this.pageIndex);
    }

    /**
     * Rebuilds the table from a snapshot: [0] state, [1] turn time in seconds, [2] and [3] stake
     * limits, [4] step, [5] pot, [6] own seat, [7] other seats, [8] bets by seat, [9] turn seat
     * name and [10] seconds left.
     */
    final void loadState(JsonArray data) {
        this.state = (int)data.getLong(0);
        // The turn time is held in milliseconds, both as the progress maximum and in pageIndex, so
        // 20 seconds becomes 20000.
        this.progress.setMax(this.pageIndex = (int)data.getLong(1) * 1000);
        this.minStake = (int)data.getLong(2);
        this.maxStake = (int)data.getLong(3);
        this.readLimits(data, 4);
        this.pot = (int)data.getLong(5);
        JsonArray own = data.getArray(6);
        this.rootItem.screen = this;
        // Own seat layout: [0] active flag, [1], [3], [4] image data, [2] stack, [5] and [6]
        // label, [7] tiles, [8] hint and [9] popup object.
        this.rootItem.setImage((int)own.getLong(1), (int)own.getLong(3), own.getString(4));
        // The own seat is always side 0 of the table.
        this.rootItem.onAction(0);
        SlotItem slot = (SlotItem)this.rootItem;
        slot.setStack((int)own.getLong(2));
        if(own.getBoolean(0)) {
            // A label is set only when its text is not empty.
            if(own.getString(6).length() > 0) {
                slot.setIndexLabel((int)own.getLong(5), own.getString(6));
            }

            // State 2 marks a seat that takes part in the hand and -1 one that sits out; the tiles
            // and hint are read only for a seat that takes part.
            slot.setState(2);
            JsonArray tiles = own.getArray(7);

            for(int i = 0; i < tiles.size(); ++i) {
                JsonArray tile = tiles.getArray(i);
                slot.setButtonData(this.createTile(tile, 0));
            }

            this.actionHint = own.getString(8);
        } else {
            slot.setState(-1);
        }

        JsonObject ownPopup;
        // An empty popup object leaves the seat image key unchanged.
        if((ownPopup = own.getObject(9)).size() > 0) {
            this.rootItem.setImageKey(ownPopup.getString("url"));
        }

        JsonArray seats = data.getArray(7);

        for(int i = 0; i < seats.size(); ++i) {
            JsonArray seatData = seats.getArray(i);
            PanelItem seat = (PanelItem)this.findItem(seatData.getString(0));
            // Each restored seat name is registered with the host.
            this.callback.addPending(seat.name);
            seat.setImage((int)seatData.getLong(2), (int)seatData.getLong(3), seatData.getString(4));
            // Each seat is told its side as seen from the own seat, so the layout turns with the
            // viewer.
            seat.onAction(this.directionBetween(seat.seatIndex, this.rootItem.seatIndex));
            if(seatData.getBoolean(1)) {
                seat.setState(2);
                if(seatData.getString(6).length() > 0) {
                    seat.setIndexLabel((int)seatData.getLong(5), seatData.getString(6));
                }

                this.placeCards(seat, seatData.getArray(7));
            } else {
                seat.setState(-1);
            }

            JsonObject seatPopup;
            if((seatPopup = seatData.getObject(8)).size() > 0) {
                seat.setImageKey(seatPopup.getString("url"));
            }
        }

        // Bets, the turn seat and the timer are restored only for a snapshot in the betting phase.
        if(this.state == 1) {
            JsonArray bets = data.getArray(8);

            for(int i = 0; i < bets.size(); ++i) {
                // Bets are listed from seat 0; rotate them so the own seat comes first
                int index = i + this.rootItem.seatIndex;
                if(index >= bets.size()) {
                    index -= bets.size();
                }

                if((int)bets.getLong(index) > 0) {
                    BadgeLabel badge = new BadgeLabel((int)bets.getLong(index));
                    int side = this.directionBetween(index, this.rootItem.seatIndex);
                    // Badges sit two text lines plus 48 pixels below their anchor; with a 12-pixel
                    // line that is 72, and the lower row starts at half the height, or at three
                    // sevenths for "XITO".
                    int topOffset = (this.font.getLineHeight() << 1) + 48;
                    int middleOffset = this.title.equals("XITO")?this.height * 3 / 7:this.height >> 1;
                    // Sides 3 and 4 put the badge 10 pixels from the left edge and sides 2 and 1
                    // put it 10 pixels from the right, with 3 and 2 on the upper row.
                    if(side == 3) {
                        badge.setPosition(10, topOffset + 10 + 1);
                    } else if(side == 4) {
                        badge.setPosition(10, middleOffset + topOffset + 1);
                    } else if(side == 2) {
                        badge.setPosition(this.width - badge.getWidth() - 10, topOffset + 10 + 1);
                    } else {
                        // Side 0 goes through addBadge so the badge attaches to the own slot. The
                        // continue skips the corner map and the toCall update done for the other
                        // sides.
                        if(side != 1) {
                            this.addBadge(slot, badge.amount, slot.value);
                            continue;
                        }

                        badge.setPosition(this.width - badge.getWidth() - 10, middleOffset + topOffset + 1);
                    }

                    this.badges.put(new Integer(side), badge);
                    this.updateToCall(badge.amount);
                }
            }

            // The turn seat is set before showRoundEnd, which uses it to prompt the own seat and
            // start the timer.
            this.turnSeat = (PanelItem)this.itemList.get(data.getString(9));
            this.onLoadExtra(data);
            this.showRoundEnd();
            // This must follow showRoundEnd, which resets the progress bar; it restores the
            // seconds left, so 7 becomes 7000 out of the 20000 maximum.
            this.progress.setValue((int)data.getLong(10) * 1000);
            this.inputReady = true;
        }

    }

    public final void setStakes(int min, int max) {
        this.minStake = min;
        this.maxStake = max;
    }

    /**
     * Its result goes to the host as the second argument of showActions. Only seats in state 2
     * whose labelIndex is neither 0 nor 4 are checked; with toCall at 50, a seat holding 30 behind
     * a bet of 10 reaches 40, which does not block.
     */
    private boolean allSeatsSettled() {
        // Returns false as soon as an active, still-acting opponent has more stack plus bet than
        // the amount to call. It returns true early once toCall already covers the own stack.
        Enumeration seats = this.itemList.items.elements();

        while(seats.hasMoreElements()) {
            PanelItem seat;
            if((seat = (PanelItem)seats.nextElement()) != this.rootItem && seat.state == 2 && seat.labelIndex != 0 && seat.labelIndex != 4) {
                if(this.toCall >= this.rootItem.value) {
                    return true;
                }

                BadgeLabel badge = (BadgeLabel)this.badges.get(new Integer(seat.seatIndex));
                if(seat.value + (badge != null?badge.amount:0) > this.toCall) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Hook run while a snapshot is restored, after the turn seat is set and before showRoundEnd.
     */
    protected void onLoadExtra(JsonArray data) {
    }

    /**
     * The index argument is not used; element 4 is always read.
     */
    void readLimits(JsonArray data, int index) {
        this.bet = (int)data.getLong(4);
    }

    /**
     * Places a restored seat's cards from element 7 of its snapshot entry.
     */
    abstract void placeCards(PanelItem seat, JsonArray data);

    // Maps the offset between two seat indices to a table side, 0 for the same seat
    public final int directionBetween(int seat, int origin) {
        if(seat - origin != 2 && seat - origin != -3) {
            if(seat - origin != 1 && seat - origin != -4) {
                if(seat - origin != -1 && seat - origin != 4) {
                    return seat - origin != -2 && seat - origin != 3?0:3;
                } else {
                    return 4;
                }
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }

    /**
     * previousStack reads rootItem.value after setValue and before setStack, so the call prompt is
     * rebuilt only when setStack changed that value, and only on the own turn before the own seat
     * has acted.
     */
    public final void onSelect(int value, int stack) {
        ((PanelItem)this.rootItem).setValue(value);
        int previousStack = this.rootItem.value;
        ((PanelItem)this.rootItem).setStack(stack);
        if(this.state == 1 && this.turnSeat == this.rootItem && this.rootItem.value != previousStack && !this.promptShown) {
            // toCall is rebuilt from scratch. updateToCall only ever raises it, so a stale value
            // would otherwise stick.
            this.toCall = 0;
            Enumeration seats = this.itemList.items.elements();

            while(seats.hasMoreElements()) {
                PanelItem seat = (PanelItem)seats.nextElement();
                BadgeLabel badge;
                if((badge = (BadgeLabel)this.badges.get(new Integer(seat.seatIndex))) != null) {
                    this.updateToCall(badge.amount);
                }
            }

            // The host gets the rebuilt call amount and whether every opponent is covered.
            this.callback.showActions(this.toCall, this.allSeatsSettled());
        }

        this.rootItem.layout();
    }

    /**
     * Blocks the calling thread on lock for up to millis; a notify on the same lock or an
     * interrupt ends it early, and the interrupt is swallowed.
     */
    protected final void pause(int millis) {
        synchronized(this.lock) {
            try {
                this.lock.wait(millis);
            } catch (InterruptedException e) {
                ;
            }

        }
    }

    /**
     * Advances the playback of seat actions; onTick calls it with true on each tick while
     * inputReady is false.
     */
    protected abstract void stepActions(boolean finishing);

    /**
     * The cursor moves by (moveX, moveY) each call. On the seventh call the tile lands on
     * focusSeat and the next seat's action starts; on the other calls only the union of its old
     * and new bounds is redrawn.
     */
    protected final void advanceCursor(boolean finishing, boolean reverse) {
        Rect before = this.cursor.getBounds();
        this.cursor.setPosition(this.cursor.x + this.moveX, this.cursor.y + this.moveY);
        Rect after = this.cursor.getBounds();
        if(++this.frameIndex == 7) {
            this.frameIndex = 0;
            this.focusSeat.setButtonData(this.cursor);
            this.focusNextAction(finishing, nextSeatIndex(this.focusSeat.seatIndex, reverse), reverse);
            this.repaint();
        } else {
            Rect dirty = after.union(before);
            this.invalidate(dirty.getLeft(), dirty.getTop(), dirty.getWidth(), dirty.getHeight());
        }
    }

    // Steps through the five seats, wrapping around in either direction
    private static int nextSeatIndex(int seatIndex, boolean reverse) {
        if(reverse) {
            return seatIndex == 0?4:seatIndex - 1;
        } else {
            return seatIndex == 4?0:seatIndex + 1;
        }
    }

    /**
     * Visits up to five seat indices from seatIndex, stepping in the given direction, and plays
     * the first pending action it finds. The action stays in pendingActions, and if none is found
     * focusSeat stays as it was.
     */
    protected final void focusNextAction(boolean finishing, int seatIndex, boolean reverse) {
        for(int tries = 0; tries < 5; seatIndex = nextSeatIndex(seatIndex, reverse)) {
            PendingAction action;
            if((action = (PendingAction)this.pendingActions.get(new Integer(seatIndex))) != null) {
                this.focusSeat = (PanelItem)this.itemList.get(action.seatName);
                this.playAction(this.focusSeat, action);
                return;
            }

            ++tries;
        }

    }

    protected abstract void playAction(PanelItem seat, PendingAction action);

    /**
     * A toast appears only while the own seat takes part and has a label. It is three quarters of
     * the width, so 180 of 240, centred and placed at y = height.
     */
    protected final void showToast(String text) {
        if(this.rootItem.state == 2 && ((SlotItem)this.rootItem).labelIndex != 0) {
            this.toast = new ScrollableList(this.width * 3 >> 2, text, 500, 1200, 300, this);
            this.toast.setListener(this);
            this.toast.setParent(this);
            this.toast.setPosition(this.width - this.toast.getWidth() >> 1, this.height);
        }

    }

    /**
     * When the toast runs out its reference is dropped, and super receives null in place of the
     * toast.
     */
    public final void onElapsed(TimedSprite sprite) {
        if(sprite == this.toast) {
            sprite = null;
            this.toast = null;
        }

        super.onElapsed(sprite);
    }

    public final void showXpGain(String caption, String message, String action) {
        // Waits first until no result round is running, then places the popup relative to the own
        // seat.
        this.waitForInput(1);
        super.showXpGain(caption, message, action);
        this.popup.setPosition(this.rootItem.x + this.popup.getX(), this.rootItem.y + this.popup.getY());
    }

    /**
     * Hook called on each tick while the scene is paused in the betting phase.
     */
    protected void onIdle() {
    }

    /**
     * In the betting phase each tick does one of these, in priority order: playback, idle, chip
     * collection or the turn timer. In state 2 it either runs the result layouts or counts down to
     * clearing the table.
     */
    public final void onTick(int elapsed) {
        super.onTick(elapsed);
        if(this.state == 1) {
            if(!this.inputReady) {
                this.stepActions(true);
            } else {
                if(this.toast != null) {
                    this.toast.onTick(elapsed);
                }

                if(this.paused) {
                    this.onIdle();
                } else if(this.collecting) {
                    // Velocities come from integer division, so after seven steps a chip can stop
                    // up to 6 pixels short of the pot.
                    for(int i = 0; i < this.chipPositions.length; ++i) {
                        this.chipPositions[i][0] += this.chipVelocities[i][0];
                        this.chipPositions[i][1] += this.chipVelocities[i][1];
                    }

                    ++this.frameIndex;
                    if(this.frameIndex == 7) {
                        this.frameIndex = 0;
                        Enumeration bets = this.badges.elements();

                        while(bets.hasMoreElements()) {
                            // Every bet badge is added to the pot once the chips arrive on the
                            // seventh frame.
                            this.pot += ((BadgeLabel)bets.nextElement()).amount;
                        }

                        this.completeAnimation(1);
                    }

                    this.repaint();
                } else if(this.actionPending && ByteStore.isRunning(ByteStore.getInstance())) {
                    this.progress.onTick(elapsed);
                    // When the own turn runs out before the own seat acts, the raise editor closes
                    // and a fold is sent for this table.
                    if(this.progress.value <= 0 && !this.promptShown && this.turnSeat == this.rootItem) {
                        try {
                            ScreenManager.closeScreen(ValueEditScreen.class);
                            GameRequestSender.sendFold(this, CodecUtils.toGameId(this.title));
                            // This is set only after sendFold returns, so a DataException leaves
                            // promptShown false and the fold is tried again on the next tick.
                            this.promptShown = true;
                            LoadingScreen.show((BaseScreen)this.callback, false);
                            this.callback.hideActions();
                        } catch (DataException e) {
                            ;
                        }
                    }

                    this.progress.repaint();
                }
            }
        } else if(this.state == 2) {
            if(this.roundRunning) {
                // Payout chips move for seven frames while the result badges slide down 3 pixels
                // per frame.
                if(this.frameIndex < 7) {
                    for(int i = 0; i < this.chipPositions.length; ++i) {
                        this.chipPositions[i][0] += this.chipVelocities[i][0];
                        this.chipPositions[i][1] += this.chipVelocities[i][1];
                    }

                    Enumeration results = this.seatBadges.elements();

                    while(results.hasMoreElements()) {
                        BadgeLabel badge;
                        (badge = (BadgeLabel)results.nextElement()).setPosition(badge.getX(), badge.getY() + 3);
                    }

                    ++this.frameIndex;
                } else {
                    // The chips are hidden while the delay runs between layouts.
                    this.payingOut = false;
                    this.roundDelay -= elapsed;
                    if(this.roundDelay <= 0) {
                        this.roundDelay = 1500;
                        this.frameIndex = 0;
                        this.chipVelocities = null;
                        this.chipPositions = null;
                        this.seatBadges.clear();
                        if(this.layoutQueue.size() > 0) {
                            // The cards of the previous layout lose their highlight before the
                            // next layout's cards are highlighted.
                            if(this.currentLayout != null) {
                                for(int i = 0; i < this.currentLayout.entries.length; ++i) {
                                    for(int j = 0; j < this.currentLayout.entries[i].cards.size(); ++j) {
                                        this.currentLayout.entries[i].cardAt(j).setHighlighted(false);
                                    }
                                }
                            }

                            this.currentLayout = (PendingRound)this.layoutQueue.elementAt(0);
                            this.layoutQueue.removeElementAt(0);
                            Vector velocities = new Vector();

                            for(int i = 0; i < this.currentLayout.entries.length; ++i) {
                                PanelItem seat;
                                (seat = (PanelItem)this.itemList.get(this.currentLayout.entries[i].name)).addValue(this.currentLayout.entries[i].values[0]);
                                seat.setStack(this.currentLayout.entries[i].values[1]);
                                if(seat == this.rootItem) {
                                    ((SlotItem)seat).setValue(this.currentLayout.entries[i].values[2]);
                                }

                                BadgeLabel result = new BadgeLabel(seat.deltaText);
                                seat.layoutBadgeAt(result, 7);
                                this.seatBadges.put(new Integer(seat.seatIndex), result);
                                // Chips aim below the middle of the seat's button, 1 pixel under
                                // the seat, while the own seat's chip stops above it, 5 pixels
                                // plus one chip height higher.
                                int[] target = new int[]{seat.x + seat.button.x + (seat.button.width - this.chipImage.getWidth() >> 1), seat.y + seat.height + 1};
                                if(seat == this.rootItem) {
                                    target[1] = seat.y - 5 - this.chipImage.getHeight();
                                }

                                // A chip moving from x = 60 to x = 110 steps 50 / 7 = 7 pixels per
                                // frame and ends at 109.
                                velocities.addElement(new int[]{(target[0] - this.chipStartX) / 7, (target[1] - this.chipStartY) / 7});

                                for(int j = 0; j < this.currentLayout.entries[i].cards.size(); ++j) {
                                    this.currentLayout.entries[i].cardAt(j).setHighlighted(true);
                                }
                            }

                            // copyInto puts each velocity row from the Vector into the new array
                            // in order.
                            this.chipVelocities = new int[velocities.size()][2];
                            velocities.copyInto(this.chipVelocities);
                            this.chipPositions = new int[velocities.size()][2];

                            for(int i = 0; i < this.chipPositions.length; ++i) {
                                this.chipPositions[i] = new int[]{this.chipStartX, this.chipStartY};
                            }

                            // While a layout is shown, the pot shows the amount of that layout's pot.
                            this.pot = this.currentLayout.pot;
                            this.payingOut = true;
                        } else {
                            // Once the queue is empty the result phase ends through
                            // completeAnimation(2).
                            this.completeAnimation(2);
                        }
                    }
                }

                this.repaint();
            } else {
                // Once no round runs, the table stays on screen for 5000 ms; it is then cleared
                // and state becomes -1.
                this.idleTimer -= elapsed;
                if(this.idleTimer <= 0) {
                    this.idleTimer = 5000;
                    this.state = -1;
                    this.clearTable();
                    this.repaint();
                }
            }
        }

    }

    /**
     * Drawing order is the table border, moving item backgrounds, the own balance label, seats,
     * the pot, phase overlays and widgets, so later layers cover earlier ones.
     */
    protected final void paintContent(Graphics g) {
        this.drawBorder(g, TableImages.tableBackground);
        if(this.animating) {
            for(int i = 0; i < this.animatedItems.length; ++i) {
                g.drawImage(this.background, this.positions[i][0], this.positions[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }

        String balance = CodecUtils.formatValue(((SlotItem)this.rootItem).balance, "$");
        int balanceWidth = this.font.getStringWidth(balance);
        // The balance label sits 10 pixels right of the own seat, aligned to its bottom with 4
        // pixels of padding.
        int labelX = this.rootItem.x + this.rootItem.width + 10;
        int labelTop = this.rootItem.y + this.rootItem.height - this.font.getLineHeight() - 4;
        GradientFill.drawRoundedRgb(g, Assets.panelFrame, labelX, labelTop, balanceWidth + 10, this.font.getLineHeight() + 4, 1);
        g.setColor(14540253);
        this.font.drawString(g, balance, labelX + 5, labelTop + 2);
        Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        this.paintItems(g, clip);
        if(this.pot > 0) {
            g.drawImage(this.chipImage, this.chipStartX, this.chipStartY, Graphics.TOP | Graphics.LEFT);
            g.setColor(16776960);
            String potText = CodecUtils.formatValue(this.pot, "$");
            // The pot amount is centred 2 pixels below the pot chip.
            this.font.drawString(g, potText, this.width - this.font.getStringWidth(potText) >> 1, this.chipStartY + this.chipImage.getHeight() + 2);
        }

        if(this.state == 1) {
            if(!this.inputReady || this.paused) {
                this.cursor.paint(g);
            }

            if(this.toast != null) {
                WidgetContainer.paintChild(g, this.toast);
            }

            Enumeration bets = this.badges.elements();

            while(bets.hasMoreElements()) {
                BadgeLabel badge;
                // Badges outside the clip are skipped.
                if((badge = (BadgeLabel)bets.nextElement()).getBounds().overlaps(clip)) {
                    WidgetContainer.paintChild(g, badge);
                }
            }

            // While chips are collected the turn timer is not drawn; otherwise it is drawn only
            // while a turn is pending.
            if(this.collecting) {
                for(int i = 0; i < this.chipPositions.length; ++i) {
                    g.drawImage(this.chipImage, this.chipPositions[i][0], this.chipPositions[i][1], Graphics.TOP | Graphics.LEFT);
                }
            } else if(this.actionPending && this.turnSeat != null) {
                WidgetContainer.paintChild(g, this.progress);
            }

            this.paintOverlay(g, clip);
        } else if(this.state == 2) {
            if(this.currentLayout != null) {
                g.setColor(12159562);
                // The layout title is centred at labelY in the large font.
                ScreenManager.largeFont.drawString(g, this.currentLayout.title, this.width - ScreenManager.largeFont.getStringWidth(this.currentLayout.title) >> 1, this.labelY);
            }

            if(this.payingOut) {
                for(int i = 0; i < this.chipPositions.length; ++i) {
                    g.drawImage(this.chipImage, this.chipPositions[i][0], this.chipPositions[i][1], Graphics.TOP | Graphics.LEFT);
                }
            }

            Enumeration results = this.seatBadges.elements();

            while(results.hasMoreElements()) {
                WidgetContainer.paintChild(g, (BadgeLabel)results.nextElement());
            }

            this.paintSeatOverlay(g, clip);
        }

        this.paintWidgets(g, clip);
        super.paintContent(g);
    }

    protected void paintOverlay(Graphics g, Rect clip) {
    }

    protected void paintSeatOverlay(Graphics g, Rect clip) {
    }

    /**
     * A seat leaves the table: it is dropped from the list and from the host, and the turn passes
     * to the seat named in element 5. Its old bounds are redrawn last, after the turn has passed.
     */
    public final void onEvent(ArrayResult event) {
        this.waitForInput(2);
        PanelItem leaving = (PanelItem)this.itemList.get(event.getString(2));
        this.itemList.remove(leaving.name);
        this.callback.removePending(leaving.name);
        Rect area = leaving.getBounds();
        this.turnSeat = (PanelItem)this.itemList.get(event.getString(5));
        if(this.turnSeat == null) {
            // Without a next seat the bets are collected at once, if canEnd allows it, and the
            // action buttons are hidden.
            if(this.canEnd()) {
                this.dealChips(true, 0);
                this.callback.hideActions();
            }
        } else {
            if(this.turnSeat == this.rootItem) {
                this.promptShown = false;
                this.callback.showActions(this.toCall, this.allSeatsSettled());
            }

            this.startTurnTimer(this.turnSeat);
        }

        this.invalidate(area.getLeft(), area.getTop(), area.getWidth(), area.getHeight());
    }

    /**
     * Hook that lets a subclass stop a departure from closing the betting round; the default
     * always allows it.
     */
    boolean canEnd() {
        return true;
    }

    /**
     * Starts a hand: it waits for any result round to finish, clears the table, pauses 2 s, then
     * posts each seat's opening bet and queues its action for playback before entering state 1.
     */
    public final void handleStart(ArrayResult event) {
        this.idleTimer = 5000;
        this.waitForInput(1);
        this.clearTable();
        this.pause(2000);
        JsonArray seats = event.getArray(2);

        for(int i = 0; i < seats.size(); ++i) {
            JsonArray seatData = seats.getArray(i);
            PanelItem seat;
            (seat = (PanelItem)this.itemList.get(seatData.getString(0))).setState(2);
            // Element 2 is the seat's opening bet and element 3 its stack.
            this.addBadge(seat, (int)seatData.getLong(2), (int)seatData.getLong(3));
            if(seat == this.rootItem) {
                int balance = ((SlotItem)seat).balance;
                // The own seat's value becomes the balance minus its opening bet: 1000 less 20
                // gives 980.
                seat.setValue(balance - (int)seatData.getLong(2));
                this.actionHint = seatData.getString(4);
            }

            PendingAction action = new PendingAction(this, seatData.getString(0), seatData.getArray(1), seatData.getString(4));
            this.pendingActions.put(new Integer(seat.seatIndex), action);
        }

        // Clearing inputReady makes onTick play back the queued actions through stepActions.
        this.inputReady = false;
        this.applyStates(event);
        this.state = 1;
        this.repaint();
    }

    protected abstract void applyStates(ArrayResult event);

    /**
     * Hands the turn to turnSeat: it prompts the own seat if needed, moves the timer to that seat
     * and resets it.
     */
    protected final void showRoundEnd() {
        if(this.turnSeat != null) {
            if(this.turnSeat == this.rootItem) {
                this.callback.showActions(this.toCall, this.allSeatsSettled());
            }

            this.startTurnTimer(this.turnSeat);
            this.progress.reset();
            this.turnSeat.textBox.hasText = false;
        }

    }

    /**
     * Opens only when the own seat has value 0 and either no betting round runs or the own seat
     * sits out. With balance 1000, maximum stake 2000 and minimum 100, the range is 100 to 1000
     * and the start is 100 * ((10 + 1) / 2) = 500.
     */
    public final void openWaitScreen(int seconds) {
        if(this.rootItem.value == 0 && (this.state != 1 || this.rootItem.state == -1)) {
            int maximum = Math.min(((SlotItem)this.rootItem).balance, this.maxStake);
            int minimum = Math.min(this.minStake, maximum);
            int initial = minimum * ((maximum / Math.max(minimum, 1) + 1) / 2);
            (new WaitScreen(this.title, minimum, maximum, initial, this.callback, this, seconds)).setShown(true);
        }

    }

    public final void setSeatValue(int stack) {
        ((PanelItem)this.rootItem).setStack(stack);
        this.rootItem.layout();
    }

    public final void setSeatState(String name, int stack) {
        PanelItem seat = (PanelItem)this.itemList.get(name);
        seat.setStack(stack);
        seat.layout();
    }

    /**
     * Marks the own seat as done so the turn timer does not auto-fold.
     */
    public final void lockInput() {
        this.promptShown = true;
    }

    private void updateToCall(int amount) {
        // toCall is the own amount still owed to match the bet, capped at the own stack, and it
        // only grows. A 300 bet against an own 100 gives 200, capped to 150 if the stack is 150.
        if(amount > 0) {
            int owed = amount;
            BadgeLabel own;
            if((own = (BadgeLabel)this.badges.get(new Integer(0))) != null) {
                owed = amount - own.amount;
            }

            if(owed > this.toCall) {
                this.toCall = Math.min(this.rootItem.value, owed);
            }
        }

    }

    /**
     * Sends the smaller of the own value and toCall: a value of 80 against 120 to call sends 80.
     */
    public final void sendCall(ResponseTarget source) {
        GameRequestSender.sendCall(source, CodecUtils.toGameId(this.title), this.rootItem.value < this.toCall?this.rootItem.value:this.toCall);
    }

    /**
     * Opens the raise editor with two labels from the resource cache.
     */
    public void showPrompt() {
        this.showRaiseEditor(app.ResourceCache.getLabel(160), app.ResourceCache.getLabel(159));
    }

    /**
     * The raise limit is the largest amount any opponent could put in, less the own bet, capped at
     * the own value. An own bet of 20 against an opponent with 50 bet and 200 behind gives 230;
     * with an own value of 150 the limit is 150.
     */
    public final void showRaiseEditor(String maxText, String okText) {
        int maxRaise = 0;
        int ownBet = 0;
        BadgeLabel own;
        if((own = (BadgeLabel)this.badges.get(new Integer(0))) != null) {
            ownBet = own.amount;
        }

        Enumeration seats = this.itemList.items.elements();

        while(seats.hasMoreElements()) {
            PanelItem seat;
            if((seat = (PanelItem)seats.nextElement()) != this.rootItem) {
                int seatBet = 0;
                BadgeLabel badge;
                if((badge = (BadgeLabel)this.badges.get(new Integer(seat.seatIndex))) != null) {
                    seatBet = badge.amount;
                }

                // An opponent's stack counts only when the seat takes part and its labelIndex is
                // not 0.
                if(seat.state != -1 && seat.labelIndex != 0) {
                    seatBet += seat.value;
                }

                maxRaise = Math.max(maxRaise, seatBet - ownBet);
            }
        }

        String action = this.title.equals("POKER")?"Raise":app.ResourceCache.getLabel(159);
        (new ValueEditScreen(app.ResourceCache.getLabel(167) + action, this.bet, Math.min(maxRaise, this.rootItem.value), this.toCall, this.toCall, this, maxText, okText)).setShown(true);
    }

    /**
     * Any exception from sending is swallowed; the prompt, buttons and loading screen then stay as
     * they were.
     */
    public final void sendRaise(int amount, byte[] tag) {
        try {
            GameRequestSender.sendAction(this, tag, amount);
            this.promptShown = true;
            this.callback.hideActions();
            LoadingScreen.show((BaseScreen)this.callback, false);
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Records one seat's action: label, badge and stack. Active seats whose bet is now below the
     * new amount lose their label, and the turn passes to nextName.
     */
    public final void applyAction(String name, int labelIndex, String label, int amount, int stack, boolean roundOver, String nextName) {
        PanelItem seat;
        (seat = (PanelItem)this.itemList.get(name)).setIndexLabel(labelIndex, label);
        this.addBadge(seat, amount, stack);
        this.onSeatFocus(seat);
        Enumeration seats = this.itemList.items.elements();

        while(seats.hasMoreElements()) {
            PanelItem other = (PanelItem)seats.nextElement();
            BadgeLabel badge = (BadgeLabel)this.badges.get(new Integer(other.seatIndex));
            if(other != seat && badge != null && badge.amount < amount && other.labelIndex != 0 && other.labelIndex != 4) {
                other.textBox.hasText = false;
            }
        }

        this.turnSeat = (PanelItem)this.itemList.get(nextName);
        if(this.turnSeat != null) {
            this.turnSeat.textBox.hasText = false;
        }

        // dealChips runs under lock; when it starts collecting chips it has already redrawn their
        // area, so the full repaint is skipped.
        synchronized(this.lock) {
            if(this.dealChips(roundOver, amount)) {
                return;
            }
        }

        this.repaint();
    }

    /**
     * When the own seat's action arrives, the editor, loading screen and action buttons close and
     * the turn timer no longer auto-folds.
     */
    private void onSeatFocus(PanelItem seat) {
        if(seat == this.rootItem) {
            ScreenManager.closeScreen(ValueEditScreen.class);
            this.promptShown = true;
            LoadingScreen.hide((BaseScreen)this.callback);
            this.callback.hideActions();
        }

    }

    /**
     * Without roundOver, the amount raises toCall and the turn passes to turnSeat. With roundOver
     * and at least one bet, chips start from each badge toward the pot and it returns true;
     * otherwise it returns false.
     */
    private boolean dealChips(boolean roundOver, int amount) {
        if(!roundOver) {
            this.updateToCall(amount);
            if(this.turnSeat == this.rootItem) {
                this.promptShown = false;
                this.callback.showActions(this.toCall, this.allSeatsSettled());
            }

            this.startTurnTimer(this.turnSeat);
            this.progress.reset();
        } else if(this.badges.size() > 0) {
            // Chips of every bet travel to the pot in seven steps
            this.chipPositions = new int[this.badges.size()][2];
            this.chipVelocities = new int[this.badges.size()][2];
            int index = 0;
            Rect area = new Rect(this.chipStartX, this.chipStartY, 1, 1);

            for(Enumeration bets = this.badges.elements(); bets.hasMoreElements(); ++index) {
                BadgeLabel badge = (BadgeLabel)bets.nextElement();
                // Each chip starts centred on its badge.
                this.chipPositions[index] = new int[]{badge.getX() + (badge.getWidth() - this.chipImage.getWidth() >> 1), badge.getY() + (badge.getHeight() - this.chipImage.getHeight() >> 1)};
                area = area.union(new Rect(this.chipPositions[index][0], this.chipPositions[index][1], this.chipImage.getWidth(), this.chipImage.getHeight()));
                this.chipVelocities[index][0] = (this.chipStartX - this.chipPositions[index][0]) / 7;
                this.chipVelocities[index][1] = (this.chipStartY - this.chipPositions[index][1]) / 7;
            }

            // roundOver is always true here, so collection starts, and the turn timer stops.
            this.collecting = roundOver;
            this.actionPending = false;
            this.invalidate(area.getLeft(), area.getTop(), area.getWidth(), area.getHeight());
            return true;
        }

        return false;
    }

    /**
     * The own seat's action; toCall is cleared afterwards, because the own bet now matches what
     * was owed.
     */
    public final void applyBet(int labelIndex, String label, int amount, int stack, int balance, boolean roundOver, String nextName) {
        ((SlotItem)this.rootItem).balance = balance;
        this.applyAction(this.rootItem.name, labelIndex, label, amount, stack, roundOver, nextName);
        this.toCall = 0;
    }

    /**
     * Shows the timer bar on the seat and lets onTick count it down.
     */
    private void startTurnTimer(PanelItem seat) {
        seat.layoutLabel(this.progress);
        this.actionPending = true;
    }

    /**
     * Records an action without a bet: it relabels and resets the seat and passes the turn. If no
     * collection starts, only the seat and the next turn seat are redrawn.
     */
    public final void applyPayout(String name, int labelIndex, String label, boolean roundOver, String nextName) {
        PanelItem seat;
        (seat = (PanelItem)this.itemList.get(name)).setIndexLabel(labelIndex, label);
        seat.onReset();
        this.onSeatFocus(seat);
        this.turnSeat = (PanelItem)this.itemList.get(nextName);
        if(!this.dealChips(roundOver, 0)) {
            Rect area = seat.getBounds();
            if(this.turnSeat != null) {
                this.turnSeat.textBox.hasText = false;
                area = area.union(this.turnSeat.getBounds());
            }

            this.invalidate(area.getLeft(), area.getTop(), area.getWidth(), area.getHeight());
        }

    }

    /**
     * The own seat's form of applyPayout.
     */
    public final void applyDeal(int labelIndex, String label, boolean roundOver, String nextName) {
        this.applyPayout(this.rootItem.name, labelIndex, label, roundOver, nextName);
    }

    /**
     * The stack is always updated, whatever the amount.
     */
    public final BadgeLabel addBadge(PanelItem seat, int amount, int stack) {
        seat.setStack(stack);
        if(amount > 0) {
            BadgeLabel badge;
            // A badge exists once per seat index. Later amounts go through setCount instead of
            // creating a new badge. An amount of 0 or less only updates the stack.
            if((badge = (BadgeLabel)this.badges.get(new Integer(seat.seatIndex))) == null) {
                badge = new BadgeLabel(amount);
                this.badges.put(new Integer(seat.seatIndex), badge);
            } else {
                badge.setCount(amount);
            }

            seat.layoutBadge(badge);
            return badge;
        } else {
            return null;
        }
    }

    /**
     * Hook for array responses; it does nothing here.
     */
    public void onResponse(ArrayResult event) {
    }

    /**
     * Ends the betting and starts the result phase. It waits for playback, collection or pause to
     * finish, pauses 1.5 s, resets the round, closes open dialogs, deals the final hands and
     * queues each layout for onTick.
     */
    public final void startRound(int phase, JsonArray hands, JsonArray layouts) {
        this.callback.reset();
        this.actionPending = false;
        this.waitForInput(5);
        this.pause(1500);
        this.resetRound();
        ScreenManager.closeScreen(ShowCardScreen.class);
        ScreenManager.closeScreen(ValueEditScreen.class);
        this.dealCards(hands);

        for(int i = 0; i < layouts.size(); ++i) {
            this.layoutQueue.addElement(new PendingRound(this, layouts.getArray(i)));
        }

        this.frameIndex = 7;
        this.roundRunning = true;
        this.state = phase;
        this.repaint();
    }

    /**
     * Each hand is [0] seat name and [1] tiles; the seat's old tiles are cleared before the new
     * ones are added.
     */
    public final void dealCards(JsonArray hands) {
        for(int i = 0; i < hands.size(); ++i) {
            JsonArray hand = hands.getArray(i);
            PanelItem seat;
            (seat = (PanelItem)this.itemList.get(hand.getString(0))).resetButton();
            JsonArray tiles = hand.getArray(1);

            for(int j = 0; j < tiles.size(); ++j) {
                JsonArray tile = tiles.getArray(j);
                seat.setButtonData(this.createTile(tile, 0));
            }
        }

    }

    /**
     * Phase 1 resets the betting state, and phase 2 stops the result round so onTick starts the
     * idle countdown.
     */
    protected void onInput(int phase) {
        if(phase == 1) {
            this.resetRound();
        } else if(phase == 2) {
            this.roundRunning = false;
        }

    }

    /**
     * Each condition number names a set of busy flags, and true means that work is still running;
     * a number outside 0 to 5 never waits.
     */
    protected final boolean shouldWait(int condition) {
        if(condition == 0) {
            return this.roundRunning || this.collecting;
        } else if(condition == 1) {
            return this.roundRunning;
        } else if(condition == 2) {
            return !this.inputReady || this.paused || this.roundRunning;
        } else if(condition == 3) {
            return !this.inputReady;
        } else if(condition == 4) {
            return this.collecting || !this.inputReady || this.paused;
        } else {
            return condition == 5?!this.inputReady || this.collecting || this.paused:false;
        }
    }

    /**
     * Waits until no result round or chip collection is running.
     */
    public final void enterIdle() {
        this.waitForInput(0);
    }

    /**
     * Clears the betting state of one hand: call amount, timer, chips, bets and seat labels. The
     * pot, stacks and result layouts are kept.
     */
    protected final void resetRound() {
        this.actionPending = false;
        this.toCall = 0;
        this.promptShown = false;
        this.collecting = false;
        this.chipVelocities = null;
        this.chipPositions = null;
        this.badges.clear();
        Enumeration seats = this.itemList.items.elements();

        while(seats.hasMoreElements()) {
            PanelItem seat = (PanelItem)seats.nextElement();
            seat.textBox.hasText = false;
        }

    }

    /**
     * Clears everything the table shows, including pot, result layout, tiles and hint, and resets
     * the shared frame counter.
     */
    public void clearTable() {
        Enumeration seats = this.itemList.items.elements();

        while(seats.hasMoreElements()) {
            ((PanelItem)seats.nextElement()).onRefresh();
        }

        this.pot = 0;
        this.seatBadges.clear();
        this.currentLayout = null;
        this.badges.clear();
        this.toCall = 0;
        Tile.resetAll();
        this.actionHint = null;
        this.toast = null;
        this.frameIndex = 0;
    }

    public final Tile readTile(JsonArray data) {
        return this.createTile(data, 0);
    }

    /**
     * The deal response is handled only while the own seat holds the turn; the loading screen is
     * hidden in every case.
     */
    public final void onResponse(ObjectResult result) {
        LoadingScreen.hide((BaseScreen)this.callback);
        if(this.turnSeat == this.rootItem) {
            CardTableScreen.handleDealResponse(this, result);
        }

    }

    /**
     * Reports the current state only while the own seat takes part; otherwise it reports 0.
     */
    public final int getItemCount() {
        return this.rootItem.state == 2?this.state:0;
    }

    // A later street is dealt (POKER board cards, XITO seat cards); the other games have none
    public void onShowdown(ArrayResult message) {
    }

    // XITO: the cards the players chose to show are revealed
    public void closeItem(ArrayResult message) {
    }
}

/*
 * An abstract table that builds its seats from the server's start, restore and round messages and
 * gates own-seat input. The state field runs from -1 before start: handleStart and restoreState
 * read it from the message, and startRound sets it to 1. While state is 1, key and pointer events
 * reach the own seat only when myTurn is set. Subclasses read seat properties, set up the board
 * and seats for a running round, show actions and begin rounds.
 */
package unnamed;

import java.util.Enumeration;

public abstract class TableBase extends AbstractSeat {

    /**
     * This is 4 by default and after resetState, and 6 after handleStart restores into a running
     * round.
     */
    int moveSteps;

    /**
     * This holds the actions of the round begun by startRound, and actionCount is their number.
     */
    JsonArray[] actions;

    /**
     * When this is set during state 1, key and pointer events go to the own seat first.
     */
    boolean myTurn;
    boolean waiting;

    boolean finished;
    int actionCount;

    int counter;
    MatchHost view;


    public TableBase(final int width, final int height, final MatchHost view, final String title) {
        super(width, height, title);

        moveSteps   = 4;
        myTurn   = false;
        waiting   = false;
        finished   = false;
        actionCount   = 0;
        counter   = 0;

        this.view  = view;
        this.layoutManager = view;

        // State stays -1 until a start or restore message sets it.
        state = -1;

        // The timer is built with the inherited pageIndex, and handleStart later sets both
        // pageIndex and the timer's maximum.
        progress = new PieTimer(this, pageIndex);
    }


    protected final void handleStart(final JsonArray sync) {
        // A DataException stops the parse where it occurs, and whatever was applied before it
        // stays in place.
        try {
            // Index 0 is the state, index 1 the turn time in seconds (30 becomes a 30000 timer
            // maximum), index 2 the own seat entry and index 3 the other seats.
            state = (int) sync.getLong(0);
            progress.setMax(pageIndex = (int) sync.getLong(1) * 1000);

            final JsonArray own = sync.getArray(2);
            rootItem.screen = this;
            rootItem.setImage((int) own.getLong(0), (int) own.getLong(3), own.getString(4));
            ((SelectableItem) rootItem).setAway(own.getBoolean(1));
            rootItem.onAction(0);
            rootItem.setState((int) own.getLong(2));

            // In a running round, the own seat's round data is cleared before the subclass
            // rebuilds the board from it.
            if (state == 1) {
                rootItem.clearRound();
                setupBoard(own);
            }

            final JsonObject ownProperties;
            if ((ownProperties = readOwnProperties(own)).size() > 0) {
                rootItem.setImageKey(ownProperties.getString("url"));
            }

            final JsonArray seats = sync.getArray(3);
            for (int i = 0; i < seats.size()/*seatCount*/; ++i) {
                final JsonArray seatData = seats.getArray(i);
                // Each seat is found by the name at index 0, filled through applySeat and reported
                // to the view as pending.
                final SelectableItem other = (SelectableItem) findItem(seatData.getString(0));

                applySeat(other, seatData);
                view.addPending(other.name);

                if (state == 1) {
                    other.clearRound();
                    setupSeat(other, seatData);
                }

                final JsonObject extras;
                if ((extras = readSeatProperties(seatData)).size() > 0) {
                    other.setImageKey(extras.getString("url"));
                }
            }

            if (state == 0) {
                // A highlighted own seat reports phase -1 with state 1, and otherwise the real
                // state and own-seat state are passed on.
                if (((SelectableItem) rootItem).highlighted)
                    view.onPhase(-1, 1, false, -1);
                else
                    view.onPhase(state, rootItem.state, false, -1);

            } else if (state == 1) {

                final boolean ownTurn = readOwnTurn(sync);
                if (((SelectableItem) rootItem).highlighted)
                    view.onLayout(state);

                // The last argument is the second-to-last element of the own seat entry.
                view.onPhase(state, rootItem.state, ownTurn, (int) own.getLong(own.size()-2));

                // On restoring into a running round, the move steps go from 4 to 6 and input is
                // opened to this player.
                moveSteps = 6;
                myTurn = true;
            }
        } catch (DataException e) {}
    }


    /**
     * Applies a seat entry of the start or restore message to the given seat.
     */
    private void applySeat(final SelectableItem other, final JsonArray seatData) {
        // Index 1, 4 and 5 set the image, 2 the away flag and 3 the seat state. The action value
        // is the direction from this seat to the own seat.
        other.setImage((int) seatData.getLong(1), (int) seatData.getLong(4), seatData.getString(5));
        other.screen = this;
        other.setAway(seatData.getBoolean(2));
        other.setState((int) seatData.getLong(3));
        other.onAction(directionBetween(other.seatIndex, rootItem.seatIndex));
    }


    /**
     * Returns the properties of a seat entry; a "url" in them is set on that seat.
     */
    protected abstract JsonObject readSeatProperties(JsonArray seatData);


    /**
     * Returns the properties for the own seat; a "url" in them is set on the seat.
     */
    protected abstract JsonObject readOwnProperties(JsonArray own);


    protected final Tile defaultTile() {
        return Tile.createFaceTile(true);
    }


    /**
     * Reads the flag that is passed on to the view from the start message.
     */
    protected abstract boolean readOwnTurn(JsonArray sync);


    /**
     * This call handles setup the game board from initial message.
     */
    protected abstract void setupBoard(JsonArray own);


    /**
     * This call should load the seat from this datagram
     */
    protected abstract void setupSeat(SelectableItem other, JsonArray seatData);


    /**
     * This call should show the action
     */
    protected abstract void showAction(int action);


    /**
     * Only the own seat shows the action, marks the parent screen shown and resets the view's
     * buttons, and other seats are ignored.
     */
    final void markSeat(SelectableItem other, int action) {
        if (other == rootItem) {
            showAction(action);
            ((BaseScreen) parent).setShown(true);
            view.resetButtons();
        }
    }


    /**
     * Sets the state of the own seat (its ready mode) and repaints.
     */
    public final void setOwnState(final int seatState) {
        rootItem.setState(seatState);
        repaint();
    }


    public final void startRound(final int round, final String dealer, final JsonArray[] actions) {

        // Coming from state 2, every seat is refreshed, re-shown in its mode and cleared, and the
        // own seat drops to state 0 unless highlighted.
        if (state == 2) {
            if (!((SelectableItem) rootItem).highlighted)
                rootItem.setState(0);

            for (final Enumeration i = itemList.items.elements(); i.hasMoreElements();) {
                final BaseItem other = (BaseItem) i.nextElement();
                other.onRefresh();
                other.onAction(other.mode);
                other.clearRound();
            }

            resetState();

        }

        this.actions = actions;
        actionCount = actions.length;
        // The own seat's state field is overwritten with the round number here.
        rootItem.state = round;

        for (final Enumeration i = itemList.items.elements(); i.hasMoreElements();) {
            final SelectableItem other = (SelectableItem) i.nextElement();
            other.clearRound();

            // Seats with pending 2 go to onSeatReset, and otherwise the own seat's turn flag is
            // set.
            if (other.pending == 2)
                onSeatReset(other);
            else if (other == rootItem)
                myTurn = true;
        }

        final BaseItem dealerSeat = itemList.get(dealer);
        beginRound(round, dealerSeat, actions);
        state = 1;
        repaint();
    }


    /**
     * This does nothing unless a subclass overrides it.
     */
    void onSeatReset(final BaseItem other) {}


    abstract void beginRound(int round, BaseItem dealer, JsonArray[] actions);


    public void markFinished() {
        finished = true;
    }


    //-------------------------------------------------------------------------
    //
    // Events
    //
    //-------------------------------------------------------------------------


    public final int getItemCount() {
        // 99999 while the round runs and it is not this player's turn
        if (state == 1) {
            if (!myTurn) return 99999;
            else if (rootItem.pending == 2) return state;
        }

        // Outside a running round the count is 0. On the own turn it is 1, the state, when the own
        // seat's pending is 2, and 0 otherwise.
        return 0;
    }


    public void onEvent(final ArrayResult event) {
        // Index 2 names the user removed from the list and view, and index 4 names the seat marked
        // away. If that seat is the own seat, the view is re-laid out and the seat deactivated.
        final String userID = event.getString(2);
        itemList.remove(userID);

        view.removePending(userID);
        final SelectableItem seat = (SelectableItem) itemList.get(event.getString(4));
        seat.setAway(true);

        if (seat == this.rootItem) {
            view.onLayout(state);
            itemList.deactivate(seat);
        }
    }


    public final void onUpdate(final ArrayResult event) {
        final BaseItem other = (SelectableItem) itemList.get(event.getString(0));
        other.setState(event.getInt(1));

        // State 1 deactivates the seat and state 0 activates it, while any other state leaves it
        // as it is.
        if (other.state == 1)
            itemList.deactivate(other);
        else if (other.state == 0)
            itemList.activate(other);

        // The repaint happens only once no unready seats remain.
        if (!hasUnreadySeats()) repaint();
    }


    protected void resetState() {
        // Clears the turn flags, resets all tiles and restores moveSteps to 4, and both startRound
        // (from state 2) and restoreState rely on it.
        myTurn = false;
        finished = false;
        waiting = false;

        Tile.resetAll();
        moveSteps = 4;
    }


    public final void restoreState(final JsonArray sync) {
        resetState();

        if (!((SelectableItem) rootItem).highlighted)
            rootItem.setState(0);

        rootItem.onRefresh();
        rootItem.onAction(0);

        // Index 1 lists seat entries in the same layout applySeat reads, and index 0 supplies the
        // state set once every seat is rebuilt.
        final JsonArray stats = sync.getArray(1);
        for (int i = 0; i < stats.size(); ++i) {
            final JsonArray stat = stats.getArray(i);
            final SelectableItem other = (SelectableItem) itemList.get(stat.getString(0));
            other.onRefresh();
            applySeat(other, stat);

            // Only seats in state 0 are activated here, and no seat is deactivated.
            if (other.state == 0)
                itemList.activate(other);

            // Check if this user has something in his properties
            final JsonObject props;
            // Restore entries carry their extra properties as a map at index 6, not through
            // readSeatProperties.
            if ((props = stat.getObject(6)).size() > 0)
                other.setImageKey(props.getString("url"));
        }

        // The view is active exactly when the own seat is highlighted.
        view.setActive(((SelectableItem) rootItem).highlighted);
        state = (int) sync.getLong(0);
        repaint();
    }


    public final boolean dispatchKeyEvent(final PointerEvent event) {
        // Events the own seat does not take, or that arrive outside the own turn, fall back to the
        // superclass.
        if (state == 1 && myTurn && rootItem.handleEvent(event))
            return true;
        else
            return super.dispatchKeyEvent(event);
    }


    public final boolean dispatchPointerEvent(final PointerEvent event) {
        // Pointer events are only ever consumed by the own seat, and everything else returns false
        // without reaching the superclass.
        if (state == 1 && myTurn && rootItem.handlePointer(event))
            return true;
        else
            return false;
    }

}

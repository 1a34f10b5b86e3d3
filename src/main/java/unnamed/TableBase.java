package unnamed;

import java.util.Enumeration;

public abstract class TableBase extends ScreenBase {

    int phase;

    DataList[] actions;

    boolean myTurn;
    boolean waiting;

    boolean finished;
    int actionCount;

    int counter;
    TableView view;


    public TableBase(final int style, final int round, final TableView table, final String title) {
        super(style, round, title);

        phase   = 4;
        myTurn   = false;
        waiting   = false;
        finished   = false;
        actionCount   = 0;
        counter   = 0;

        this.view  = table;
        this.table = table;

        state = -1;

        timer = new ScreenCountdown(this, timeLimit);
    }


    /**
     * Reads the start message: index 0 is the state, 1 the time limit in seconds, 2 the own seat
     * entry, 3 the other seats; a DataException stops the rest of the setup silently.
     */
    protected final void handleStart(final DataList sync) {
        try {
            state = (int) sync.getLong(0);
            // The limit arrives in seconds and is kept in milliseconds, so 30 becomes 30000.
            timer.setDuration(timeLimit = (int) sync.getLong(1) * 1000);

            final DataList cards = sync.getList(2);
            // The own seat is tied to this screen before setup so that its status and position
            // changes reach this screen.
            seat.screen = this;
            seat.setup((int) cards.getLong(0), (int) cards.getLong(3), cards.getString(4));
            ((PlayerSeat) seat).setAway(cards.getBoolean(1));
            seat.setPosition(0);
            seat.setStatus((int) cards.getLong(2));

            // Only a running round (state 1) carries board and seat round data; in state 0 the
            // entries hold just the seat basics.
            if (state == 1) {
                seat.clearRound();
                setupBoard(cards);
            }

            final DataMap seatAction;
            if ((seatAction = readAction(cards)).size() > 0) {
                seat.setAvatarUrl(seatAction.getString("url"));
            }

            final DataList stats = sync.getList(3);
            for (int i = 0; i < stats.size()/*seatCount*/; ++i) {
                final DataList seatSyn = stats.getList(i);
                final PlayerSeat other = (PlayerSeat) findSeat(seatSyn.getString(0));

                applySeat(other, seatSyn);
                view.addSeat(other.profile);

                if (state == 1) {
                    other.clearRound();
                    setupSeat(other, seatSyn);
                }

                final DataMap extras;
                if ((extras = readSeatAction(seatSyn)).size() > 0) {
                    other.setAvatarUrl(extras.getString("url"));
                }
            }

            if (state == 0) {
                if (((PlayerSeat) seat).sittingOut)
                    view.showState(-1, 1, false, -1);
                else
                    view.showState(state, seat.status, false, -1);

            } else if (state == 1) {

                final boolean allowRebuy = readAllowRebuy(sync);
                if (((PlayerSeat) seat).sittingOut)
                    view.showSeatState(state);

                // The second-to-last element of the own seat entry is passed to the view as its
                // last argument.
                view.showState(state, seat.status, allowRebuy, (int) cards.getLong(cards.size()-2));

                // On restoring into a running round, the phase moves on from 4 to 6 and input is
                // opened to this player.
                phase = 6;
                myTurn = true;
            }
        } catch (DataException e) {}
    }


    /**
     * Applies a seat entry of the start or restore message to the given seat.
     */
    private void applySeat(final PlayerSeat other, final DataList seatSyn) {
        // Seat entries put the user id at index 0, so the setup fields sit one index later than in
        // the own seat entry.
        other.setup((int) seatSyn.getLong(1), (int) seatSyn.getLong(4), seatSyn.getString(5));
        other.screen = this;
        other.setAway(seatSyn.getBoolean(2));
        other.setStatus((int) seatSyn.getLong(3));
        // The position is counted relative to the own seat, which always takes position 0.
        other.setPosition(relativePosition(other.number, seat.number));
    }


    /**
     * Returns the properties of a seat entry; a "url" in them is set on that seat.
     */
    protected abstract DataMap readSeatAction(DataList seatSyn);


    /**
     * Returns the properties for the own seat; a "url" in them is set on the seat.
     */
    protected abstract DataMap readAction(DataList cards);


    protected final Card defaultResponse() {
        return Card.blank();
    }


    /**
     * Reads the flag that is passed on to the view from the start message.
     */
    protected abstract boolean readAllowRebuy(DataList sync);


    /**
     * This call handles setup the game board from initial message.
     */
    protected abstract void setupBoard(DataList cards);


    /**
     * This call should load the seat from this datagram
     */
    protected abstract void setupSeat(PlayerSeat other, DataList seatSyn);


    /**
     * This call should show the action
     */
    protected abstract void showAction(int index);


    /**
     * Only a timeout on the own seat changes the screen; timeouts on other seats are ignored here.
     */
    final void applySeatTimeout(PlayerSeat other, int index) {
        if (other == seat) {
            showAction(index);
            Navigator.show((Page) owner);
            view.hideTurn();
        }
    }


    /**
     * This call should set the seat...
     */
    public final void setSeat(final int newSeat) {
        seat.setStatus(newSeat);
        invalidate();
    }


    public final void startRound(final int round, final String dealer, final DataList[] actions) {

        // State 2 means a round has ended, so every seat is put back to its home position and the
        // per-round state is cleared before the new round starts.
        if (state == 2) {
            if (!((PlayerSeat) seat).sittingOut)
                seat.setStatus(0);

            for (final Enumeration i = seats.entries.elements(); i.hasMoreElements();) {
                final Seat other = (Seat) i.nextElement();
                other.reset();
                other.setPosition(other.homePosition);
                other.clearRound();
            }

            resetState();

        }

        this.actions = actions;
        actionCount = actions.length;
        // The round number is stored in the own seat's status field.
        seat.status = round;

        for (final Enumeration i = seats.entries.elements(); i.hasMoreElements();) {
            final PlayerSeat other = (PlayerSeat) i.nextElement();
            other.clearRound();

            // Seats in seat state 2 are passed to onSeatReset; only a seat not in that state can
            // turn on myTurn for the own seat.
            if (other.seatState == 2)
                onSeatReset(other);
            else if (other == seat)
                myTurn = true;
        }

        final Seat dealerSeat = seats.get(dealer);
        beginRound(seat.seatState, dealerSeat, actions);
        // The state becomes 1 only after beginRound, so beginRound still sees the previous state.
        state = 1;
        invalidate();
    }


    void onSeatReset(final Seat other) {}


    abstract void beginRound(int round, Seat dealer, DataList[] actions);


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
            // While the round runs, 99999 marks that this player is not the one to act; the own
            // seat in seat state 2 gets the state value 1.
            if (!myTurn) return 99999;
            else if (seat.seatState == 2) return state;
        }

        return 0;
    }


    public void onEvent(final Message event) {
        final String userID = event.getString(2);
        // The leaving user is removed first; index 4 names a seat that is still looked up
        // afterwards and must still exist.
        seats.remove(userID);

        view.removePlayer(userID);
        final PlayerSeat seat = (PlayerSeat) seats.get(event.getString(4));
        seat.setAway(true);

        if (seat == this.seat) {
            view.showSeatState(state);
            seats.deactivate(seat);
        }
    }


    public final void onUpdate(final Message event) {
        final Seat other = (PlayerSeat) seats.get(event.getString(0));
        other.setStatus(event.getInt(1));

        // Status 1 takes the seat out of the active set and status 0 puts it back; any other
        // status leaves it as it is.
        if (other.status == 1)
            seats.deactivate(other);
        else if (other.status == 0)
            seats.activate(other);

        if (!hasEntries()) invalidate();
    }


    protected void resetState() {
        myTurn = false;
        finished = false;
        waiting = false;

        Card.resetAll();
        phase = 4;
    }


    public final void restoreState(final DataList sync) {
        // Local round state is cleared first, so the restored state set at the end is not
        // overwritten.
        resetState();

        if (!((PlayerSeat) seat).sittingOut)
            seat.setStatus(0);

        seat.reset();
        seat.setPosition(0);

        final DataList stats = sync.getList(1);
        for (int i = 0; i < stats.size(); ++i) {
            final DataList stat = stats.getList(i);
            final PlayerSeat other = (PlayerSeat) seats.get(stat.getString(0));
            other.reset();
            applySeat(other, stat);

            if (other.status == 0)
                seats.activate(other);

            // Check if this user has something in his properties
            final DataMap props;
            // Restore entries carry their extra properties as a map at index 6, not through
            // readSeatAction.
            if ((props = stat.getMap(6)).size() > 0)
                other.setAvatarUrl(props.getString("url"));
        }

        view.setSittingOut(((PlayerSeat) seat).sittingOut);
        // The state is set last so that seat setup runs before the screen reports the new state.
        state = (int) sync.getLong(0);
        invalidate();
    }


    public final boolean dispatchKeyEvent(final KeyEvent event) {
        // Input reaches the own seat only in a running round and on this player's turn; otherwise
        // it falls through.
        if (state == 1 && myTurn && seat.dispatchKeyEvent(event))
            return true;
        else
            return super.dispatchKeyEvent(event);
    }


    public final boolean dispatchPointerEvent(final PointerEvent event) {
        if (state == 1 && myTurn && seat.dispatchPointerEvent(event))
            return true;
        else
            return false;
    }

}

package unnamed;

/**
 * The XITO table: five cards a seat, one of the first two chosen to show.
 */
public final class XitoTable extends BaseTableScene {

	/**
	 * The own seat.
	 */
	private ToggleItem ownSeat = (ToggleItem)itemList.add(new ToggleItem());
	/**
	 * Set once a later street is dealt (closeItem), cleared by clearTable; canEnd reports it.
	 */
	private boolean loaded = false;

	public XitoTable(int width, int height, JsonArray state, TableHost callback) {
		super(width, height, "XITO", callback);
		// The pot sits at two fifths of the screen height; for example h = 320 gives 128.
		chipStartY = ((height << 1) / 5);
		// The title line leaves room for a label line of the large font and 3 pixels of spacing.
		labelY = chipStartY - 3 - ScreenManager.largeFont.getLineHeight();
		rootItem = ownSeat;
		try {
			loadState(state);
		} catch (Exception ignore) {}
	}

	/**
	 * Creates and registers the item with the given id.
	 *
	 * @param name
	 * @return the new item
	 */
	public final BaseItem findItem(String name) {
		PanelItem item = (PanelItem)itemList.add(new ListBubble(name));
		item.screen = this;
		return item;
	}

	final void placeCards(PanelItem seat, JsonArray cards) {
		// Cards are added one by one in the array's order.
		for (int i = 0; i < cards.size(); i++)
			seat.setButtonData(readTile(cards.getArray(i)));
	}

	protected final void applyStates(ArrayResult event) {
		focusNextAction(true, 3, false);
	}

	public final Tile defaultTile() { return Tile.createFaceTile(true); }

	protected final void playAction(PanelItem item, PendingAction action) {
		if ((cursor = action.next()) != null) {
			// The loaded tile starts 24 pixels above the top, centred for a width of 36.
			cursor.setPosition(width - 36 >> 1, -24);
			TileRow row = item.button;
			// The movement is split over 7 steps toward the item's top-right corner, 36 pixels in.
			moveX = (item.x + row.x + row.width - 36 - cursor.x) / 7;
			moveY = (item.y + row.y - cursor.y) / 7;
		} else completeAnimation(!inputReady ? 0 : 3);
	}

	protected final void onInput(int input) {
		// Input 0 ends the first deal (then the card to show is chosen), and input 3 ends the deal
		// of a later street. Both clear the pending actions.
		if (input == 0 || input == 3) {
			if (input == 0) {
				inputReady = true;
				if (ownSeat.state != -1) {
					new ShowCardScreen(ownSeat.button).setShown(true);
				}
			} else if (input == 3) {
				paused = false;
				showToast(actionHint);
				showRoundEnd();
			}
			pendingActions.clear();
			cursor = null;
		} else super.onInput(input);
	}

	/**
	 * @param data
	 */
	public final void closeItem(ArrayResult data) {
		waitForInput(3);
		// The first card's highlight is cleared before the new cards are dealt.
		if (ownSeat.state == 2) ownSeat.button.tileAt(0).setHighlighted(false);
		dealCards(data.getArray(0));
		turnSeat = (PanelItem)itemList.get(data.getString(1));
		showToast(actionHint);
		loaded = true;
		showRoundEnd();
		repaint();
	}

	final boolean canEnd() { return loaded; }

	protected final void stepActions(boolean finishing) {
		advanceCursor(finishing, false);
	}

	protected final void onIdle() { advanceCursor(false, false); }

	public final void onValue(int amount) {
		sendRaise(amount, Codes.raise);
	}

	/**
	 * @param data
	 */
	public final void onShowdown(ArrayResult data) {
		waitForInput(4);
		pause(1500);
		resetRound();
		JsonArray seats = data.getArray(2);
		for (int i = 0; i < seats.size(); i++) {
			JsonArray seatData = seats.getArray(i);
			PanelItem item = (PanelItem)itemList.get(seatData.getString(0));
			PendingAction action = new DeferredValue(this, seatData.getString(0), seatData.getArray(1), seatData.getString(2));
			// The own seat's hint is shown once the cards are dealt.
			if (item == ownSeat) actionHint = action.text;
			// Actions are keyed by item index, so two seats with the same index replace each
			// other.
			pendingActions.put(new Integer(item.seatIndex), action);
			addBadge(item, 0, item.value);
		}
		turnSeat = (PanelItem)itemList.get(data.getString(3));
		focusNextAction(false, 3, false);
		bet = data.getInt(1);
		// Stays set until onInput receives 3.
		paused = true;
		repaint();
	}

	public final void clearTable() {
		// Cleared before the base clear, so canEnd is false from here on.
		loaded = false;
		super.clearTable();
	}
}

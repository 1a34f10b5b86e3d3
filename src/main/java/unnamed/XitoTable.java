package unnamed;

/**
 * The XITO table: five cards a seat, one of the first two chosen to show.
 */
public final class XitoTable extends BaseTableScene {

	/**
	 * The own seat.
	 */
	private ToggleItem rootItem2 = (ToggleItem)itemList.add(new ToggleItem());
	private boolean loaded = false;

	public XitoTable(int w, int h, JsonArray queue, TableHost bridge) {
		super(w, h, "XITO", bridge);
		// The pot sits at two fifths of the screen height; for example h = 320 gives 128.
		chipStartY = ((h << 1) / 5);
		// The title line leaves room for a label line of the large font and 3 pixels of spacing.
		labelY = chipStartY - 3 - ScreenManager.largeFont.getLineHeight();
		rootItem = rootItem2;
		try {
			loadState(queue);
		} catch (Exception ignore) {}
	}

	/**
	 * Creates and registers the item with the given id.
	 *
	 * @param parentId
	 * @return the new item
	 */
	public final BaseItem findItem(String parentId) {
		PanelItem item = (PanelItem)itemList.add(new ListBubble(parentId));
		item.screen = this;
		return item;
	}

	final void placeCards(PanelItem item, JsonArray children) {
		for (int i = 0; i < children.size(); i++)
			item.setButtonData(readTile(children.getArray(i)));
	}

	protected final void applyStates(ArrayResult optionsData) {
		focusNextAction(true, 3, false);
	}

	public final Tile defaultResponse() { return Tile.createFaceTile(true); }

	protected final void playAction(PanelItem item, PendingAction action) {
		if ((cursor = action.next()) != null) {
			// The loaded tile starts 24 pixels above the top, centred for a width of 36.
			cursor.setPosition(width - 36 >> 1, -24);
			TileRow panelBody = item.button;
			// The movement is split over 7 steps toward the item's top-right corner, 36 pixels in.
			moveX = (item.x + panelBody.x + panelBody.width - 36 - cursor.x) / 7;
			moveY = (item.y + panelBody.y - cursor.y) / 7;
		} else completeAnimation(!inputReady ? 0 : 3);
	}

	protected final void onInput(int state) {
		// Input 0 ends the first deal (then the card to show is chosen), and input 3 ends the deal
		// of a later street. Both clear the pending actions.
		if (state == 0 || state == 3) {
			if (state == 0) {
				inputReady = true;
				if (rootItem2.state != -1) {
					new hi(rootItem2.button).setVisible2(true);
				}
			} else if (state == 3) {
				paused = false;
				showToast(actionHint);
				showRoundEnd();
			}
			pendingActions.clear();
			cursor = null;
		} else super.onInput(state);
	}

	/**
	 * @param data
	 */
	public final void closeItem(ArrayResult data) {
		waitForInput(3);
		if (rootItem2.state == 2) rootItem2.button.tileAt(0).setHighlighted(false);
		dealCards(data.getArray(0));
		turnSeat = (PanelItem)itemList.get(data.getString(1));
		showToast(actionHint);
		loaded = true;
		showRoundEnd();
		repaint();
	}

	final boolean canEnd() { return loaded; }

	protected final void stepActions(boolean force) {
		advanceCursor(force, false);
	}

	protected final void onIdle() { advanceCursor(false, false); }

	public final void onValue(int key) {
		sendRaise(key, Codes.defaultCode);
	}

	/**
	 * @param data
	 */
	public final void onShowdown(ArrayResult data) {
		waitForInput(4);
		pause(1500);
		resetRound();
		JsonArray children = data.getArray(2);
		for (int i = 0; i < children.size(); i++) {
			JsonArray childData = children.getArray(i);
			PanelItem item = (PanelItem)itemList.get(childData.getString(0));
			PendingAction action = new DeferredValue(this, childData.getString(0), childData.getArray(1), childData.getString(2));
			// The own seat's hint is shown once the cards are dealt.
			if (item == rootItem2) actionHint = action.text;
			// Actions are keyed by item index, so two children with the same index replace each
			// other.
			pendingActions.put(new Integer(item.seatIndex), action);
			addBadge(item, 0, item.value);
		}
		turnSeat = (PanelItem)itemList.get(data.getString(3));
		focusNextAction(false, 3, false);
		bet = data.getLong(1);
		paused = true;
		repaint();
	}

	public final void clearTable() {
		loaded = false;
		super.clearTable();
	}
}

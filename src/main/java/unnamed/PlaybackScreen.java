package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Table screen that animates tile rows moving between the players and the
 * prompt, and shows the results at the end of a round.
 */
public final class PlaybackScreen extends TableBase implements HandListener {
	private GameRequestSender host;

	private PromptBubble prompt = (PromptBubble)itemList.add(new PromptBubble());
	private BadgeBubble activeItem;
	private BadgeBubble fromItem;
	private TileRow movingRow = new TileRow();
	private Vector history = new Vector();

	private int offsetX = 0;
	private int offsetY = 0;
	private int stepCounter = 0;
	private boolean forward = true;
	private boolean withCounts = false;
	private Tile cursorSprite;
	private TileRow overlay;

	private Tile[][] variants;
	private int variantIndex = -1;

	public PlaybackScreen(GameRequestSender host, int width, int height, JsonArray state, MatchHost view, String gameCode) {
		super(width, height, view, gameCode);
		this.host = host;
		rootItem = prompt;
		prompt.setListener(this);
		handleStart(state);
	}

	protected final boolean readOwnTurn(JsonArray setup) {
		activeItem = (BadgeBubble)itemList.get(setup.getString(4));
		activeItem.screen = this;
		attachTimer(activeItem);
		progress.setValue((int)setup.getLong(5) * 1000);
		JsonArray lockedPieces = setup.getArray(6);
		for (int i = 0; i < lockedPieces.size(); i++) {
			JsonArray pieces = lockedPieces.getArray(i);
			TileRow row = new TileRow();
			for (int j = 0; j < pieces.size(); j++) {
				row.addTile(createTile(pieces.getArray(j), 0));
			}
			// Each locked row is centred on the table; the shift binds looser than the minus, so
			// this is (getWidth() - row.width) / 2.
			row.setPosition(getWidth() - row.width >> 1, getHeight() - row.height >> 1);
			history.addElement(row);
		}
		// Only the prompt reads the direction flag, taken from the last entry of setup[2]; a value
		// of 1 means forward.
		if (activeItem == prompt) {
			JsonArray flags = setup.getArray(2);
			forward = (int)flags.getLong(flags.size() - 1) == 1;
		}
		// The result is true only when the prompt is the active item.
		if (activeItem == prompt) return true;
		return false;
	}

	protected final JsonObject readOwnProperties(JsonArray setup) {
		return setup.getObject(8);
	}

	public final BaseItem findItem(String name) {
		BadgeBubble item = (BadgeBubble)itemList.add(new BadgeBubble(name));
		item.screen = this;
		return item;
	}

	protected final JsonObject readSeatProperties(JsonArray setup) {
		return setup.getObject(8);
	}

	protected final void setupBoard(JsonArray data) {
		// Only a prompt in state 2 is rebuilt; other states keep their current content.
		if (prompt.state == 2) {
			prompt.layoutByMode(0);
			// Build the prompt from the given tiles, if any
			JsonArray lockedKeys = data.getArray(6);
			// Given tiles take priority: when there are any, the numeric value in data[5] and the
			// label are not applied.
			if (lockedKeys.size() > 0) {
				for (int i = 0; i < lockedKeys.size(); i++) {
					prompt.addItem(createTile(lockedKeys.getArray(i), 0));
				}
				return;
			}
			prompt.setIconIndex((int)data.getLong(5));
			prompt.setLabel("", this);
		}
	}

	protected final void setupSeat(SelectableItem target, JsonArray data) {
		BadgeBubble item = (BadgeBubble)target;
		int value = (int)data.getLong(6);
		int remaining = (int)data.getLong(7);
		// Outside state 2 the counts are ignored and only the phase is cleared.
		if (item.state == 2) {
			item.badgeCount = remaining;
			// The value is shown only once the item has no tiles left.
			if (remaining == 0) {
				item.setIconIndex(value);
				item.setLabel("", this);
			}
			item.layoutByMode(item.mode);
			return;
		}
		item.setState(-1);
	}

	/**
	 * Attaches the turn timer to the given item.
	 *
	 * @param item
	 *            can be null
	 */
	private void attachTimer(BadgeBubble item) {
		if (item != null) {
			progress.setIcon(item.icon);
			progress.setPosition(item.baseX - 5, item.baseY - 5);
		}
	}

	/**
	 * Shows the played tiles as a row at the item they come from, followed
	 * by an animation of the row to the centre of the table.
	 *
	 * @param tiles
	 * @param deltas
	 */
	public final void startPlayback(String fromId, JsonArray[] tiles, String toId, JsonArray deltas) {
		waitForInput(0);
		fromItem = (BadgeBubble)itemList.get(fromId);
		if (fromItem == prompt) view.resetButtons();
		activeItem = (BadgeBubble)itemList.get(toId);

		// The row plays forward when it ends at the item it came from.
		forward = activeItem == fromItem;
		markSeat(fromItem, -1);
		Tile initial = createTile(tiles[0], 0);
		int startX = 0;
		int startY = 0;
		// From the prompt, the row starts where its first tile sits inside the prompt body.
		if (fromItem == prompt) {
			startX = initial.x + prompt.button.x;
			startY = initial.y + prompt.button.y;
		}

		movingRow = new TileRow();
		for (int i = 0; i < tiles.length; i++) {
			Tile tile = createTile(tiles[i], 0);
			movingRow.addTile(tile);
			// Tiles leaving the prompt are taken out of the prompt's hand so they are not drawn
			// twice.
			if (fromItem == prompt) ((TileHand)prompt.button).removeAndReflow(tile);
		}
		// The start position depends on the side of the item the row comes from
		if (fromItem.mode == 2) {
			startX = getWidth() - movingRow.width >> 1;
		} else if (fromItem != prompt) {
			if (fromItem.mode == 1) startX = getWidth() - movingRow.width;
			startY = getHeight() - movingRow.height >> 1;
		}
		// A move counts as sent only when the prompt hands the row to another item, which stops
		// the timer from making an automatic move.
		busy = fromItem == prompt && prompt != activeItem;
		movingRow.setPosition(startX, startY);
		int targetX = width - movingRow.width >> 1; // target X of new row
		int targetY = height - movingRow.height >> 1; // target Y of new row
		// The step is split evenly over moveSteps ticks. With moveSteps 4 and a distance of 100 the
		// step is 25. Integer division can leave the row a few pixels short of the target.
		offsetX = (targetX - startX) / moveSteps;
		offsetY = (targetY - startY) / moveSteps;

		waiting = true;
		fromItem.decreaseCount(tiles.length);
		refreshState();
		// Entry 0 equal to 1 marks a score transfer: the amount in entry 1 moves from the item
		// named in entry 2 to the item the row came from.
		if ((int)deltas.getLong(0) == 1) {
			BaseItem payer = (BadgeBubble)itemList.get(deltas.getString(2));
			int amount = (int)deltas.getLong(1);
			payer.addValue(-amount);
			// The source item is looked up again here so the score goes to the registered
			// instance.
			fromItem = (BadgeBubble)itemList.get(fromId);
			fromItem.addValue(amount);
			String takeLabel = app.ResourceCache.getLabel(97);
			String payLabel = app.ResourceCache.getLabel(98);
			addWidget(fromItem, takeLabel, fromItem.deltaText);
			addWidget(payer, payLabel, payer.deltaText);
		}
	}

	/**
	 * Starts the playback, then resets the values of the listed items and
	 * sets the value of the item the row comes from.
	 */
	public final void startPlaybackWithCounts(String fromId, JsonArray[] tiles, String toId, JsonArray deltas,
								 int resultType, JsonArray resetIds) {
		startPlayback(fromId, tiles, toId, deltas);

		for (int i = 0; i < resetIds.size(); i++) {
			// Ids that cannot be resolved or cast are skipped, so the remaining items are still
			// reset.
			try {
				BadgeBubble item = (BadgeBubble)itemList.get(resetIds.getString(i));
				item.setIconIndex(-1);
				item.setLabel("", this);
			} catch (Exception ignore) {}
		}
		BadgeBubble source = (BadgeBubble)itemList.get(fromId);
		source.setIconIndex(resultType);
		source.setLabel("", this);
		// This makes the end of the animation call completeAnimation(0) instead of completeAnimation(-1).
		withCounts = true;
	}

	public final void setCurrent(String fromId, String activeId, boolean recall) {
		forward = recall;
		// A recall drops the played rows, so the centre of the table starts empty.
		if (recall) history.removeAllElements();
		markSeat((SelectableItem)itemList.get(fromId), -1);
		activeItem = (BadgeBubble)itemList.get(activeId);
		attachTimer(activeItem);
		refreshState();
		repaint();
	}

	/**
	 * Updates the commands and asks for tile suggestions when the prompt
	 * is the active item.
	 */
	private void refreshState() {
		if (activeItem == prompt) {
			if (forward) view.setCommands(1);
			else view.setCommands(0);
			// Old suggestions are cleared before new ones are requested; onResult fills them in
			// again.
			variants = null;
			try {
				host.requestVariants(this);
				return;
			} catch (ProtocolException e) {
				return;
			}
		}
	}

	final void onSeatReset(BaseItem item) {
		((BadgeBubble)item).layoutByMode(item.mode);
	}

	final void beginRound(int round, BaseItem dealer, JsonArray[] actions) {
		activeItem = (BadgeBubble)dealer;
		attachTimer(activeItem);
		if (activeItem == prompt) {
			variants = null;
			host.requestVariants(this);
		}
		// Tile actions are animated one at a time into the prompt, starting with the first.
		if (prompt.state == 2 && actions != null) {
			actionCount = actions.length;
			counter = 0;
			aimCursor(actions[0]);
		}
	}

	private void aimCursor(JsonArray tiles) {
		cursorSprite = createTile(tiles, 0);
		int startX = getWidth() - cursorSprite.width >> 1;
		int startY = getHeight() - cursorSprite.height >> 1;
		cursorSprite.setPosition(startX, startY);
		// The target is 36 pixels in from the right edge of the prompt body, at its top.
		int targetX = prompt.button.x + prompt.button.width - 36;
		int targetY = prompt.button.y;
		offsetX = (targetX - startX) / moveSteps;
		offsetY = (targetY - startY) / moveSteps;
	}

	public final void showResults(JsonArray[] results) {
		waitForInput(1);
		withCounts = false;
		for (int i = 0; i < results.length; i++) {
			BadgeBubble item = (BadgeBubble)itemList.get(results[i].getString(0));
			item.pending = 0;
			item.setBadge((int)results[i].getLong(1), (int)results[i].getLong(2), results[i].getArray(3));
			if (item.bubbleType == 5) {
				overlay = item.contentPanel;
				overlay.setPosition(width - overlay.width >> 1, height - overlay.height >> 1);
			}
			item.setLabel(item.deltaText, this);
		}
		state = 2;
		widgets.removeAllElements();
		repaint();
	}

	protected final void resetState() {
		super.resetState();
		movingRow = null;
		overlay = null;
		forward = true;
		// The row animation takes 4 ticks after a reset; tick() sets it to 6 once the tiles have
		// finished moving into the prompt.
		moveSteps = 4;
		history.removeAllElements();
	}

	public final void playFromPrompt(JsonArray[] tiles, String toId, JsonArray deltas) {
		startPlayback(prompt.name, tiles, toId, deltas);
	}

	public final void playFromPromptWithCounts(JsonArray[] tiles, String toId, JsonArray deltas, int resultType, JsonArray resetIds) {
		startPlaybackWithCounts(prompt.name, tiles, toId, deltas, resultType, resetIds);
	}

	/**
	 * Called at regular intervals to keep the animations ticking.
	 */
	public final void onTick(int delta) {
		super.onTick(delta);
		if (state == 1) {
			if (prompt.state == 2 && !finished) {
				// Moving tiles into the prompt
				cursorSprite.setPosition(cursorSprite.x + offsetX, cursorSprite.y + offsetY);
				// Arrival is checked on y alone, so the cursor has to move downward toward the
				// prompt.
				if (cursorSprite.y >= prompt.button.y) {
					prompt.addItem(cursorSprite);
					++counter;
					if (counter < actionCount) {
						aimCursor(actions[counter]);
					} else {
						finished = true;
						myTurn = true;
						actions = null;
						counter = 0;
						moveSteps = 6;
						cursorSprite = null;
						// The last value is 1 while no suggestions have arrived and 18 once they
						// have.
						view.onPhase(state, 2, activeItem == prompt, variants == null ? 1 : 18);
						synchronized (lock) {lock.notifyAll();}
					}
				}
				repaint();
				return;
			}
			// The countdown pauses while the connection is down.
			if (ByteStore.isRunning(ByteStore.getInstance())) {
				progress.onTick(delta);
			}
			if (!waiting) {
				// The automatic move fires once: busy blocks repeats until a new turn resets
				// it.
				if (progress.value <= 0 && activeItem == prompt && !prompt.badgeShown && !busy) {
					// Time is up: make the move automatically
					try {
						if (forward) host.autoMoveForward(this);
						else host.sendPass(this);
						LoadingScreen.hide((BaseScreen)parent);
						busy = true;
						view.resetButtons();
					} catch (Exception ignore) {}
				}
				repaint();
				return;
			}
			if (waiting) {
				movingRow.setPosition(movingRow.x + offsetX, movingRow.y + offsetY);
				++stepCounter;
				// stepCounter is checked for equality, so moveSteps must stay positive while a row is
				// moving.
				if (stepCounter == moveSteps) {
					// Just finished going to target
					stepCounter = 0;

					waiting = false;
					// Only the last row in history is painted, so the newest row covers the older
					// ones.
					history.addElement(movingRow);
					if (activeItem != null) {

							attachTimer(activeItem);
							if (activeItem != prompt)
								busy = false;
					}
					if (withCounts) completeAnimation(0);
					else completeAnimation(-1);
				}
				repaint();
				return;
			}
		}
	}

	protected final void paintContent(Graphics g) {
		drawBorder(g, TableImages.tileTable);
		if (animating) {
			for (int i = 0; i < animatedItems.length; i++) {
				g.drawImage(background, positions[i][0], positions[i][1], Graphics.TOP | Graphics.LEFT);
			}
		}
		Enumeration e = itemList.items.elements();
		if (state == -1 || state == 0) {
			paintItems(g, null);
		} else if (state == 1) {
			if (finished && activeItem != null) {
				WidgetContainer.paintChild(g, progress);
			}
			while (e.hasMoreElements()) {
				BadgeBubble item = (BadgeBubble)e.nextElement();
				// The hand is drawn open for every item except the active one once its tiles have
				// finished moving in.
				if (item.state == 2) item.paintBody(g, item != activeItem || !finished);
				else item.paint(g);
			}
			if (!finished) {
				cursorSprite.paint(g);
			} else if (waiting) {
				movingRow.paint(g);
			}
			if (!history.isEmpty()) {
				TileRow row = (TileRow)history.elementAt(history.size() - 1);
				row.paint(g);
			}
		} else if (isModalActive()) {
			while (e.hasMoreElements()) {
				BadgeBubble item = (BadgeBubble)e.nextElement();
				if (item.state == 2) item.paintLayered(g);
				else item.paint(g);
			}
			if (!history.isEmpty()) {
				TileRow row = (TileRow)history.elementAt(history.size() - 1);
				row.paint(g);
			} else if (overlay != null) {
				overlay.paint(g);
			}
			// A fresh enumeration is needed because the previous one has been used up.
			e = itemList.items.elements();
			while (e.hasMoreElements()) {
				SelectableItem item = (BadgeBubble)e.nextElement();
				if (item.bubbleType != 0) WidgetContainer.paintChild(g, item.tooltip);
			}
		}
		paintWidgets(g, getBounds());
		super.paintContent(g);
	}

	public final Tile[] getPieces() { return ((TileHand)prompt.button).getPinnedTiles(); }

	/**
	 * Called when one or more items have been turned to or from active state.
	 *
	 * @param result
	 */
	public final void onEvent(ArrayResult result) {
		// The target is looked up before super.onEvent runs, so it reflects the registry as
		// it was before the update.
		BaseItem target = (BadgeBubble)this.itemList.get(result.getString(2));
		super.onEvent(result);
		if (result.getInt(1) == 1) {
			if (target == activeItem) {
				progress.reset();
				busy = false;
				activeItem = (BadgeBubble)itemList.get(result.getString(5));
				attachTimer(activeItem);
				refreshState();
			}
			if (target.state == 2) {
				// Only items in state 2 show the amount, followed by a dollar sign.
				setItemText(target, result.getInt(3) + "$");
			}
		}
		if (!isModalActive()) repaint();

	}

	protected final boolean shouldWait(int condition) {
		if (condition == 0) {// a new move

			if (finished && !waiting) return false;
			return true;

		} else if (condition == 1) {// the results

			// The results wait while the tiles are still moving in, or while a counted playback is
			// in motion.
			if (withCounts && waiting || !finished) return true;
			return false;

		}

		return false;
	}

	protected final void showAction(int code) {
		busy = true;
	}


	protected final void onInput(int input) {
		if (input == 0) withCounts = false;
	}

	public final void showItem(String activeId, boolean recall) {
		setCurrent(prompt.name, activeId, recall);
	}
	public final void holdMove() {
		busy = true;
	}

	public final void releaseMove() {
		busy = false;
		refreshState();
	}

	public final void updateCommands() {
		if (activeItem == prompt) view.setCommands(variants != null ? 18 : forward ? 1 : 0);
	}

	public final void onPinsEmptied() {
		if (activeItem == prompt) {
			if (variants != null) view.setCommands(forward ? 18 : 17);
			else view.setCommands(forward ? 1 : 0);
		}
	}

	public final void cycleVariant() {
		// Shows the next set of suggested tiles in the prompt
		++variantIndex;
		((TileHand)prompt.button).notifyPinsChanged();
		// After the last suggestion the prompt is left empty and the index goes back to -1, so the
		// next call starts again at the first.
		if (variantIndex >= variants.length) {
			variantIndex = -1;
			return;
		}
		TileHand hand = (TileHand)prompt.button;
		Tile[] tiles = variants[variantIndex];
		for (int i = 0; i < tiles.length; i++) {
			hand.pinTile(tiles[i]);
		}
		if (hand.listener != null) hand.listener.updateCommands();
	}

	public final void onResponse(ObjectResult result) {
		if (result.isFalse("error")) {
			JsonArray value = result.getArray("ok");
			switch (result.code) {
			case 0:
				return;
			case 6: { // get variants of this position
				JsonArray[] keySets;
				if ((keySets = CodecUtils.decodeArray(value)).length > 0) {
					variants = new Tile[keySets.length][];
					for (int i = 0; i < variants.length; i++) {
						variants[i] = new Tile[keySets[i].size()];
						for (int j = 0; j < keySets[i].size(); j++) {
							variants[i][j] = createTile(keySets[i].getArray(j), 0);
						}
					}
					// Commands change only when the user can still act: the animation is finished
					// and no move has been sent.
					if (finished && !busy) {
						if (getPieces().length == 0) view.setCommands(forward ? 18 : 17);
						else view.setCommands(18);
					}
				}
				// Each new result restarts the cycle at the first suggestion.
				variantIndex = -1;
				return;
			}
			default:
				TileMatchScreen.applyTableUpdate(result.code, value, this);
				break;
			}
		}
	}
}

package unnamed;

/**
 * Home screen that shows the navigation squares.
 */
public final class HomeScreen extends Game {

	/**
	 * The root item of the navigation squares.
	 */
	private ToggleItem rootItem2 = (ToggleItem)registry.register(new ToggleItem());
	private boolean loaded = false;

	public HomeScreen(int w, int h, JsonArray queue, Callback bridge) {
		super(w, h, "NIMBO", bridge);
		// The tile width is two fifths of the screen height; for example h = 320 gives 128.
		tileWidth = ((h << 1) / 5);
		// The height leaves room for a label line of the large font and 3 pixels of spacing.
		tileHeight = tileWidth - 3 - Assets.largeFont.getHeight();
		focused = rootItem2;
		try {
			loadItems(queue);
		} catch (Exception ignore) {}
	}

	/**
	 * Creates and registers the item with the given id.
	 *
	 * @param parentId
	 * @return the new item
	 */
	public final BaseItem findItem(String parentId) {
		Card item = (Card)registry.register(new PanelItem(parentId));
		item.screen = this;
		return item;
	}

	final void addChildren(Card item, JsonArray children) {
		for (int i = 0; i < children.size(); i++)
			item.addChild(buildChild(children.getArray(i)));
	}

	protected final void onEnter(Event optionsData) {
		rebuild(true, 3, false);
		Assets.load(HomeAssets.class);
	}

	public final Tile defaultResponse() { return Tile.empty(); }

	protected final void onItemLoaded(Card item, PendingAction action) {
		if ((screen = action.next()) != null) {
			// The loaded tile starts 24 pixels above the top, centred for a width of 36.
			screen.setPosition(width - 36 >> 1, -24);
			Box panelBody = item.body;
			// The movement is split over 7 steps toward the item's top-right corner, 36 pixels in.
			currentX = (item.x + panelBody.x + panelBody.width - 36 - screen.x) / 7;
			currentY = (item.y + panelBody.y - screen.y) / 7;
		} else shouldWait(!finished ? 0 : 3);
	}

	protected final void onPhaseClosed(int state) {
		// Phase 0 ends the first load, and phase 3 returns to the saved phase. Both clear the
		// pending actions.
		if (state == 0 || state == 3) {
			if (state == 0) {
				finished = true;
				if (rootItem2.level != -1) {
					new HomeBlock(rootItem2.body).show(true);
				}
			} else if (state == 3) {
				waiting = false;
				shouldWait(returnPhase);
				updateFocus();
			}
			actions.clear();
			screen = null;
		} else super.onPhaseClosed(state);
	}

	/**
	 * @param data
	 */
	public final void closeItem(Event data) {
		setMode(3);
		if (rootItem2.level == 2) rootItem2.body.getChild(0).setExpanded(false);
		loadChildren(data.getArray(0));
		selectedCard = (Card)registry.find(data.getString(1));
		shouldWait(returnPhase);
		loaded = true;
		updateFocus();
		updateSoftKeys();
	}

	final boolean isLoaded() { return loaded; }

	protected final void reload(boolean force) {
		refresh(force, false);
	}

	protected final void reset() { refresh(false, false); }

	public final void navigate(int key) {
		select(key, Codes.defaultCode);
	}

	/**
	 * @param data
	 */
	public final void openItems(Event data) {
		setMode(4);
		hold(1500);
		clearItems();
		JsonArray children = data.getArray(2);
		for (int i = 0; i < children.size(); i++) {
			JsonArray childData = children.getArray(i);
			Card item = (Card)registry.find(childData.getString(0));
			PendingAction action = new DeferredValue(this, childData.getString(0), childData.getArray(1), childData.getString(2));
			// The root item's action decides the phase to return to after loading.
			if (item == rootItem2) returnPhase = action.target;
			// Actions are keyed by item index, so two children with the same index replace each
			// other.
			actions.put(new Integer(item.index), action);
			animateItem(item, 0, item.slot);
		}
		selectedCard = (Card)registry.find(data.getString(3));
		rebuild(false, 3, false);
		selection = data.getInt(1);
		waiting = true;
		updateSoftKeys();
	}

	public final void resetState() {
		loaded = false;
		super.resetState();
	}
}

/*
 * Runs a game page that keeps a registry of items, timed notices drawn over it, an XP popup and a
 * text-input modal. onTick drives the timed parts and a four-tick animation that moves named items
 * from a source item toward their image positions; loadScreen starts it either at once or through
 * ImageRetryHandler when the image must be fetched. Keys that are not system keys open a
 * TextInputScreen. waitForInput and completeAnimation pair up on lock so one thread can block
 * until input is handled.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class PageScreen extends UiComponent implements NoticeListener, ExpiryListener {

	/**
	 * States 2 and −2 are modal: repaints after added items and expired notices are skipped. In
	 * state 1, added items are set to state −1.
	 */
	public int state = 0;

	private Image borderImage;

	/**
	 * Title of the page
	 */
	protected String title;

	/**
	 * Consider this the master list
	 */
	protected ItemRegistry itemList = new ItemRegistry();

	protected BaseItem rootItem;
	protected ProgressBar progress;
    protected int pageIndex;
	protected LayoutManager layoutManager;
	protected boolean busy = false;

	String imageName;
	private String[] itemNames;

	/**
	 * Image given to the animated items once they arrive
	 */
	protected Image background;
	/**
	 * positions, velocities and animatedItems are parallel arrays with the same index, filled by
	 * arrangeItems.
	 */
	protected int[][] positions;
	private int[][] velocities;
	protected BaseItem[] animatedItems;

	/**
	 * Set while the items move into place
	 */
	protected boolean animating = false;
	/**
	 * Counts animation ticks; the animation always ends on the fourth.
	 */
	private int frameCount = 0;

	/**
	 * inputEnabled is false while a TextInputScreen opened by beginModal is showing; onClose
	 * resets both fields.
	 */
	private TextInputScreen inputHandler;
	private boolean inputEnabled = true;

	/**
	 * Notices shown on top of the page
	 */
	protected Vector widgets = new Vector();

	/**
	 * Used for screen input / wait handling
	 */
	public final Object lock = new Object();

	/**
	 * Used for the XP popup
	 */
	protected TimedSprite popup;

	protected PageScreen(final int width, final int height, final String title) {
		super(width, height);

		this.title = title;
	}

	public void onTick(int delta) {
		int index = 0;
		// Just forward the tick to all widgets
		for (index = 0; index < widgets.size(); index++) {
			((TimedNotice) widgets.elementAt(index)).onTick(delta);
		}

		// Each tick adds a quarter of the start-to-target distance, so after four ticks an item
		// reaches its target up to shift rounding; e.g. from x 10 to 51 the step is 41 >> 2 = 10
		// and the item ends at 50. On the fourth tick every animated item gets the background
		// image and the animation stops.
		if (animating) {
			frameCount++;
			for (index = 0; index < animatedItems.length; index++) {
				// Add velocity to the current position to do the motion blend
				positions[index][0] = positions[index][0] + velocities[index][0];
				positions[index][1] = positions[index][1] + velocities[index][1];

				if (frameCount == 4) {
					animatedItems[index].image = background;
				}
			}

			if (frameCount == 4) {
				animating = false;
				frameCount = 0;
			}
			repaint();
		}

		// Update the popup
		if (popup != null) {
			popup.onTick(delta);
		}
	}
	
	/**
	 * Paints method
	 */
	protected void paintContent(Graphics g) {
		if (popup != null) {
			WidgetContainer.paintChild(g, popup);
		}
	}

	public final void startTask(int category, String name, String value, int unit) {
		new ItemSelectScreen(this, itemList, category, name, value, unit).setShown(true);
	}

	public void onSelect(int listId, int idx) {
		rootItem.setValue(listId);
		repaint();
	}

	/**
	 * Stores the image id and item names for arrangeItems, then arranges now if the image is
	 * cached, or else requests it and lets ImageRetryHandler call arrangeItems later with the same
	 * source name, value and stack.
	 */
	public final void loadScreen(String id, String itemId1, String[] names, String sourceName, int value, int stack) {
		imageName = id; 
		itemNames = names;

		background = RecordImageCache.getInstance().getImage(id);
		if (background != null) {
			arrangeItems(sourceName, value, stack);
		} else {
			GameRequestSender.requestImage(new ImageRetryHandler(this, sourceName, value, stack), id);
		}
	}

	protected final void arrangeItems(String sourceName, int value, int stack) {
		BaseItem item = itemList.get(sourceName);
		// Without a source item nothing animates: each named item found in the registry simply
		// receives the image.
		if (item == null) {
			for (int i = 0; i < itemNames.length; i++) {
				item = itemList.get(itemNames[i]);
				if (item != null) {
					item.image = background;
				}
			}
		} else {
			// Process the list of items
			item.setValue(value);
			Vector items = new Vector();
			// Names with no registered item are skipped, so animatedItems can be shorter than
			// itemNames.
			for (int i = 0; i < itemNames.length; i++) {
				BaseItem other = itemList.get(itemNames[i]);
				if (other != null) {
					items.addElement(other);
				}
			}

			// Set up the motion item
			animatedItems = new BaseItem[items.size()];
			items.copyInto(animatedItems);

			positions = new int[animatedItems.length][2];
			velocities = new int[animatedItems.length][2];

			// Set up pos and velocity
			int x = item.baseX + 7;
			int y = item.baseY + 7;
			if (item instanceof PanelItem) {
				PanelItem panel = (PanelItem) item;
				panel.setStack(stack);

				// Add the item position offset
				x += panel.x;
				y += panel.y;
			}

			// Set up the positions
			for (int i = 0; i < animatedItems.length; i++) {
				positions[i][0] = x;
				positions[i][1] = y;

				// The arithmetic shift divides by four rounding down, so a distance of −5 gives a
				// step of −2.
				velocities[i][0] = (animatedItems[i].imageX - x) >> 2;
				velocities[i][1] = (animatedItems[i].imageY - y) >> 2;
			}

			animating = true;
		}

		repaint();
	}

	protected final void drawBorder(Graphics g, String rsc) {
		// Built once and cached; later calls reuse it whatever rsc they pass.
		if (borderImage == null) {
			// Load border image
			Image border = ThemeManager.getImage(rsc);
			Image temp;

			// Create a temp image - only required for hires
			if (ScreenManager.screenWidth >= 320) {
				Image rotated = Image.createImage(border, 0, 0, border.getWidth(), border.getHeight(), Sprite.TRANS_ROT90);
				temp = Image.createImage(rotated, 0, 0, rotated.getWidth(), rotated.getHeight(), Sprite.TRANS_MIRROR);
			} else {
				temp = border;
			}

			// Resize the image if we are not on QVGA
			if (ScreenManager.screenWidth > 320) {
				temp = CodecUtils.resizeImage(temp, ScreenManager.screenWidth >> 1, ScreenManager.screenHeight >> 1);
			}

			// Double the image
			border = Image.createImage(temp.getWidth() << 1, temp.getHeight() << 1);
			Graphics buffer = border.getGraphics();
			buffer.drawImage(temp, 0, 0, Graphics.TOP | Graphics.LEFT);

			int a = temp.getWidth();
			int b = temp.getHeight();
			int[][] locations = {
					{a, 0}, {a, b}, {0, b}
			};
			int[] rotations = {
					Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR
			};

			// Each transform applies to the previous copy, not the original: the mirror goes
			// top-right, mirror-rot180 of that gives a half turn for the bottom-right, and
			// mirroring again gives a vertical flip for the bottom-left, so the quarters mirror
			// each other round the centre. These transforms keep the a by b size that the next
			// createImage call uses.
			for (int i = 0; i < 3; i++) {
				temp = Image.createImage(temp, 0, 0, a, b, rotations[i]);
				buffer.drawImage(temp, locations[i][0], locations[i][1], Graphics.TOP | Graphics.LEFT);
			}

			borderImage = border;
		}

		g.drawImage(borderImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected final void paintItems(Graphics g, Rect clipArea) {
		for (Enumeration element = itemList.items.elements(); element.hasMoreElements();) {
			BaseItem item = (BaseItem) element.nextElement();
			// A null clipArea paints every item; otherwise only items whose bounds overlap it.
			if (clipArea == null || item.getBounds().overlaps(clipArea)) {
				item.paint(g);
			}
		}
	}

	protected final void paintWidgets(Graphics g, Rect clipArea) {
		for (int index = 0; index < widgets.size(); index++) {
			TimedNotice widget = (TimedNotice) widgets.elementAt(index);
			if (widget.getBounds().overlaps(clipArea)) {
				WidgetContainer.paintChild(g, widget);
			}
		}
	}

	/**
	 * Returns the item with the given id.
	 */
	public abstract BaseItem findItem(String id);
	
	public abstract int getItemCount();
	
	public final void onExpired(TimedNotice note) {
		// Repaints only outside the modal states, the same check as isModalActive.
		widgets.removeElement(note);
		if (state != 2 && state != -2) {
			this.repaint();
		}
	}
	
	public final void onText(String value) {
		setItemText(rootItem, value);
	}
	
	public final void beginModal() {
		inputHandler = new TextInputScreen(this);
		inputHandler.setShown(true);
		inputEnabled = false;
	}
	
	public final void onClose() {
		inputHandler = null;
		inputEnabled = true;
	}
	
	public final void setItemText(String id, String text) {
		setItemText(itemList.get(id), text);
	}
	
	/**
	 * The item's current popup is removed before showPopup and the resulting popup added, so
	 * widgets holds only its latest one; this page is then set as its listener.
	 */
	public final void setItemText(BaseItem item, String message) {
		synchronized(widgets) {
			widgets.removeElement(item.popup);
	
			item.showPopup(message, this);
			widgets.addElement(item.popup);
		}
		
		item.popup.setListener(this);
		item.popup.repaint();
	}
	
	/**
	 * For values 0 to 3 the result equals (a − b) mod 4, as positions round a cycle of four; e.g.
	 * a 0 and b 3 give −3, which maps to 1. Any other difference gives 0.
	 */
	public int directionBetween(int a, int b) {
		int dir = 0;
	
		if (Math.abs(a - b) == 2) {
			dir = 2;
		} else if (a - b == 1 || a - b == -3) {
			dir = 1;
		} else if (a - b == -1 || a - b == 3) {
			dir = 3;
		}
	
		return dir;
	}
	
	/**
	 * Reads the item id from index 1, two integers and a string for setImage from indexes 2 to 4,
	 * and an object at index 5 whose url, when the object is non-empty, becomes the image key. The
	 * item is marked pending in the layout manager, given its direction relative to the root item
	 * and activated in the registry.
	 */
	public final void addItem(ArrayResult data) {
		JsonArray item = data.data;
	
		BaseItem base = findItem(item.getString(1));
		layoutManager.addPending(base.name);
		base.setImage((int) item.getLong(2), (int) item.getLong(3), item.getString(4));
		base.onAction(directionBetween(base.seatIndex, rootItem.seatIndex));
	
		JsonObject extra = item.getObject(5);
		if (extra.size() > 0) {
			base.setImageKey(extra.getString("url"));
		}
	
		itemList.activate(base);
	
		if (state == 1) {
			base.setState(-1);
		}
	
		if (!isModalActive()) {
			this.repaint();
		}
	}
	
	public abstract void onEvent(ArrayResult data);
	
	public final void addWidget(BaseItem item, String title, String id) {
		item.onPopupAction(title, id, this);
		synchronized (widgets) {
			widgets.addElement(item.popup);
		}
	}
	
	protected final boolean isModalActive() {
		return state == 2 || state == -2;
	}
	
	protected void onInput(int key) {
	}
	
	/**
	 * Runs onInput while holding lock, then wakes one thread blocked in waitForInput.
	 */
	public final void completeAnimation(int key) {
		synchronized (lock) {
			onInput(key);
			lock.notify();
		}
	}
	
	protected boolean shouldWait(int key) {
		return false;
	}
	
	/**
	 * Blocks only when shouldWait returns true, which the base version never does; an interrupt
	 * ends the wait silently.
	 */
	protected final void waitForInput(int key) {
		synchronized (lock) {
			if (shouldWait(key)) {
				try {		
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	/**
	 * Builds a tile from the first two values of the array; returns the
	 * default tile if the array is empty or cannot be read.
	 */
	protected final Tile createTile(JsonArray values, int idx) {
		Tile tile = null;
		try {
			if (values.size() > 0) {
				tile = Tile.getTile((int)values.getLong(0), (int)values.getLong(1), idx);
			} else {
				tile = defaultTile();
			}
		} catch (ProtocolException e){
			tile = defaultTile();
		}
		
		return tile;
	}
	
	protected abstract Tile defaultTile();
	
	/**
	 * System keys get the normal handling; any other key of type 0 opens the text input screen if
	 * none is open, and non-system keys then go to it. With no input screen open the event counts
	 * as handled.
	 */
	public boolean dispatchKeyEvent (PointerEvent event) {
		boolean retVal = true;
		if (CodecUtils.isSystemKey(event.getKeyCode())) {
			retVal = super.dispatchKeyEvent(event);
		} else {
			if (inputEnabled && event.getType() == 0) {
				beginModal();
			}

			if (inputHandler != null) {
				retVal = inputHandler.dispatchKeyEvent(event);
			} 
		}

		return retVal;
	}
	
	public void showXpGain(String xpChange, String name, String abilityMsg) {
		// Placed 35 pixels right of the root item's base x with its bottom 5 pixels below the
		// root's base y; onElapsed clears it so ticking and painting stop.
		popup = new TimedSprite("+" + xpChange + " XP", 0, 0, 1500, this);
		popup.setListener(this);
		popup.setPosition(rootItem.baseX + 40 - 5, rootItem.baseY - popup.getHeight() + 5);
	}

	public void onElapsed(TimedSprite sender) {
		popup = null;		
	}
}

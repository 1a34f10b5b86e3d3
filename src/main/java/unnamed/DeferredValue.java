/*
 * Turns the pending action's data into one Tile using the owner table's readTile. After a
 * successful read, data is cleared, so next yields that tile once and then null. A
 * ProtocolException returns null and keeps data.
 */
package unnamed;

final class DeferredValue extends PendingAction {
	private final XitoTable table;
	public DeferredValue(XitoTable owner, String modId, JsonArray selectors, String text) {
		super(owner, modId, selectors, text);
		this.table = owner;
	}

	public final Tile next() {
		if (data != null) {
			try {
				Tile tile = table.readTile(data);
				data = null;
				return tile;
			} catch (ProtocolException e) {
				return null;
			}
		}
		return null;
	}
}

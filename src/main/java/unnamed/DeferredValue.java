package unnamed;

final class DeferredValue extends PendingAction {
	private final XitoTable owner2;
	public DeferredValue(XitoTable owner, String modId, JsonArray selectors, String text) {
		super(owner, modId, selectors, text);
		this.owner2 = owner;
	}

	public final Tile next() {
		// Data is used once and then set to null, so later calls return null and loading finishes.
		if (data != null) {
			try {
				Tile panel = owner2.readTile(data);
				data = null;
				return panel;
			} catch (ProtocolException e) {
				return null;
			}
		}
		return null;
	}
}

/*
 * Completes PageScreen.loadScreen when the requested image arrives: an "ok" payload is cached, the
 * owner's image is reread from the cache and arrangeItems is rerun with the saved arguments; other
 * responses are ignored.
 */
package unnamed;

final class ImageRetryHandler extends ResponseTarget {
	
	private final String itemName;
	private final int offsetX;
	private final int offsetY;
	private final PageScreen owner;
	
	ImageRetryHandler(PageScreen owner, String itemName, int offsetX, int offsetY) {
		this.owner = owner;
		this.itemName = itemName;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public final void onResponse(final ObjectResult msg) {
		if (msg.hasKey("ok")) {
	        ThemeManager.cacheThemeImage(msg.getArray("ok"), true);
	        
	        // Uses owner.imageName as it is now, not as it was at request time.
	        owner.background = RecordImageCache.getInstance().getImage(owner.imageName);
			owner.arrangeItems(itemName, offsetX, offsetY);
		}
	}
}

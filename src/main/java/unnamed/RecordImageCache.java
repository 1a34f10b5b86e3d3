/*
 * Extends the memory cache with two record stores named from a prefix, one holding URI strings and
 * one holding image bytes, where records with the same ID belong together. idIndex maps each URI
 * to that ID, and the inherited entries table holds decoded images under the same ID. An image
 * evicted from memory can therefore be decoded again from the stream store. One instance with the
 * prefix "static" is built when the class loads.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordImageCache extends ImageCache {
	  private RecordStoreWrapper uriStore = null;
	  private RecordStoreWrapper streamStore = null;
	  private Hashtable idIndex = null; // URI -> record ID
	  private static RecordImageCache instance = new RecordImageCache("static");
	  private String prefix = null;
	  private String uriStoreName = null;
	  private String streamStoreName = null;

	  /**
	   * Rebuilds idIndex from every URI record and decodes images for the first records enumerated
	   * until the memory table holds maxSize. Any failure silently stops the scan and keeps
	   * whatever was indexed so far.
	   */
	  private void open(String cacheName) {
	    this.idIndex = new Hashtable();
	    this.prefix = cacheName;
	    this.uriStoreName = new StringBuffer().append(cacheName).append(".uri").toString();
	    this.streamStoreName = new StringBuffer().append(cacheName).append(".stream").toString();
	    try {
	      this.uriStore = RecordStoreWrapper.open(this.uriStoreName, true);
	      this.streamStore = RecordStoreWrapper.open(this.streamStoreName, true);
	      RecordEnumeration enumeration = this.uriStore.store.enumerateRecords(null, null, false);
	      while (enumeration.hasNextElement()) {
	        int recordId = enumeration.nextRecordId();
	        String uri = new String(this.uriStore.getRecord(recordId));
	        this.idIndex.put(uri, new Integer(recordId));
	        if (this.entries.size() < maxSize) {
	          byte[] imageData = this.streamStore.getRecord(recordId);
	          this.entries.put(new Integer(recordId), Image.createImage(imageData, 0, imageData.length));
	        }
	      }
	    } catch (Exception e) {
	    }
	  }

	  private RecordImageCache(String cacheName) {
	    open(cacheName);
	  }

	  public static RecordImageCache getInstance() {
	    return instance;
	  }

	  public static ImageCache getDefault() {
	    return defaultCache;
	  }

	  public final boolean contains(String uri) {
	    return this.idIndex.containsKey(uri);
	  }

	  /**
	   * An unknown URI gives null, and a memory hit is returned directly. Otherwise the bytes are
	   * read from the stream store and decoded through decodeImage, which puts the image back into
	   * memory. A read failure returns null.
	   */
	  public final Image getImage(String uri) {
	    Integer id;
	    if ((id = (Integer)this.idIndex.get(uri)) == null) return null;

	    Image image;
	    if ((image = (Image)this.entries.get(id)) != null) return image;

	    try {
	      byte[] imageData;
	      if ((imageData = this.streamStore.getRecord(id.intValue())) == null) return null;
	      return decodeImage(id.intValue(), imageData);
	    } catch (Exception e) {
	      return image;
	    }
	  }

	  protected final int allocateId(String uri, byte[] imageData) throws RecordStoreException {
	    byte[] uriBytes = uri.getBytes();
	    int recordId;
	    
	    // Keeps the record IDs of both stores aligned. When the next IDs match, each store gets a
	    // new record; when one store is behind, that store adds a record and the other overwrites
	    // its existing record at that ID. Example: next URI ID 5 and next stream ID 7 give URI
	    // record 5 and replace stream record 5.
	    if ((recordId = this.uriStore.store.getNextRecordID()) == this.streamStore.store.getNextRecordID()) {
	      recordId = this.uriStore.addRecord(uriBytes);
	      this.streamStore.addRecord(imageData);
	    } else if (recordId < this.streamStore.store.getNextRecordID()) {
	      recordId = this.uriStore.addRecord(uriBytes);
	      this.streamStore.setRecord(recordId, imageData);
	    } else {
	      recordId = this.streamStore.addRecord(imageData);
	      this.uriStore.setRecord(recordId, uriBytes);
	    }
	    
	    // A URI cached again gets a new ID, and the index now points to it.
	    this.idIndex.put(uri, new Integer(recordId));
	    return recordId;
	  }

	  /**
	   * Both stores are closed before deletion, because an open store cannot be deleted. open then
	   * rebuilds the index, and the fresh memory table stays empty. Failures are ignored.
	   */
	  final void clear() {
	    try {
	      this.streamStore.store.closeRecordStore();
	      this.uriStore.store.closeRecordStore();
	      RecordStore.deleteRecordStore(this.uriStoreName);
	      RecordStore.deleteRecordStore(this.streamStoreName);
	      this.entries = new Hashtable(maxSize);
	      open(this.prefix);
	    } catch (Exception e) {
	    }
	  }

	  public final void closeStores() {
	    this.uriStore = AppSettings.closeStore(this.uriStore);
	    this.streamStore = AppSettings.closeStore(this.streamStore);
	  }
}

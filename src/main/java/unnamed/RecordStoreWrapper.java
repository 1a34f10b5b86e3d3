/*
 * Wraps an RMS RecordStore so that each record is encrypted with CipherUtil's static key when
 * added or replaced, and decrypted when read. Callers pass and receive plain bytes. The raw store
 * stays reachable through the package-private field for counting, enumerating, next record IDs and
 * closing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreWrapper {
	  RecordStore store = null;

	  private RecordStoreWrapper(RecordStore store) {
	    this.store = store;
	  }

	  /**
	   * Creates the store when it does not exist yet.
	   */
	  public static RecordStoreWrapper open(String name, boolean createIfNecessary) throws RecordStoreException {
	    return new RecordStoreWrapper(RecordStore.openRecordStore(name, true));
	  }

	  /**
	   * Returns the record ID assigned by the store, which callers use as a fixed layout position.
	   */
	  public final int addRecord(byte[] data) throws RecordStoreException {
	    byte[] encryptedData = CipherUtil.encryptWithStaticKey(data);
	    return this.store.addRecord(encryptedData, 0, encryptedData.length);
	  }

	  public final void setRecord(int recordId, byte[] data) throws RecordStoreException {
	    byte[] encryptedData = CipherUtil.encryptWithStaticKey(data);
	    this.store.setRecord(recordId, encryptedData, 0, encryptedData.length);
	  }

	  public final byte[] getRecord(int recordId) throws RecordStoreException {
	    byte[] encryptedData = this.store.getRecord(recordId);
	    return CipherUtil.decryptWithStaticKey(encryptedData);
	  }
}

/*
 * Holds an unsigned integer as a little-endian byte array, with index 0 as the least significant
 * byte, and computes modular powers with it. modPow walks the exponent bit by bit and calls
 * multiplyMod for each multiply and square. multiplyMod forms the full product with carries, then
 * reduces it by subtracting multiples of the modulus built by tile, using subtractInPlace and
 * compare. Values come from a hex string or from setBytes, which keeps the caller's array itself
 * rather than a copy.
 */
package unnamed;

final class BigInt {

   /**
    * Stored least significant byte first; high zero bytes are allowed and are ignored by
    * significantLength.
    */
   private byte[]       bytes    = null;
   private static BigInt ZERO          = new BigInt();
   /**
    * ONE is the starting accumulator of modPow; multiplyMod returns a new object each time, so the
    * shared value is never modified.
    */
   private static BigInt ONE           = new BigInt();
   private static BigInt TWO           = new BigInt();
   
   static {
      ZERO.setBytes(new byte[]{
            (byte) 0x00
      });
      ONE.setBytes(new byte[]{
            (byte) 0x01
      });
      TWO.setBytes(new byte[]{
            (byte) 0x02
      });
   }
   
   public BigInt() {
      super();
      bytes = null;
   }
   
   /**
    * Strips an optional 0x prefix and trailing L, pads an odd length with a leading zero, then
    * parses digit pairs from the most significant end into descending indexes; e.g. "0x1A2"
    * becomes "01A2" and bytes {0xA2, 0x01}.
    */
   public BigInt(String hex) {
      super();
      if (hex.startsWith("0x"))
         hex = hex.substring(2);
      if (hex.endsWith("L"))
         hex = hex.substring(0, hex.length() - 1);
      if ((hex.length() & 1) == 1) // length is odd
         hex = "0" + hex;
      int i = 0;
      int len = hex.length();
      bytes = new byte[len / 2];
      int p = bytes.length - 1;
      while (i < len) {
         String str = hex.substring(i, i + 2);
         bytes[p] = (byte) Integer.parseInt(str, 16);
         p--;
         i += 2;
      }
   }
   
   public final void setBytes(byte[] bytes) {
      this.bytes = bytes;
   }

   /**
    * Subtracts aBigInt from this value byte by byte, writing into this object's own array, and
    * expects this value to be at least aBigInt since no final borrow is kept. borrow[k] holds the
    * borrow into byte k. Example: 0x0100 minus 0x01 makes byte 0 = 0 + 256 − 1 = 0xFF with a
    * borrow into byte 1, which the next loop turns from 0x01 to 0x00, leaving 0xFF.
    */
   private void subtractInPlace(BigInt aBigInt) {   // modifies this object

      int len = significantLength();
      int paddedLen = aBigInt.significantLength();

      byte[] borrow = new byte[len];
      byte[] dest = bytes;
      int maxBorrowIndex = 0;
      int j = 0;
      int vCurrent,pCurrent,bCurrent;

      for (; j < paddedLen; j++) {
         vCurrent = (int) bytes[j] & 0xff;
         pCurrent = (int) aBigInt.bytes[j] & 0xff;
         bCurrent = (int) borrow[j] & 0xff;

         if (vCurrent >= (pCurrent + bCurrent)) {
            dest[j] = (byte) (vCurrent - pCurrent - bCurrent);
         } else {
            dest[j] = (byte) (vCurrent + 256 - pCurrent - bCurrent);
            borrow[j + 1]++; //update the following borrow
            maxBorrowIndex = j + 1;
         }
      }

      // Carries the remaining borrows into the higher bytes; a new borrow raises maxBorrowIndex,
      // so the loop bound moves with it.
      for (; j <= maxBorrowIndex; j++) {
         vCurrent = (int) bytes[j] & 0xff;
         bCurrent = (int) borrow[j] & 0xff;
         if (vCurrent >= bCurrent) {
            dest[j] = (byte) (vCurrent - bCurrent);
         } else {
            dest[j] = (byte) (vCurrent + 256 - bCurrent);
            borrow[j + 1]++;
            if (maxBorrowIndex < j + 1)
               maxBorrowIndex = j + 1;
         }
      }
   }


   private BigInt tile(int length) {
      /* Copies the significant bytes of this BigInt repeatedly into a
       * new value of length bytes, aligned to the most significant end.
       * */

      byte[] dest = new byte[length];
      int sLen = significantLength();
      // Copies sit at byte offsets skipN, skipN + sLen and so on, so the result is this value
      // times a sum of powers of 256 and thus a multiple of it; subtracting it from a product
      // keeps the remainder. Example: 0x0305 tiled to 5 bytes gives skipN 1 and two copies, bytes
      // {00, 05, 03, 05, 03}, i.e. 0x0305030500.
      int skipN = length%sLen;
      int fullTileN = length / sLen;

      for (int i = 0; i < fullTileN; i++) {
         System.arraycopy(bytes, 0, dest, skipN + i * sLen, sLen);
      }

      BigInt b =  new BigInt();
      b.setBytes(dest);

      return b;
   }

   /**
    * Returns this times aBigInt reduced modulo modulus, where modLen is the modulus's significant
    * length; neither operand is changed.
    */
   private BigInt multiplyMod(BigInt aBigInt, BigInt modulus, int modLen) {
      int len = significantLength();
      int paddedLen = aBigInt.significantLength();
      int i,j;
      int[] tempDest = new int[len + paddedLen];
      int modXStart = 0;
      int vCurrent,pCurrent,dCurrent;

      // Schoolbook multiply: each byte product is added without carrying to int slot i + j, so a
      // slot can hold far more than one byte.
      for (i = 0; i < len; i++) {
         vCurrent = (int) bytes[i] & 0xff;
         modXStart = i;
         for (j = 0; j < paddedLen; j++) {
            pCurrent = (int) aBigInt.bytes[j] & 0xff;
            dCurrent = tempDest[modXStart];
            modXStart++;
            tempDest[modXStart - 1] = dCurrent + (vCurrent * pCurrent);
         }
      }

      // Finds one past the highest non-zero slot to size the byte result.
      int index = tempDest.length - 1;
      while(index > 0 && tempDest[index] == 0){
         index--;
      }
      if (tempDest[index] != 0)
         index = index + 1;

      // extra room for the carries spilling past the product
      byte[] dest = new byte[index + 10];
      int[] carryData = new int[index + 10];

      int dataCurrent;
      int carryCurrent;

      // put the partial sums sequentially into the dest array
      for (i = 0; i < tempDest.length; i++) {
         // Each slot plus its incoming carry is split into four bytes: the low byte stays here and
         // bytes 1 to 3 go to the carries of the next three slots; e.g. a slot of 0xFE01 stores
         // 0x01 and adds 0xFE to the next carry. Zero totals are skipped because dest already
         // holds zero.
         dataCurrent = tempDest[i];
         carryCurrent = carryData[i];
         dataCurrent = dataCurrent + carryCurrent;

         if (dataCurrent != 0) {

            dest[i] = (byte)dataCurrent;
            carryData[i + 1] = carryData[i + 1] + ((dataCurrent>>>8)&0xff);
            carryData[i + 2] = carryData[i + 2] + ((dataCurrent>>>16)&0xff);
            carryData[i + 3] = carryData[i + 3] + ((dataCurrent>>>24));
         }
      }

      // Add carryData to dest array
      for (i = tempDest.length; i < dest.length; i++) {
         carryCurrent = carryData[i];
         if (carryCurrent != 0) {
            dest[i] = (byte) carryCurrent;
            carryData[i + 1] +=  (carryCurrent >>> 8)& 0xff;
            carryData[i + 2] += (carryCurrent >>> 16)& 0xff;
            carryData[i + 3] += carryCurrent >>> 24;

         }
      }

      BigInt product = new BigInt();
      product.setBytes(dest);

      int off;
      // reduce the multiplication (product % mod) using successive subtraction
      while ((off=product.significantLength())>modLen){
         // equal top bytes take the copy one byte lower, as the lower bytes may be smaller
         int shift=0,k;

         // Compares the product's top modLen bytes with the modulus from the most significant end.
         // If the product is larger at the first differing byte, a full-length tile, with the
         // modulus in its top bytes, is still below the product; otherwise a tile one byte shorter
         // is used, which is below 256^(off−1) and so below the product.
         for (k=0;k<modLen;k++){
            int productByte=product.bytes[off-1-k]&0xff;
            int modulusByte=modulus.bytes[modLen-1-k]&0xff;
            if (productByte-modulusByte!=0){
               shift= (productByte>modulusByte)?1:0;
               break;
            }
         }
         BigInt tiled=(shift!=0)?modulus.tile(off):modulus.tile(off-1);
         product.subtractInPlace(tiled);
      }

      // Once the product is no longer than the modulus, plain subtraction of the modulus finishes
      // the reduction.
      while (compare(product,modulus) >= 0){
         product.subtractInPlace(modulus);
      }

      return product;
   }


   /**
    * Returns −1, 0 or 1 as a is below, equal to or above b. Bytes of a above b's significant
    * length count only if non-zero; the early −1 return ensures a has enough bytes for the
    * downward byte loop.
    */
   private static int compare(BigInt a, BigInt b){
      int lenA = a.bytes.length;
      int sLen_b=b.significantLength();
      if (lenA<sLen_b)
         return -1;
      if (lenA>sLen_b){
         for (int i=sLen_b;i<lenA;i++)
            if (a.bytes[i]!=0)
               return 1;
      }
      for (int i=sLen_b-1;(i>=0);i--){
         int aByte = (int)a.bytes[i]&0xFF;
         int bByte = (int)b.bytes[i]&0xFF;
         if (aByte>bByte) return 1;
         if (aByte<bByte) return -1;
      }
      return 0;
   }

   /**
    * Computes this^y mod modulus right to left: for each bit of y from the least significant, the
    * current power w is multiplied into nSave if the bit is set, then w is squared. Example with
    * 3, y = 5 (binary 101), modulus 7: bit 0 gives nSave 3 and w 2, bit 1 only squares w to 4, bit
    * 2 gives 12 mod 7 = 5. With no non-zero byte in y, ONE itself is returned.
    */
   public final BigInt modPow(BigInt y,BigInt modulus){
      BigInt nSave = BigInt.ONE;
      BigInt copyBigInt = new BigInt();
      int len = significantLength();

      // A zero value has significant length 0; one byte is still copied so w never has an empty
      // array.
      if (len == 0)
         len++;

      byte[] paddedBytes = new byte[len];

      System.arraycopy(this.bytes, 0, paddedBytes, 0, len);
      copyBigInt.setBytes(paddedBytes);

      BigInt w = copyBigInt;

      int y_len = y.significantLength();
      int modLen = modulus.significantLength();

      // All 8 bits of every significant byte are visited, including zero high bits of the top
      // byte, each costing one more squaring.
      for (int out = 0;out < y_len;out++){
         for (int in = 0;in < 8;in++) {
            int yByte = (int) y.bytes[out] & (1<<in);
            if (yByte != 0) {
               nSave = nSave.multiplyMod(w, modulus, modLen);
            }
            w = w.multiplyMod(w, modulus, modLen);

         }
      }
      return nSave;
   }

   /**
    * Returns one past the highest non-zero byte index, or 0 when every byte is zero; e.g. {0x05,
    * 0x00, 0x00} gives 1.
    */
   private int significantLength(){
      int last = bytes.length - 1;
      while (last > 0 && bytes[last] == 0){
         last--;
      }
      if (bytes[last] != 0)
         last++;
      return last;
   }

   public final String toString() {
      /* Converts this BigInt to a 0x hex value. */
      String retVal = "0x";

      byte[] mag = this.bytes;
      int p = mag.length - 1;
      // Leading zero bytes are skipped but byte 0 is always printed, each byte as two hex digits,
      // so zero prints as 0x00.
      while (p > 0 && mag[p] == 0)
         p--;

      for (int i = p; i >= 0; i--) {
         String hexVal = Integer.toHexString((int) mag[i] & 0xFF);
         if (hexVal.length() == 2) {
            retVal += hexVal;
         } else {
            retVal += "0" + hexVal;
         }
      }
      // check that we actually have some values vs just 0x (2 char)
      if (retVal.length() == 2) {
         // Reached only when the byte array is empty.
         retVal = "0x0";
      }
      return retVal;
   }
}

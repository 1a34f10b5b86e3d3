package standin;

/** JSON text for the stand-in server's replies. */
final class Json {
   private Json() {
   }

   /** JSON text that is written as it is. */
   static final class Raw {
      final String text;

      Raw(String text) {
         this.text = text;
      }

      public String toString() {
         return text;
      }
   }

   static Raw arr(Object... items) {
      StringBuilder sb = new StringBuilder("[");
      for (int i = 0; i < items.length; i++) {
         if (i > 0) {
            sb.append(',');
         }
         sb.append(value(items[i]));
      }
      return new Raw(sb.append(']').toString());
   }

   /** An object from alternating keys and values. */
   static Raw obj(Object... pairs) {
      StringBuilder sb = new StringBuilder("{");
      for (int i = 0; i < pairs.length; i += 2) {
         if (i > 0) {
            sb.append(',');
         }
         sb.append(str((String) pairs[i])).append(':').append(value(pairs[i + 1]));
      }
      return new Raw(sb.append('}').toString());
   }

   static String value(Object v) {
      if (v == null) {
         return "null";
      }
      return v instanceof String ? str((String) v) : v.toString();
   }

   static String str(String s) {
      StringBuilder sb = new StringBuilder("\"");
      for (char c : s.toCharArray()) {
         if (c == '"' || c == '\\') {
            sb.append('\\').append(c);
         } else if (c == '\n') {
            sb.append("\\n");
         } else if (c == '\r') {
            sb.append("\\r");
         } else if (c < ' ') {
            sb.append(String.format("\\u%04x", (int) c));
         } else {
            sb.append(c);
         }
      }
      return sb.append('"').toString();
   }
}

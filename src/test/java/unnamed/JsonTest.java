/*
 * Unit tests of the JSON classes without the emulator: typed reads from arrays and objects, the
 * exceptions for missing or mistyped values, builder output read back, and malformed input.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonTest {
   @Test
   public void readersEndListsOnDataException() {
      // Spaces around the text are accepted, a null element reads as null, and an object element
      // answers isFalse for a key it lacks.
      JsonArray a = new JsonArray(" [1, \"two\", [3], {\"k\": true}, null] ");
      assertEquals(5, a.size());
      assertEquals(1, a.getInt(0));
      assertEquals("two", a.getString(1));
      assertEquals(3, a.getArray(2).getLong(0));
      assertTrue(a.getObject(3).isFalse("x"));
      assertNull(a.getString(4));
      try {
         a.getString(5);
         fail();
      } catch (DataException e) {
         // PendingAction and SeatEntry stop their loops here
      }
      try {
         a.getArray(1);
         fail();
      } catch (DataException e) {
         // wrong type
      }
   }

   @Test
   public void errorKeyIsTheSuccessTest() {
      assertTrue(new JsonObject("{\"ok\":[]}").isFalse("error"));
      assertTrue(new JsonObject("{\"error\":null}").isFalse("error"));
      assertTrue(new JsonObject("{\"error\":false}").isFalse("error"));
      assertFalse(new JsonObject("{\"error\":\"bad \\\"password\\\"\"}").isFalse("error"));
      JsonObject o = new JsonObject("{\"error\":\"bad \\\"password\\\"\\u0021\"}");
      assertEquals("bad \"password\"!", o.getString("error"));
      assertNull(o.getString("current"));
      try {
         o.getInt("code");
         fail();
      } catch (ProtocolException e) {
         // getInt on a missing key throws
      }
   }

   @Test
   public void builderTextReadsBack() {
      // The builder escapes the quote inside a value, and a pair put in after parsing survives
      // when the object's text is parsed again.
      String settings = new JsonBuilder().beginArray().writeBoolean(true).writeValue("u\"1").writeValue("p")
            .writeInt(0).endArray().toString();
      assertEquals("[true,\"u\\\"1\",\"p\",0]", settings);
      JsonArray back = new JsonArray(settings);
      assertTrue(back.getBoolean(0));
      assertEquals("u\"1", back.getString(1));
      JsonBuilder b = new JsonBuilder();
      b.beginObject().name("myprofile").beginObject().name("phone").value("0123").endObject().endObject();
      JsonObject profile = new JsonObject(b.toString());
      profile.put("fprofile", "tag");
      assertEquals("0123", new JsonObject(profile.toString()).getObject("myprofile").getString("phone"));
   }

   @Test(expected = ProtocolException.class)
   public void malformedTextThrows() {
      // An unclosed array throws ProtocolException from the constructor itself.
      new JsonArray("[1,2");
   }
}

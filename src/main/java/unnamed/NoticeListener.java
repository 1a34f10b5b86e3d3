package unnamed;

/**
 * Told when a notice expires, when a text input screen closes and of the text it returned.
 */
public interface NoticeListener {
   void onExpired(TimedNotice notice);

   void onClose();

   void onText(String text);
}

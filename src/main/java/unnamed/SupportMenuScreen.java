/*
 * Offers three support options in a list. The first opens a SupportMessageScreen, the second
 * requests messages and shows them in a PagedItemScreen, and the third dials a hotline number,
 * which is fetched from the server once and then kept in a static field. Choosing an item or
 * pressing OK goes through onResult. Replies arrive in onResponse, which shows server errors as a
 * timed alert.
 */
package unnamed;

import app.ResourceCache;
import app.iBet_88;

public final class SupportMenuScreen extends MessageScreen implements ResultListener {
   private Button backButton = new Button(ResourceCache.getLabel(16), -1, 0);
   Button okButton = new Button(ResourceCache.getLabel(2), -1, 0);
   private OptionMenu list = null;
   private int index = 0;

   public SupportMenuScreen(String title, BaseScreen parent) {
      super(title, parent);
      this.list = new OptionMenu(this.width, this.contentHeight);
      this.list.setListener(new SupportMenuSelectAction(this));
      this.list.addText(ResourceCache.getLabel(87));
      this.list.addText(ResourceCache.getLabel(88));
      this.list.addText(ResourceCache.getLabel(89));
      this.addItem(this.list);
      this.addButton(this.backButton);
      this.addButton(this.okButton);
      this.setListener(this);
   }

   public final void onResult(Button command) {
      if(command == this.backButton) {
         this.setShown(false);
         this.parentScreen.setShown(true);
      } else if(command == this.okButton || command.getType() == 2) {
         try {
            switch(this.list.getSelectedIndex()) {
            case 0:
               // The selected entry's text becomes the title of the message screen.
               String itemTitle = this.list.getItemText(this.list.getSelectedIndex());
               (new SupportMessageScreen(itemTitle, this)).setShown(true);
               this.setShown(false);
               break;
            case 1:
               GameRequestSender.requestMessages(this, 0);
               LoadingScreen.show(this, true);
               break;
            case 2:
               // Only the first use requests the number; after that the cached value is dialled
               // directly.
               if(iBet_88.hotlineNumber == null) {
                  GameRequestSender.requestHotline(this);
                  LoadingScreen.show(this, true);
               } else {
                  ScreenManager.getMidlet().dial(iBet_88.hotlineNumber);
               }
            }
         } catch (ProtocolException e) {
            ;
         }
      }

   }

   public final void onResponse(ObjectResult response) {
      if(response.isFalse("error")) {
         JsonArray result = response.getArray("ok");
         if(response.code == 1) {
            // The entry that is still selected gives the title of the message list.
            String itemTitle = this.list.getItemText(this.list.getSelectedIndex());
            (new PagedItemScreen(itemTitle, result, this)).setShown(true);
            this.setShown(false);
         } else if(response.code == 3) {
            // The number is stored before dialling, so option 2 skips the request from then on.
            ScreenManager.getMidlet().dial(iBet_88.hotlineNumber = result.getString(0));
         }
      } else {
         TimedAlert.showIfText(new TimedAlert(response.getString("error"), 101));
      }

      // The loading screen is hidden for every reply, with or without an error.
      LoadingScreen.hide(this);
   }
}

/*
 * Collects a support message in a text input and sends it. Any button other than back sends the
 * text, and empty text shows an alert and sends nothing. A successful reply shows its first string
 * as an alert through the parent screen.
 */
package unnamed;

public final class SupportMessageScreen extends MessageScreen implements ResultListener {
	private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
	private Button okButton = new Button(app.ResourceCache.getLabel(87), 0, 0);
	private TextInputItem input = null;
	
	public SupportMessageScreen(String title, BaseScreen parent) {
		super(title, parent);
		input = new TextInputItem(app.ResourceCache.getLabel(90), "", 320, width, contentHeight);
		addItem(input);
		addButton(backButton);
		addButton(okButton);
		setListener(this);
	}	
	
	public final void onResult(Button button) {
        if (button == backButton) {
        	setShown(false);
            parentScreen.setShown(true);
        } else {
        	String text = input.getText();
			if (text.length() == 0) {
				TimedAlert.showIfText(new TimedAlert(app.ResourceCache.getLabel(408), 102));
				return;
			}
			
            
            try {
                // A ProtocolException while sending is ignored, and no loading screen is shown.
                GameRequestSender.sendSupportMessage(this, text);
                LoadingScreen.show(this, true);
            } catch (ProtocolException e) {
            }
            
        }
    }
    
	public final void onResponse(ObjectResult msg) {		
		if(msg.isFalse("error")){
			TimedAlert.showFrom(parentScreen, new TimedAlert(msg.getArray("ok").getString(0), 102));
		}else{
			TimedAlert.showIfText(new TimedAlert(msg.getString("error"), 101));			
		}
		
		LoadingScreen.hide(this);
	}
}

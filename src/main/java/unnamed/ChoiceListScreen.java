/*
 * Shows a list of help choices and fetches the text for the chosen one. Each data row is an array:
 * its second string is displayed, and its first is the key sent with the request. The reply
 * becomes a text screen built by HelpScreen.createScreen. That screen shares this screen's back
 * button and listener.
 */
package unnamed;

public final class ChoiceListScreen extends MessageScreen implements ResultListener {
	private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
	Button okButton = new Button(app.ResourceCache.getLabel(2), 0, 0);
	private OptionMenu list = null;
	private String[] names;
    
	private MessageScreen nextScreen;
	public ChoiceListScreen(String title, JsonArray data, BaseScreen parent) {
		super(title, parent);
		list = new OptionMenu(width, contentHeight);
		list.setListener(new ChoiceListListener(this));
		try{
			// If a row fails to parse, the rows before it stay listed and the rest are skipped.
			names = new String[data.size()];
			for(int i=0; i<names.length; i++){
				JsonArray objData = data.getArray(i);
				list.addText(objData.getString(1));
				names[i] = objData.getString(0);
			}
		}catch(Exception ex){
		}
		
		addItem(list);
		addButton(backButton);
		addButton(okButton);
		setListener(this);
	}	
	
	public final void onResult(Button button) {
        if (button == backButton) {
        	  // When this screen is not shown, the back press came from the help text screen, so
        	  // this screen is shown again instead of the parent.
        	  if (isShown())
        	  {
        		  setShown(false);
	          parentScreen.setShown(true);  		  
        	  }else{
        		  setShown(true);
        		  nextScreen.setShown(false);
        	  }
        } else if ((button == okButton) || ((button.getType() == 2) && isShown())) {
        	try {
                GameRequestSender.requestHelp(this, names[list.getSelectedIndex()]);
                LoadingScreen.show(this, true);
            } catch (Exception e) {
            }
        }
    }
    
	public final void onResponse(ObjectResult msg) {
		if(msg.isFalse("error")){			
			JsonArray data = msg.getArray("ok");			
			
			nextScreen = HelpScreen.createScreen(this, list.getItemText(list.getSelectedIndex()), data, this);
			nextScreen.addButton(backButton);
			nextScreen.setShown(true);
			this.setShown(false);
		}else{
			TimedAlert.showIfText(new TimedAlert(msg.getString("error"), 101));			
		}
		
		LoadingScreen.hide(this);
	}
}

/*
 * Help menu whose replies are routed by msg.code: code 4 opens a ChoiceListScreen and code 6 opens
 * a plain text screen. The back button is also added to that text screen. Because the text
 * screen's listener is this screen, onResult uses isShown() to tell which screen the press came
 * from.
 */
package unnamed;

/**
 * Help screen with three rows, topics, support and about: the first and third send a request and
 * wait for a response, the second opens the support menu directly.
 */
public final class HelpScreen extends MessageScreen implements ResultListener {
	private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
	Button okButton = new Button(app.ResourceCache.getLabel(2), 0, 0);
	private OptionMenu list = new OptionMenu(width, contentHeight);
    private MessageScreen nextScreen;
    
    
	public HelpScreen(String title, BaseScreen parent) {
		super(title, parent);
		// Activating a list row calls onResult with okButton, the same as pressing OK.
		list.setListener(new OkCommandHandler(this));
    
		list.addText(app.ResourceCache.getLabel(84));
		list.addText(app.ResourceCache.getLabel(68));
		list.addText(app.ResourceCache.getLabel(86));
		
		
		addItem(list);
		addButton(backButton);
		addButton(okButton);
		setListener(this);
	}
	
	public final void onResult(Button button) {
        if (button == backButton) {
      	  if (isShown())
      	  {
      		  setShown(false);
	          parentScreen.setShown(true);  		  
      	  }else{
      		  setShown(true);
      		  nextScreen.setShown(false);
      	  }
        } else if ((button == okButton) || (button.getType() == 2)) {
            try {
                int index = list.getSelectedIndex();
                if(index == 0)
                {
                	GameRequestSender.requestHelpTopics(this);
                }else if (index == 1)
                {
                	SupportMenuScreen supportMenu = new SupportMenuScreen(list.getItemText(index), this);
                	supportMenu.setShown(true);
                	this.setShown(false);
                	// Returns before LoadingScreen.show because no request is pending for this
                	// row.
                	return;
                }else{
                	GameRequestSender.requestAbout(this);
                }
                LoadingScreen.show(this, true);
            } catch (Exception e) {
            }
        }
    }
	
	/**
	 * Builds a bare MessageScreen whose label shows the first string of data as formatted content.
	 * Button presses on it reach the given listener.
	 */
	public static MessageScreen createScreen(ResultListener listener, String title, JsonArray data, BaseScreen parent)
	{
		MessageScreen nextScreen = new MessageScreen( title, parent);
		LabelWidget label = new LabelWidget(nextScreen.getContentWidth(), nextScreen.getContentHeight());
		label.setFormattedContent(data.getString(0));
		nextScreen.addItem(label);
		nextScreen.setListener(listener);
		
		return nextScreen;
	}

	public final void onResponse(ObjectResult msg) {
		// isFalse is true when the reply carries no "error", so the first branch is the success one;
		// the alert branch reads the message from the "error" key.
		if(msg.isFalse("error")){			
			JsonArray data = msg.getArray("ok");					
			// A successful reply with any code other than 4 or 6 opens nothing, and only the
			// loading screen is hidden.
			if(msg.code == 4){		
				ChoiceListScreen screen = new ChoiceListScreen(list.getItemText(list.getSelectedIndex()), data, this);
				screen.setShown(true);
				this.setShown(false);
			}else if(msg.code == 6){
				// Stored so that a later back press can hide it.
				nextScreen = createScreen(this, list.getItemText(list.getSelectedIndex()), data, this);
				nextScreen.addButton(backButton);
				nextScreen.setShown(true);
				this.setShown(false);
			}
			
		}else{
			TimedAlert.showIfText(new TimedAlert(msg.getString("error"), 101));			
		}
		
		LoadingScreen.hide(this);
	}
}

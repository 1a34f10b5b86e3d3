/*
 * Shows an account form built from a JSON reply: a header row with balance and avatar, then label
 * and value rows, then a footer text. Button presses in onResult send requests and show the
 * loading screen. onResponse handles the reply according to its code and then hides the loading
 * screen. Activating a list row goes through AccountDetailsListener and counts as an OK press.
 */
package unnamed;

public final class AccountDetailsScreen extends MessageScreen implements ResultListener {
	private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
	Button okButton = new Button(app.ResourceCache.getLabel(2), 1, 0);
	private Button submitButton = new Button(app.ResourceCache.getLabel(125), 0, 0);
	private OptionMenu form;
	private String balance = "";
	private String avatar = "";	
	
	public AccountDetailsScreen(String title, JsonArray data, MessageScreen parent) {
		super(title, parent);
		
		buildForm(data);
		
		addButton(backButton);
		addButton(okButton);
		addButton(submitButton);
		setListener(this);
	}	
	
	/**
	 * Reads data as [balance, avatar, field list]. If a ProtocolException occurs while parsing, no
	 * further rows are added, but the footer text and the form are still added.
	 */
	private void buildForm(JsonArray data){
		form = new OptionMenu(width, contentHeight);
		form.setListener(new AccountDetailsListener(this));
		
		try{
			// The balance is shown with a space and a dollar sign, so "12" becomes "12 $".
			this.balance = new StringBuffer().append(data.getString(0)).append(" ").append("$").toString();
			this.avatar = data.getString(1);
			ImageTextItem header = new ImageTextItem(width, AppSettings.getLowerName(), this.balance, this.avatar);
			header.setSelected(false);
			form.addItem(header);
			
			JsonArray fieldList = data.getArray(2);
			JsonArray[] fields = CodecUtils.decodeArray(fieldList);
			// Labels are measured first so that every value column starts at the width of the
			// widest label in the large font.
			int maxLabelWidth = 0;
			for(int i=0; i<fields.length; i++){
				JsonArray field = fields[i];
				maxLabelWidth = Math.max(maxLabelWidth, ScreenManager.largeFont.getStringWidth(field.getString(0)));
			}
			for(int i=0; i<fields.length; i++){
				JsonArray field = fields[i];
				form.addItem(new ValueField(width, field.getString(0), maxLabelWidth, field.getString(1), false));
			}			
		}catch(ProtocolException e){};
		
		form.addText(app.ResourceCache.getLabel(74));	
		
		addItem(form);
	}
    
	public final void onResponse(ObjectResult msg) {
        if(msg.isFalse("error")){
			JsonArray data = msg.getArray("ok");
			switch(msg.code){
				case 0:
					buildForm(data);		           	

					((AccountSummaryScreen)parentScreen).setSummary(balance, avatar);
				break;
				
				case 1:
					// Opens a summary screen titled with the selected row's text, passes it the
					// reply data, and hides this screen.
					AccountSummaryScreen editScreen = new AccountSummaryScreen(form.getItemText(form.getSelectedIndex()), balance, avatar, data, this);
					editScreen.setShown(true);
					this.setShown(false);
				break;
			}			
		}else{
			TimedAlert.showIfText(new TimedAlert(msg.getString("error"), 101));
		}		
		
		LoadingScreen.hide(this);
	}
	
	public final void onResult(Button button) {
        try{
        	 if (button == backButton) {
             	setShown(false);
                 parentScreen.setShown(true);
        	 }else if ((button == okButton) || (button.getType() == 2)) {            
        	     // OK sends a request only when the header row (index 0) is selected. Other rows
        	     // do nothing.
        	     if(form.getSelectedIndex() == 0){
        		     GameRequestSender.sendNoArgs(this);
                     LoadingScreen.show(this, true);
        	     }
             }else if (button == submitButton)
             {
            	 GameRequestSender.sendDefault(this, 1);
                 LoadingScreen.show(this, true);
             }                         
        }catch(Exception ex){        	
        }       
    }
}

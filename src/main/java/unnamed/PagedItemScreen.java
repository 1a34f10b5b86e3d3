/*
 * Shows a paged list of messages and loads either the next page or one message's full text. Pages
 * arrive as [last-page flag, records], where each record holds four strings for a LabelItem.
 * loadedCount tracks how many records have been added and serves as the offset for the next page
 * request. Replies with code 1 append a page, and replies with code 2 open an InfoTextScreen.
 */
package unnamed;

public final class PagedItemScreen extends MessageScreen implements ResultListener {
	private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
	Button okButton = new Button(app.ResourceCache.getLabel(15), 0, 0);
	private OptionMenu list;
	private int loadedCount = 0;	
    
	public PagedItemScreen(String title, JsonArray msgs, BaseScreen parent) {
		super(title, parent);
		list = new OptionMenu(width, contentHeight);
		list.setListener(new PagedItemListener(this));
		try{
			JsonArray records = msgs.getArray(1);
			int count = records.size();
			if(count == 0){
				// An empty first page shows a placeholder page instead of items.
				list.showPage(4, app.ResourceCache.getLabel(146), false);
			}else{
				appendItems(records, msgs.getBoolean(0), true);
			}			
		}catch(Exception ex){}
		
		addItem(list);
		addButton(backButton);
		addButton(okButton);
		setListener(this);
	}
	
	private void appendItems(JsonArray records, boolean lastPage, boolean isFirstScreen){
		// Example: a first page of 10 records sets loadedCount to 10, so the next page request
		// starts at 10.
		loadedCount += records.size();
		for(int i=0; i<records.size(); i++){
			JsonArray childRecord = records.getArray(i);				
			list.addItem(new LabelItem(width, childRecord.getString(0), childRecord.getString(1), childRecord.getString(2), childRecord.getString(3)));
		}
		// Passes the list both the last-page flag and whether this page came from the constructor.
		list.update(lastPage, isFirstScreen);
	}
	
	public final void onResult(Button button) {
        if (button == backButton) {
        	setShown(false);
            parentScreen.setShown(true);
        } else if ((button == okButton) || (button.getType() == 2)) {            
        	// -1 means nothing is selected, so no request is sent.
        	if(list.getSelectedIndex() == -1){
        		return;
        	}
            try {     
            	// When list.hasFocus() is true, the next page is requested from loadedCount.
            	// Otherwise the selected item's title is sent to fetch that message.
            	if(list.hasFocus()){
            		GameRequestSender.requestMessages(this, loadedCount);
            	}else{
					GameRequestSender.requestMessage(this, ((LabelItem)list.getItem(list.getSelectedIndex())).title);
				}
                LoadingScreen.show(this, true);
            } catch (ProtocolException e) {
            }
        }
    }	
    
	public final void onResponse(ObjectResult msg) {
		if(msg.isFalse("error")){
			JsonArray data = msg.getArray("ok");
			if(msg.code == 1){
				appendItems(data.getArray(1), data.getBoolean(0), false);
			}else if(msg.code == 2){
				InfoTextScreen infoScreen = new InfoTextScreen(data, this);
				infoScreen.setShown(true);
				this.setShown(false);
			}
		}else{
			TimedAlert.showIfText(new TimedAlert(msg.getString("error"), 101));
		}
		
		LoadingScreen.hide(this);
	}	
}

/*
 * Shows the users of a category as one list, or as tabs with one tab per category tag. Tabs other
 * than the first are filled on demand: selecting one sends a request and records its title in
 * tabTitles under currentId. onResponse finds the tab by looking up msg.code in that table. Each
 * user becomes an ImageTextItem with name, formatted coin value and avatar.
 */
package unnamed;

import java.util.Hashtable;

public final class UserListScreen extends MessageScreen implements ResultListener, SelectionListener {
	private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
	private TabPanel tabs;
	
	private OptionMenu currentList;
	private String categoryId;
	private Hashtable tabTitles = new Hashtable();
	private JsonObject[] entries;
	
	private UserListScreen(String title, String categoryId, BaseScreen parent){
		super(title, parent);
		this.categoryId = categoryId;
		
		addButton(backButton);
		setListener(this);
	}	
	
	/*
	 * Single user list
	 */
	public UserListScreen(String title, String categoryId, JsonArray data, BaseScreen parent) throws ProtocolException{	
		this(title, categoryId, parent);
		
		currentList = new OptionMenu(width, contentHeight);
		populateList(currentList, data);
		addItem(currentList);
	}	
	
	/*
	 * Multiple user list
	 */
	public UserListScreen(String title, String categoryId, JsonArray tags, JsonArray data, BaseScreen parent) throws ProtocolException{	
		this(title, categoryId, parent);
		
		tabs = new TabPanel(contentHeight);
		tabs.setListener(this);		
		
		this.entries = new JsonObject[tags.size()];
		for(int i=0; i<tags.size(); i++){
			entries[i] = tags.getObject(i);
			tabs.addTab(entries[i].getString("title"), new OptionMenu(width, 0));			
		}
		tabs.layoutTabs();
		
		// The first tab is filled from the data already received. Its title is recorded so that
		// selecting it never sends a request.
		currentList = (OptionMenu)tabs.getItem(entries[0].getString("title"));
		populateList(currentList, data);
		addItem(tabs);
		
		tabTitles.put(new Integer(currentId), entries[0].getString("title"));
	}
	
	private void populateList(OptionMenu targetList, JsonArray data) throws ProtocolException{
		for(int i=0; i<data.size(); i++){
			JsonObject dataObj = data.getObject(i);
			// Each object needs username, ncoin and avatar keys. A missing key throws
			// ProtocolException out of the constructor or onResponse.
			targetList.addItem(new ImageTextItem(width, dataObj.getString("username"), CodecUtils.formatValue(dataObj.getInt("ncoin"), "$"), dataObj.getString("avatar")));
		}
	}

	public final void onSelectionChanged(int tabIndex) {
		try{
			// Hashtable.contains checks values, not keys, so a tab is requested only if its title
			// has never been recorded.
			if(!tabTitles.contains(entries[tabIndex].getString("title"))){
				GameRequestSender.requestCategoryPath(this, entries[tabIndex].getString("url"), categoryId);
				// Recorded right after sending so that the reply, matched by msg.code, can find
				// this tab.
				tabTitles.put(new Integer(currentId), entries[tabIndex].getString("title"));
			}						
		}catch(ProtocolException e){
		}
	}
    
	public final void onResponse(ObjectResult msg) throws ProtocolException {
		int code = msg.getInt("code");
		if(code == 0){
			JsonObject dataObj = msg.getObject("data");
			JsonArray data = dataObj.getArray("content");
			String tabTitle = (String)tabTitles.get(new Integer(msg.code));
			OptionMenu targetList = (OptionMenu)tabs.getItem(tabTitle);
			populateList(targetList, data);
			// Repaints only when the filled tab is the one currently selected.
			if(tabs.isSelected(tabTitle)){
				targetList.repaint();
			}			
		}else{
			TimedAlert.showIfText(new TimedAlert(msg.getString("msg"), 101, 5000));			
		}		
	}
	
	public final void onResult(Button button) {
        if (button == backButton) {
            parentScreen.setShown(true);
			setShown(false);
			cancelRequests();
        }
    }	
}

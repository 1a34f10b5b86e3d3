/*
 * Lists categories from a JSON array and, on OK, requests the content of the selected category.
 * The reply opens a UserListScreen and hides this screen. That screen is either a single list or a
 * tabbed one, depending on how many tags the category has.
 */
package unnamed;

public final class CategoryScreen extends MessageScreen implements ResultListener {
	private Button backButton = new Button(app.ResourceCache.getLabel(16), -1, 0);
	Button okButton = new Button(app.ResourceCache.getLabel(2), 0, 0);
	private OptionMenu list = new OptionMenu(width, contentHeight);	
	private JsonObject[] categories;
    
	public CategoryScreen(String title, JsonArray categories, BaseScreen parent) {
		super(title, parent);
		list.setListener(new CategoryListener(this));
		
		addItem(list);
		// Keeps each category object so that its cid, tags and name can be read by the selected
		// index.
		this.categories = new JsonObject[categories.size()];
		for(int i=0; i<this.categories.length; i++){
			this.categories[i] = categories.getObject(i);
			list.addText(this.categories[i].getString("catename"));
		}
		addButton(backButton);
		addButton(okButton);
		setListener(this);
	}	
	
	public final void onResult(Button button) {
        if (button == backButton) {
            parentScreen.setShown(true);
			setShown(false);
        } else if ((button == okButton) || (button.getType() == 2)) {
            try {
            	int index = list.getSelectedIndex();
                // The request uses the first tag's url and the category's cid. A missing key
                // raises ProtocolException, which is ignored, and no loading screen is shown.
                GameRequestSender.requestCategoryPath(this, categories[index].getArray("tags").getObject(0).getString("url"), categories[index].getString("cid"));
                LoadingScreen.show(this, true);
            } catch (ProtocolException e) {
            }
        }
    }
    
	public final void onResponse(ObjectResult msg) throws ProtocolException {
		int code = msg.getInt("code");
		if(code == 0){
			JsonObject dataObj = msg.getObject("data");
			
			JsonArray data = dataObj.getArray("content");
		
			int index = list.getSelectedIndex();
			JsonArray tags = categories[index].getArray("tags");
			// One tag gives a plain list. More tags give one tab per tag, with the first tab
			// filled from this reply.
			if(tags.size() == 1){
				UserListScreen userList = new UserListScreen(categories[index].getString("catename"), categories[index].getString("cid"), data, this);
				userList.setShown(true);
			}else{
				UserListScreen userList = new UserListScreen(categories[index].getString("catename"), categories[index].getString("cid"), tags, data, this);
				userList.setShown(true);
			}			
			
			this.setShown(false);
		}else{
			// A nonzero code shows the reply's msg text as an alert. The loading screen is hidden
			// in both cases.
			TimedAlert.showIfText(new TimedAlert(msg.getString("msg"), 101, 5000));			
		}
		
		
		LoadingScreen.hide(this);
	}
}

package unnamed;

import app.ResourceCache;

import java.util.Enumeration;

/**
 * Language selection screen. Shows a list of available languages from the spare language map.
 * Selecting a language that differs from the current one sends a language switch request.
 * If the language is already stored, it is switched locally before the request is sent.
 */
public final class LanguageForm extends MessageScreen implements ResultListener {

    private Button selectCommand = new Button(ResourceCache.getLabel(78), 0, 0);
    private Button backCommand = new Button(ResourceCache.getLabel(16), -1, 0);
    private OptionSelector languageChoice;
    private String[] languageCodes;
    private String[] languageNames;

    /**
     * The code and name arrays are filled in one pass over the map, so the same index refers to
     * one language in both.
     */
    public LanguageForm(String title, BaseScreen parent) {
        super(title, parent);
        ItemList panel = new ItemList(width, contentHeight);
        int padding = 10;
        if (ScreenManager.screenWidth >= 320) {
            padding = 20;
        }
        int itemWidth = width - (padding << 1);

        // Build language arrays from spare map
        languageCodes = new String[AppSettings.languageMap.size()];
        languageNames = new String[AppSettings.languageMap.size()];
        int index = 0;
        Enumeration keys = AppSettings.languageMap.keys();
        while (keys.hasMoreElements()) {
            languageCodes[index] = (String) keys.nextElement();
            languageNames[index] = AppSettings.languageMap.getString(languageCodes[index]);
            index++;
        }

        languageChoice = new OptionSelector(itemWidth, "Chọn ngôn ngữ", languageNames,
                AppSettings.languageMap.getString(AppSettings.currentAccount));
        languageChoice.setPosition(padding, 10);
        panel.addItem(languageChoice);
        addItem(panel);
        addButton(backCommand);
        addButton(selectCommand);
        setListener(this);
    }

    /**
     * The loop runs at most twice. Choosing the current language rewrites btn to back and goes
     * round again, so it just closes the form.
     */
    public final void onResult(Button btn) {
        while (true) {
            if (btn == backCommand) {
                parentScreen.setShown(true);
                setShown(false);
                return;
            }
            if (btn != selectCommand) {
                return;
            }
            if (!languageCodes[languageChoice.getSelectedIndex()].equals(AppSettings.currentAccount)) {
                try {
                    LoadingScreen.show(this, false);
                    boolean hasExisting = false;
                    // A language already stored is switched to locally first. The flag tells the
                    // server the switch is already done.
                    if (AppSettings.hasAccount(languageCodes[languageChoice.getSelectedIndex()])) {
                        AppSettings.switchAccount(languageCodes[languageChoice.getSelectedIndex()]);
                        openStartScreen();
                        hasExisting = true;
                    }
                    GameRequestSender.sendLanguage(this, languageCodes[languageChoice.getSelectedIndex()], hasExisting);
                } catch (Exception ex) {
                }
                return;
            }
            btn = backCommand;
        }
    }

    /**
     * Closes this form and its busy overlay first.
     * Goes to the login form when mode is 1, or to the menu otherwise, then resets mode to 0 so
     * the next switch defaults to the menu.
     */
    private void openStartScreen() {
        LoadingScreen.hide(this);
        setShown(false);
        GameRequestSender.sendLogout(new ResponseTarget());
        if (AppSettings.mode == 1) {
            new LoginForm(true, AppSettings.stage, null).setShown(true);
        } else {
            new MenuScreen().setShown(true);
        }
        AppSettings.mode = 0;
    }

    public final void onResponse(ObjectResult resp) throws ProtocolException {
        int code = resp.getInt("code");
        if (code == 0) {
            JsonObject data = resp.getObject("data");
            // Only a reply with src_len carries language text. Exactly that many bytes are read
            // from the store and decoded before saving.
            if (data.hasKey("src_len")) {
                int srcLen = data.getInt("src_len");
                byte[] sources = ByteStore.getInstance().readBytes(srcLen);
                String message = CodecUtils.decodeText(sources);

                try {
                    AppSettings.saveAccount(data.getString("language"), message);
                    openStartScreen();
                } catch (Exception ex) {
                }
            }
        } else {
            String errorMsg = resp.getString("msg");
            TimedAlert dialog = new TimedAlert(errorMsg, 101, 5000);
            TimedAlert.showIfText(dialog);
            LoadingScreen.hide(this);
        }
    }
}

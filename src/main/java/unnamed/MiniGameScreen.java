/*
 * Lets the user pick one of two options from a ToggleBoard, then asks the server for a matching
 * list and shows it in an OptionMenu. An entry from that list is then sent as the choice. A random
 * request uses option -1, and its reply sends one entry chosen at random without showing the list.
 * After the first list arrives the buttons switch to restart, roll and spin. Roll either loads
 * more rows or sends the selected entry, and spin sends a random row. Each of these sending paths
 * hides this screen and shows the parent.
 */
package unnamed;

import app.ResourceCache;
import java.util.Random;

public class MiniGameScreen extends MessageScreen implements ResultListener {

    /**
     * Put back as the screen text by the restart button.
     */
    private String screenName;
    private OptionMenu list;
    /**
     * 1 or 2 for the option chosen, and -1 for a random request; onResponse uses it to tell a
     * random result from a normal one.
     */
    private int phase = 0;
    private String selectedItem = "";

    private Button cancelButton = new Button(ResourceCache.getLabel(4), -1, 10);
    private Button randomButton = new Button(ResourceCache.getLabel(28), 0, 1);
    /**
     * Package-visible so ChoiceStartListener and ChoiceRollListener can press these two buttons.
     */
    Button pickButton = new Button(ResourceCache.getLabel(2), 1, 0);
    Button rollButton = new Button(ResourceCache.getLabel(26), 1, 0);
    private Button restartButton = new Button(ResourceCache.getLabel(16), -1, 0);
    private Button spinButton = new Button(ResourceCache.getLabel(28), 0, 1);
    /**
     * Replaced by each showResults call and null until the first list reply.
     */
    private OptionMenu rollList;
    private boolean moreRequested = true;

    /**
     * False until the first list reply builds the result list; restart sets it back to false.
     */
    private boolean started = false;

    /**
     * rollCount is the number of rows added to rollList, and maxRolls the total the server
     * reported.
     */
    private int rollCount = 0;
    private int maxRolls = 0;

    public MiniGameScreen(final String title, final BaseScreen parent) {
        super(title, parent);
        this.screenName = title;
        list = new ToggleBoard(width, contentHeight);
        list.addText(ResourceCache.getLabel(93));
        list.addText(ResourceCache.getLabel(94));
        list.setListener(new ChoiceStartListener(this));
        addItem(list);
        addButton(cancelButton);
        addButton(pickButton);
        addButton(randomButton);
        setListener(this);
    }

    @Override
    public final void onResult(final Button commandButton) {
        try {
            if (commandButton == cancelButton) {
                setShown(false);
                parentScreen.setShown(true);
            } else if (commandButton == pickButton) {
                LoadingScreen.show(this, true);
                int option;
                // Index 0 maps to option 1 and any other index to option 2; phase keeps the option
                // for later requests that load more rows.
                if (this.list.getSelectedIndex() == 0) {
                    option = 1;
                    this.phase = 1;
                } else {
                    option = 2;
                    this.phase = 2;
                }
                GameRequestSender.requestMiniGameList(this, "", option, 0);
                // Saved as the title shown once the list arrives.
                this.selectedItem = this.list.getItemText(this.list.getSelectedIndex());
            } else if (commandButton == randomButton) {
                this.phase = -1;
                GameRequestSender.requestMiniGameList(this, "", -1, 0);
            } else if (commandButton == rollButton) {
                // While rollList has focus the press asks for the next rows from offset rollCount;
                // otherwise the selected entry, if there is one, is sent.
                if (this.rollList.hasFocus()) {
                    LoadingScreen.show(this, true);
                    GameRequestSender.requestMiniGameList(this, "", this.phase, this.rollCount);
                    this.moreRequested = true;
                } else if (this.rollList.getSelectedIndex() != -1) {
                    GameRequestSender.sendMiniGameChoice(this, this.rollList.getItemText(this.rollList.getSelectedIndex()));
                    setShown(false);
                    parentScreen.setShown(true);
                }
            } else if (commandButton == spinButton) {
                if (this.rollList.isEmpty()) {
                    setShown(false);
                    parentScreen.setShown(true);
                    TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(138), 102));
                    return;
                }
                // pick one entry of the list at random
                final int index = new Random(System.currentTimeMillis()).nextInt(this.rollCount);
                GameRequestSender.sendMiniGameChoice(this, this.rollList.getItemText(index));
                setShown(false);
                parentScreen.setShown(true);
            } else if (commandButton == restartButton) {
                // Restart puts back the option list and the first three buttons, so the next pick
                // builds a new result list.
                setText(this.screenName);
                addItem(list);
                clearButtons();
                addButton(cancelButton);
                addButton(pickButton);
                addButton(randomButton);
                this.started = false;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onResponse(final ObjectResult objectResult) {
        if (objectResult.isFalse("error")) {
            final JsonArray array = objectResult.getArray("ok");
            switch (objectResult.code) {
                case 1: {
                    // Code 1 only shows its first string as an alert.
                    TimedAlert.showIfText(new TimedAlert(array.getString(0), 102));
                    break;
                }
                case 3: {
                    // A random response is handled completely here: one entry is picked at random
                    // from the returned list, or a notice is shown when it is empty. Either way
                    // the screen closes.
                    if (this.phase == -1) {
                        final JsonArray entries = array.getArray(1);
                        if (entries.size() == 0) {
                            TimedAlert.showIfText(new TimedAlert(ResourceCache.getLabel(138), 102));
                        } else {
                            GameRequestSender.sendMiniGameChoice(this, entries.getArray(new Random(System.currentTimeMillis()).nextInt(entries.size())).getString(0));
                        }
                        setShown(false);
                        parentScreen.setShown(true);
                        break;
                    }
                    if (!this.started) {
                        this.setText(this.selectedItem);
                        // Element 0 is the total number of entries and element 1 the rows of this
                        // page.
                        this.showResults((int) array.getLong(0), array.getArray(1));
                        this.clearButtons();
                        addButton(restartButton);
                        addButton(rollButton);
                        addButton(spinButton);
                        this.started = true;
                        break;
                    }
                    // moreRequested starts true and is never cleared, so the new rows are always
                    // appended to the existing list.
                    if (!this.moreRequested) {
                        this.showResults((int) array.getLong(0), array.getArray(1));
                    } else {
                        this.addItems(array.getArray(1), false);
                    }
                    LoadingScreen.hide(this);
                    this.rollList.repaint();
                    break;
                }
            }
        } else {
            TimedAlert.showIfText(new TimedAlert(objectResult.getString("error"), 101));
        }
        // Runs for every reply, including errors and the branches that break early.
        LoadingScreen.hide(this);
    }

    /**
     * Builds a fresh OptionMenu wired to ChoiceRollListener; an empty array shows only the
     * no-entries page.
     */
    private void showResults(final int n, final JsonArray array) {
        this.maxRolls = n;
        // addItems counts the rows, so a new list starts from 0.
        this.rollCount = 0;
        this.rollList = new OptionMenu(this.width, this.contentHeight);
        this.rollList.setListener(new ChoiceRollListener(this));
        this.addItem(this.rollList);
        if (array.size() == 0) {
            this.rollList.showPage(4, ResourceCache.getLabel(138), false);
        } else {
            this.addItems(array, true);
        }
    }

    /**
     * Each row holds a name, a number shown with "$", and a third string, all passed to
     * ImageTextItem.
     */
    private void addItems(final JsonArray array, final boolean firstPage) {
        // With maxRolls 25, a first page of 10 rows gives rollCount 10, so the more row is shown;
        // pages of 10 and 5 then reach 25 and clearCurrent runs.
        this.rollCount += array.size();
        for (int i = 0; i < array.size(); ++i) {
            final JsonArray row = array.getArray(i);
            this.rollList.addItem(new ImageTextItem(this.width, row.getString(0), CodecUtils.formatValue((int) row.getLong(1), "$"), row.getString(2)));
        }
        // offer a row for loading more while the server reports further entries
        if (this.rollCount < this.maxRolls) {
            if (firstPage) {
                this.rollList.showPage(1, ResourceCache.getLabel(148), true);
            } else {
                this.rollList.hideCurrent();
            }
        } else {
            this.rollList.clearCurrent();
        }
    }
}

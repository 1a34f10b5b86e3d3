/*
 * Closes the system text box opened by an input field and returns the display to the game canvas,
 * whatever command was chosen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class InputFieldCommandListener implements CommandListener {
    private final FrameDrawer inputField;

    InputFieldCommandListener(FrameDrawer inputField) {
        this.inputField = inputField;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Only OK copies the trimmed text back.
        if (command.getCommandType() == Command.OK) {
            this.inputField.setValue(ScreenManager.textBox.getString().trim());
        }
        ScreenManager.getDisplay().setCurrent(ScreenManager.getCanvas());
    }
}

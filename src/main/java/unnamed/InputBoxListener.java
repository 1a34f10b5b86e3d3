/*
 * Handles the command from the shared text box that DatePartField opens. On an OK-type command, it
 * copies the entered string into the owning field through setText, which re-centres it. For every
 * command, it then returns the display to the main canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class InputBoxListener implements CommandListener
{
    private final DatePartField owner;

    InputBoxListener(DatePartField owner)
    {
        this.owner =
            owner;
    }

    
    public void commandAction(Command c, Displayable s)
    {
        if (c.getCommandType() ==
            Command.OK) {
            this.owner.setText(ScreenManager.textBox.getString());
        }
        
        ScreenManager.getDisplay().setCurrent(ScreenManager.getCanvas());
    }
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 确认对话框
 */
public final class ConfirmPopup extends TimedAlert {
    private Button yesButton = new Button(app.ResourceCache.getLabel(14), 1, 0);
    private Button noButton = new Button(app.ResourceCache.getLabel(31), -1, 0);
    private Button altButton = new Button(app.ResourceCache.getLabel(185), 0, 0);

    public String code; // <- 消息代码
    public String message;  // <- 消息内容
    private String messageId; // <- 消息编号
    private Popup popup;

    public ConfirmPopup(ArrayResult event) {
        // The alert shows event field 6 and closes itself after 10000 ms.
        super(event.getString(6), 102, 10000);
        this.code = event.getString(0);
        this.message = event.getString(1);
        this.messageId = event.getString(4);
        // The popup is built up front from the same event, so yes can show it with no further
        // request.
        popup = new Popup(message, event.getString(2), event.getString(3), messageId, 1, null);
        removeButton(noButton);
        addButton(yesButton);
        addButton(altButton);
    }

    /**
     * Also takes this alert out of Downloads, so it is not shown again once dismissed.
     */
    public final void dismiss() {
        super.dismiss();
        Downloads.remove(this);
    }

    public final void onResult(Button button) {
        try {
            if (button == noButton) { // 回复 0 并关闭
                // The reply value 0 goes with the no button and 1 with the alt button.
                GameRequestSender.sendStringInt(new Component2(), code, messageId, 0);
                dismiss(); // <- 关闭确认对话框
            } else if (button == yesButton) { // 记录当前界面并打开弹窗
                // The current screen is recorded so it can be returned to once the popup closes.
                Downloads.resume();
                popup.pendingScreen = ScreenManager.getCurrent();
                popup.show();
            } else if (button == altButton) { // 回复 1
                GameRequestSender.sendStringInt(new Component2(), code, messageId, 0x01);
                Downloads.resume();
            }
        } catch (Exception e) {}
    }

    public final void notifyHidden() {
        GameRequestSender.dispatch(popup);
    }

    /**
     * Paints nothing of its own.
     */
    protected final void paintContent2(Graphics g) {}
}

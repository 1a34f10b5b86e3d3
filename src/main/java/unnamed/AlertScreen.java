package unnamed;

/**
 * 提示框
 */
public final class AlertScreen extends TimedAlert {
    /**
     * 创建提示框
     * @param message 提示内容
     */
    public AlertScreen(String message) {
        // Integer.MAX_VALUE as the timeout keeps the alert open until a button closes it.
        super(message, 103, Integer.MAX_VALUE);
        removeButton(new Button(app.ResourceCache.getLabel(4), -1, 0));
        addButton(new Button(app.ResourceCache.getLabel(85), 0, 0));
    }

    public final void onResult(Button button) {
        // Type 2 buttons are ignored; type 0 also sends the follow-up request after closing.
        if (button.getType() != 2) {
            dismiss(); // <- 关闭当前对话框
            if (button.getType() == 0) {
                try {
                    LoadingScreen.show(this, true);
                    GameRequestSender.sendEmpty(this);
                } catch (ProtocolException e) {}
            }
        }
    }

    public final void onResponse(ObjectResult response) {
        if (response.isFlag("error")) {
            new ConfirmDialog(app.ResourceCache.getLabel(85),
                    String.valueOf(AppSettings.userId), AppSettings.userName,
                    response.getArray("ok"), returnScreen).setVisible2(true);
            // The owner is hidden once the confirm dialog has been shown over it.
            returnScreen.setVisible2(false);
        } else { // <- 服务器错误
            TimedAlert.showIfText(new TimedAlert(response.getString("error"), 101));
        }
        LoadingScreen.hide(this);
    }
}

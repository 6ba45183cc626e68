/*
 * Callbacks for a dialog with three buttons, one per button.
 */
package service.suteng.com.suteng.view;

/**
 * 三个按钮的提示框的回调：确定、其他、取消。
 */
public interface OnDialogCllick {
    void sure();

    void other();

    void cancel();
}

package com.garvonia.lib;

/**
 * 退出对话框的回调：onExit 玩家确认退出，onCancel 玩家留在游戏
 */
public interface ExitListener {
    void onExit();

    void onCancel();
}

/*
 * TaskRewardManager.execute calls this once for each paid task, with that task's coins.
 */
package com.garvonia.lib;

/**
 * 任务完成（已关注，或已安装应用）后发放金币的回调，每个任务只回调一次
 */
public interface TaskActiveListener {
    void onTaskActived(int coins);
}

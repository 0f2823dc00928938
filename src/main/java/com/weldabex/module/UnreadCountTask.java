package com.weldabex.module;

import com.weldabex.database.service.AddFriendDaoHelper;
import com.weldabex.utils.AppLog;

/**
 * Reads the count off the UI thread; the long count is narrowed to int.
 */
class UnreadCountTask
  implements Runnable
{
  final TabarLogic logic;

  UnreadCountTask(TabarLogic tabarLogic)
  {
    this.logic = tabarLogic;
  }
  
  @Override
  public void run()
  {
    int count = (int)AddFriendDaoHelper.getInstance().getCount();
    AppLog.log("TabarLogic", "发送广播显示通讯录tabar上的小红点，数量为：" + count);
    this.logic.notifyTab(1013, count);
  }
}

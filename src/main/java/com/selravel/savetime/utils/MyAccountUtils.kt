/*
 * Signs the user out locally. It removes seven preference entries, empties five Room tables and
 * writes 0L into five counter keys, then reports the sign-off to Umeng analytics. Because it is
 * declared suspend, it must be called from a coroutine.
 */
package com.selravel.savetime.utils

import com.blankj.utilcode.util.SPUtils
import com.selravel.savetime.MyApp
import com.selravel.savetime.mvvm.model.db.AppDatabase
import com.umeng.analytics.MobclickAgent

suspend fun logoutAll() {

    //移除SP中保存的数据
    SPUtils.getInstance().remove("jlkjlijidsajlkjds")
    SPUtils.getInstance().remove("gjhggkgggkjkjhkj")
    SPUtils.getInstance().remove("jmhkjhkvmvgbdhtfj")
    SPUtils.getInstance().remove("jmhkjhktygjhjkhj")
    SPUtils.getInstance().remove("jmhhjhjhjkhjkhjkhjkhjkhj")
    SPUtils.getInstance().remove("jsjskskdkdjeud")
    SPUtils.getInstance().remove("jkjkljkljkljkjk2jkl2jklj2")


    //移除缓存里面的本地数据
    val appDatabase = AppDatabase.getDatabase(MyApp.getInstance())
    // The tables are cleared one after another with no enclosing transaction, so an exception here
    // skips the remaining tables, the counter resets and the sign-off event.
    appDatabase.fastDao.deleteAll()
    appDatabase.tomatoDao.deleteAll()
    appDatabase.scheduleDao.deleteAll()
    appDatabase.whiteAppDao.deleteAll()
    appDatabase.whiteListDao.deleteAll()

    //将SP中的几项数值重置为0
    SPUtils.getInstance().put("ehkjhjdkhsjkdhsjkhjhjhjwhite", 0L)
    SPUtils.getInstance().put("ehkjhjdkhsjkdhsjkhjhjhjfast", 0L)
    SPUtils.getInstance().put("ehkjhjdkhsjkdhsjkhjhjhjtomato", 0L)
    SPUtils.getInstance().put("ehkjhjdkhsjkdhsjkhjhjhjschedule", 0L)
    SPUtils.getInstance().put("ehkjhjdkhsjkdhsjkhjhjhjapplimit", 0L)

    //统计事件
    MobclickAgent.onProfileSignOff()
}

/*
 * Adds a white app with empty tomato and schedule ids, unless one with the same package and main
 * activity already exists.
 */
package com.selravel.savetime

import com.selravel.savetime.mvvm.model.db.WhiteApp

// 新增白名单
suspend fun CreateWhiteAppCoroutine(model : LockViewModel, app : WhiteApp){
    //若已存在则返回
    val isExists = model.lockRepository.isWhiteApp("", "", app.pkg, app.mainActivity)
    if(isExists){
        return
    }
    //是否有全局的
    val newTrend = model.lockRepository.getWhiteAppByTomatoAndSchedule("", "")?.trend?.plus(1) ?: 0
    app.trend = newTrend
    app.tomatoIndexId = ""
    app.scheduleIndexId = ""
    model.lockRepository.insertWhiteApp(app)
}

package com.selravel.savetime

import com.selravel.savetime.mvvm.model.net.api.LockBg
import com.selravel.savetime.mvvm.model.net.api.NetworkState

/**
 * Appends each page to the list already held in lockBgState. Example: 10 loaded plus 5 new gives
 * 15.
 */
class LockBgListHandler (private val vm : LockViewModel): Function1<List<LockBg>, Unit> {
    override fun invoke(it: List<LockBg>) {
        // 如果取到的返回数量为0，则认为没有更多数据
        if (it.size == 0) {
            // An empty page keeps the current list, empty before the first page, and posts state 1.
            vm.lockBgState.postValue(NetworkState(1, vm.lockBgState.value?.data ?: ArrayList()))
            return
        }
        // A new list is built so the previously posted list is never mutated.
        val list = ArrayList<LockBg>()
        // On the first page there is no value yet, so the list holds only the new items.
        if (vm.lockBgState.value != null) {
            list.addAll(vm.lockBgState.value!!.data as Iterable<LockBg>)
        }
        list.addAll(it)
        vm.lockBgState.postValue(NetworkState(0, list))
    }
}

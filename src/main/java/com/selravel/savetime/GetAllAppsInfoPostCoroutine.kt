/*
 * Loads the launchable apps from the repository and posts them to appListState.
 */
package com.selravel.savetime

suspend fun GetAllAppsInfoPostCoroutine(vm: LockViewModel) {
    vm.appListState.postValue( vm.lockRepository.loadLaunchableApps())
}

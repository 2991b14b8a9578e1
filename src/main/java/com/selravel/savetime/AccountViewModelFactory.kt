/*
 * Supplies view models to a ViewModelProvider, returning a UserInfoViewModel built on the shared
 * account repository for any requested class.
 */
package com.selravel.savetime

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AccountViewModelFactory(
    private val accountRepository: AccountRepository
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return UserInfoViewModel(accountRepository) as T
    }
}

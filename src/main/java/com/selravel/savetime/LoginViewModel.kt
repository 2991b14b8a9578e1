package com.selravel.savetime

/**
 * The account side of the screens: the calls of [repository], such as refreshing the account state
 * after a purchase.
 */
class LoginViewModel(val repository: LoginRepository) : BaseViewModel()

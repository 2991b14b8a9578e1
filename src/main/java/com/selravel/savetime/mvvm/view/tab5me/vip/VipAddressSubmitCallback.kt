/*
 * Passes the name, phone and address entered in the address dialog on to the payment-type dialog.
 */
package com.selravel.savetime.mvvm.view.tab5me.vip

class VipAddressSubmitCallback(
    private val activity: VIP2Activity
) : com.selravel.savetime.AddressInputDialog.InfoSubmitListener {

    override fun onSubmit(name: String, phone: String, address: String) {
        activity.showPayTypeDialog(name, phone, address)
    }
}

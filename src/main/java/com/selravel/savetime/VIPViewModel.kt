/*
 * Fetches VIP pricing, purchase history and payment orders through the repository, and publishes
 * each outcome on its own LiveData field for observers. Every public method starts work with
 * launchOnIO. It converts the repository reply with toResult and routes it through handleResult to
 * a success branch or an error branch. A second lambda covers anything thrown. Each outcome is
 * wrapped in NetworkState with code 0 on success and 2 on failure, and each method writes only its
 * own field.
 */
package com.selravel.savetime

import androidx.lifecycle.MutableLiveData
import com.selravel.savetime.mvvm.model.net.api.AlipayOrder
import com.selravel.savetime.mvvm.model.net.api.BuyHistory
import com.selravel.savetime.mvvm.model.net.api.NetworkState
import com.selravel.savetime.mvvm.model.net.api.VIPMoney
import com.selravel.savetime.mvvm.model.net.api.WxOrder

class VIPViewModel(val vipRepository: VipRepository) : BaseViewModel() {

    private val TAG = "VIPViewModel"

    /**
     * Values reach these fields through postValue, which may be called from a background thread,
     * unlike setValue.
     */
    val alipayOrder = MutableLiveData<NetworkState<AlipayOrder>>()
    val wxOrder = MutableLiveData<NetworkState<WxOrder>>()
    val alipayVipOrder = MutableLiveData<NetworkState<AlipayOrder>>()
    val wxVipOrder = MutableLiveData<NetworkState<WxOrder>>()
    val orderSuccess = MutableLiveData<NetworkState<Any>>()
    val vipMoney = MutableLiveData<NetworkState<VIPMoney>>()
    val vipHistory = MutableLiveData<NetworkState<List<BuyHistory>>>()

    /** [vipRepository] under the name the pay screens use. */
    val repository get() = vipRepository

    /**
     * Posts code 0 with the VIPMoney reply, or code 2 with null on either failure path.
     */
    fun refreshVipMoney() {
        launchOnIO({
            vipRepository.getVipMoney().toResult().handleResult(action = {
                vipMoney.postValue(NetworkState(0, it))
            }, errAction = {
                vipMoney.postValue(NetworkState(2, null))
                it.logError()
            })
        }, {
            // Thrown errors post the same failure state as errAction, so observers cannot tell a
            // reported error from an exception. Only the log call differs: logError here versus
            // logThrowable.
            vipMoney.postValue(NetworkState(2, null))
            it.logThrowable()
        })
    }

    fun getBuyHistory() {
        launchOnIO({
            vipRepository.getBuyHistory().toResult().handleResult(action = {
                vipHistory.postValue(NetworkState(0, it))
            }, errAction = {
                vipHistory.postValue(NetworkState(2, arrayListOf()))
                it.logError()
            })
        }, {
            vipHistory.postValue(NetworkState(2, arrayListOf()))
            it.logThrowable()
        })
    }

    /**
     * The id is forwarded to the repository unchanged. The reply lands in alipayOrder, replacing
     * whatever an earlier call posted.
     */
    fun refreshAlipayOrder(id: Int) {
        launchOnIO({
            vipRepository.getAlipayOrder(id).toResult().handleResult(action = {
                alipayOrder.postValue(NetworkState(0, it))
            }, errAction = {
                alipayOrder.postValue(NetworkState(2, null))
                it.logError()
            })
        }, {
            alipayOrder.postValue(NetworkState(2, null))
            it.logThrowable()
        })
    }

    /**
     * Same flow as refreshAlipayOrder, but the WxOrder result is posted to wxOrder.
     */
    fun refreshWxOrder(id: Int) {
        launchOnIO({
            vipRepository.getWxOrder(id).toResult().handleResult(action = {
                wxOrder.postValue(NetworkState(0, it))
            }, errAction = {
                wxOrder.postValue(NetworkState(2, null))
                it.logError()
            })
        }, {
            wxOrder.postValue(NetworkState(2, null))
            it.logThrowable()
        })
    }

    /**
     * isAutoPay is passed through as given, and the remaining three repository arguments are fixed
     * empty strings.
     */
    fun refreshAlipayVIPOrder(id: Int, isAutoPay:Int) {
        launchOnIO({
            vipRepository.getAlipayVipOrder(id ,isAutoPay,"","","").toResult().handleResult(action = {
                alipayVipOrder.postValue(NetworkState(0, it))
            }, errAction = {
                alipayVipOrder.postValue(NetworkState(2, null))
                it.logError()
            })
        }, {
            alipayVipOrder.postValue(NetworkState(2, null))
            it.logThrowable()
        })
    }

    /**
     * Same flow as refreshAlipayVIPOrder, posting the WxOrder result to wxVipOrder.
     */
    fun refreshWxVIPOrder(id: Int, isAutoPay:Int) {
        launchOnIO({
            vipRepository.getWxVipOrder(id ,isAutoPay,"","","").toResult().handleResult(action = {
                wxVipOrder.postValue(NetworkState(0, it))
            }, errAction = {
                wxVipOrder.postValue(NetworkState(2, null))
                it.logError()
            })
        }, {
            wxVipOrder.postValue(NetworkState(2, null))
            it.logThrowable()
        })
    }

    fun refreshOrderSuccess() {
        launchOnIO({
            // The success payload is discarded, so orderSuccess carries null in both outcomes.
            // Only the state code, 0 or 2, tells them apart.
            vipRepository.getOrderSuccess().toResult().handleResult(action = {
                orderSuccess.postValue(NetworkState(0, null))
            }, errAction = {
                orderSuccess.postValue(NetworkState(2, null))
                it.logError()
            })
        }, {
            orderSuccess.postValue(NetworkState(2, null))
            it.logThrowable()
        })
    }
}

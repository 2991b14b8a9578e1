/*
 * Receives the result of a WeChat Pay request and turns it into an app-wide event. The WeChat SDK
 * handle is created in onCreate and handed every new intent, so onResp runs for each response
 * delivered. A failed payment shows a toast and closes the screen. A successful one posts one of
 * two LiveEventBus events, chosen by a stored boolean flag, and then closes.
 */
package com.selravel.savetime.wxapi

import android.annotation.SuppressLint
import android.os.Bundle
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selravel.savetime.LoginViewModel
import com.selravel.savetime.BaseActivity
import com.selravel.savetime.VIPViewModel
import com.selravel.savetime.ViewModelFactories
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("NAME_SHADOWING")
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private lateinit var payApi: VIPViewModel
    private lateinit var orderApi: LoginViewModel
    /**
     * Nullable, but assigned in onCreate before any handleIntent call, and onNewIntent relies on
     * that order through its non-null assertion.
     */
    private var wxApi: IWXAPI? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payApi = ViewModelFactories.getVipFactory(applicationContext)
            .create(VIPViewModel::class.java)
        orderApi = ViewModelFactories.getLoginFactory(applicationContext)
            .create(LoginViewModel::class.java)
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID")
        wxApi!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the activity intent keeps getIntent in step with the response just delivered.
        setIntent(intent)
        wxApi!!.handleIntent(intent, this)
    }
    @SuppressLint("CheckResult")
    override fun onResp(resp: BaseResp) {
        // Responses of any other type are ignored and leave the activity open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX){
            if(resp.errCode != BaseResp.ErrCode.ERR_OK){
                ToastUtils.showShort("支付失败")
                finish()
            }
            else{

                lifecycleScope.launch(Dispatchers.Main) {

                    // The flag defaults to false, so with no stored value the payForVipSucceed
                    // event is posted.
                    if(SPUtils.getInstance().getBoolean("jhdsdsd3jkl3jkljkh4",false) ){
                        LiveEventBus.get("userForceUnlock", String::class.java).post("")
                    }else{
                        LiveEventBus.get("payForVipSucceed", String::class.java).post("")
                    }

                    withContext(Dispatchers.IO) {
                        finish()
                    }
                }
            }
        }

    }

}

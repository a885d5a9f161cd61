/*
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid:
 * a purchase flow buys nothing and there is nothing to restore. Only a test's own call to
 * answerForTest may make it answer otherwise.
 */
package appstore

import android.app.Activity
import android.os.Handler
import android.os.Looper

object StoreBilling {
    enum class Result { PURCHASED, PENDING, NOT_PURCHASED }

    private var answer = Result.NOT_PURCHASED
    var purchaseRequests = 0
        private set

    fun answerForTest(result: Result) {
        answer = result
    }

    fun launchPurchase(activity: Activity, productId: String, onResult: (Result) -> Unit) {
        purchaseRequests++
        reply(onResult)
    }

    fun queryPurchases(activity: Activity, productId: String, onResult: (Result) -> Unit) = reply(onResult)

    private fun reply(onResult: (Result) -> Unit) {
        val result = answer
        Handler(Looper.getMainLooper()).post { onResult(result) }
    }
}

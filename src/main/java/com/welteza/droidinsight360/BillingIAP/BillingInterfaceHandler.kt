package com.welteza.droidinsight360.BillingIAP

// implemented by MainActivity: the pro upgrade through the store
interface BillingInterfaceHandler {
    fun launchPurchaseFlow()
    fun restorePurchases()
}

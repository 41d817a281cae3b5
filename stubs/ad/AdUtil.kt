// Stand-in for the ad service, which cannot be had here: a plain view in place of a feed ad, and
// a rewarded ad that is reported watched at once. It is not a defect that no real ad is shown.
package com.albevex.manhu.ad

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView

object AdUtil {

    interface AdListener {
        fun onSuccess()

        fun onFailure()
    }

    fun requestFeedsAd(activity: Activity, container: ViewGroup) {
        container.addView(TextView(activity).apply { text = "广告" })
    }

    fun requestRewardAd(activity: Activity, listener: AdListener) {
        listener.onSuccess()
    }
}

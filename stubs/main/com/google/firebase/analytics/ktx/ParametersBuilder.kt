// Stand-in for Firebase Analytics' ktx ParametersBuilder (see FirebaseAnalytics.kt).
package com.google.firebase.analytics.ktx

import android.os.Bundle

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)
}

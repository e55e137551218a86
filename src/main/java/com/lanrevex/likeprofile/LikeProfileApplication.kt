/*
 * Initialises the preferences store at process start, before any activity reads it.
 */
package com.lanrevex.likeprofile

import android.app.Application

class LikeProfileApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        iLikeSharePreferences.init(this)
    }
}

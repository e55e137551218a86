package com.lanrevex.likeprofile.view.activities

import android.app.Activity
import com.lanrevex.likeprofile.iLikeSharePreferences
import com.lanrevex.likeprofile.model.User

open class BaseActivity : Activity() {

    companion object {
        /** Key under which sign-in stores the signed-in user. */
        const val CURRENT_USER = "currentUser"

        fun currentUser(): User? =
            iLikeSharePreferences.getObject(CURRENT_USER, User::class.java, null)
    }
}

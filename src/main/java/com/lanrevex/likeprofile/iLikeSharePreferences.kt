/*
 * Wraps one private preferences file named after the app's package and stores strings, or objects
 * turned into JSON, under string keys. init must run before any other call, because preferences is
 * lateinit; LikeProfileApplication calls it in onCreate. Writes use apply, so each new value can
 * be read back in this process at once, while the disk write happens later.
 */
package com.lanrevex.likeprofile

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's SharedPreferences. Objects are kept as JSON written by Gson.
 */
object iLikeSharePreferences {
    private val gson = Gson()
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun storeString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun storeObject(key: String, value: Any) {
        storeString(key, gson.toJson(value))
    }

    /** The object stored under key, or defaultValue when the key is absent. */
    fun <T> getObject(key: String, classOfT: Class<T>, defaultValue: T?): T? {
        // Only an absent key gives defaultValue; a key that holds the JSON text null parses to
        // null instead.
        val json = preferences.getString(key, null) ?: return defaultValue
        return gson.fromJson(json, classOfT)
    }
}

/*
 * Stand-in for the instalib SDK's repository, which no registry serves: only the members the
 * refresh workers call. See InstalibSDK.kt for where its data comes from.
 */
package com.yazilimekibi.instalib

import com.google.gson.JsonArray

interface IRepository {
    fun getUserMediaDataBatch(userId: String?): JsonArray

    fun getUserStoriesBatch(userId: String?): JsonArray

    fun getTaggedFeedsBash(userId: String?)
}

/*
 * Stand-in for the instalib SDK, which no registry serves, nor its remote service. Instead of the
 * service, its repository reads each user's feeds from a data folder named by the system property
 * "instalib.data.dir": <dir>/<userId>/media.json, stories.json and tagged.json, each a JSON array.
 */
package com.yazilimekibi.instalib

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object InstalibSDK {
    const val DATA_DIR_PROPERTY = "instalib.data.dir"

    private val repository: IRepository = FolderRepository()

    fun getRepository(): IRepository = repository

    private class FolderRepository : IRepository {
        override fun getUserMediaDataBatch(userId: String?): JsonArray = read(userId, "media")

        override fun getUserStoriesBatch(userId: String?): JsonArray = read(userId, "stories")

        override fun getTaggedFeedsBash(userId: String?) {
            read(userId, "tagged")
        }

        /** The user's feed as a JSON array; an IOException where the user or the data is missing. */
        private fun read(userId: String?, feed: String): JsonArray {
            val dir = System.getProperty(DATA_DIR_PROPERTY)
                ?: throw IOException("$DATA_DIR_PROPERTY is not set")
            if (userId == null) throw IOException("no signed-in user")
            val file = File(File(dir, userId), "$feed.json")
            if (!file.isFile) throw FileNotFoundException("no $feed data for user $userId: $file")
            return JsonParser.parseString(file.readText()).asJsonArray
        }
    }
}

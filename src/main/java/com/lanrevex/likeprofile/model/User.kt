/*
 * The signed-in user, known only by id and kept as JSON under BaseActivity.CURRENT_USER.
 */
package com.lanrevex.likeprofile.model

data class User(val userId: String)

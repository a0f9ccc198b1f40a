package com.melrevo.qingquvideo.common

import com.melrevo.qingquvideo.database.model.UserModel

/**
 * The stored user, or null when nobody is logged in. Kept out of LoginUtil.kt, where its JVM
 * getter would clash with getCurrentUser().
 */
val currentUser: UserModel?
    get() = getCurrentUser()

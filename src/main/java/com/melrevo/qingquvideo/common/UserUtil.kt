package com.melrevo.qingquvideo.common

import com.melrevo.qingquvideo.database.model.UserModel

// Not in LoginUtil.kt, where its JVM getter would clash with getCurrentUser().
val currentUser: UserModel?
    get() = getCurrentUser()

package com.mirera.module_circle

import android.view.ViewGroup
import com.mirera.backend.BackendServer
import com.mirera.backend.User
import com.mirera.backend.j
import com.mirera.host.AppHost

/** A post of [author], in the shape the backend keeps a sent post. */
fun BackendServer.post(author: User, content: String): String = "f${next()}".also { id ->
    feeds.add(0, j("id" to id, "author" to author.id, "content" to content, "address" to "", "ext" to emptyList<Any>(),
        "remind" to emptyList<Long>(), "blacklist" to emptyList<Long>(), "loc" to null, "created_at" to now(),
        "likes" to linkedSetOf<Long>(), "deleted" to false))
}

/** Clicks the main screen's tab [i] as the user does. */
fun tab(i: Int) {
    ((AppHost.view("tab_main") as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(i).performClick()
    AppHost.settle()
}

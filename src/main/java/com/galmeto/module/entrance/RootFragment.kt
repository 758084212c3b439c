package com.galmeto.module.entrance

import androidx.fragment.app.Fragment

/** The guild entrance: shows the plain page or the user's guild. */
class RootFragment : Fragment() {
    var showingGuild = false
        private set

    fun showNormal() {
        showingGuild = false
    }

    fun showGuild() {
        showingGuild = true
    }
}

package com.galmeto.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.DialogFragment

/** A dialog showing the web page whose URL is the argument "fragmentData". */
class WebViewDailog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val web = WebView(requireContext())
        arguments?.getString("fragmentData")?.let { web.loadUrl(it) }
        return web
    }
}

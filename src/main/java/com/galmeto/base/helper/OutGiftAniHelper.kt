package com.galmeto.base.helper

import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver

/** Plays gift animations over a screen's content view, following the screen's lifecycle. */
class OutGiftAniHelper(val container: ViewGroup) : LifecycleObserver

package com.im.libim

/** Settings of the IM SDK; the defaults serve. */
abstract class SdkConfig

package com.quararen.frame

/** Marks the screen that a ViewModel may call back into (BaseActivity implements it). */
interface IActivityHandler

package com.galmeto.base.dialog.lifecycledialog.gravity

/** Where a BaseDialogFragment sits: centred at its own size, or across the whole screen height. */
enum class GravityEnum {
    Center,
    HeightFullScreen
}

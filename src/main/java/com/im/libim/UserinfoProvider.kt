package com.im.libim

/** Supplies the current user's profile to the IM; by default every field is empty (account type 1). */
abstract class UserinfoProvider : com.galmeto.im.UserinfoProvider by com.galmeto.im.UserinfoProvider.DEFAULT

package com.galmeto.base.widget;

/** Makes the pages of the "me" page's banner carousel, as the home page's carousel does. */
public class BannerMeHolderCreator extends BannerMeHolderCreatorImg {
}

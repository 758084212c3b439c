// Stand-in for the banner carousel library (com.ibanner): makes the view of one carousel page.
package com.ibanner;

import android.content.Context;
import android.view.View;

public interface BannerHolderCreator<T> {
    View createView(Context context, int position, T data);
}

/*
 * createView builds each page as a new centred TextView with the placeholder drawable behind the
 * banner's title. position is not used, so pages differ only by their data.
 */
package com.galmeto.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.basebean.bean.BannerModel;
import com.ibanner.BannerHolderCreator;
import com.talbevia.live.R;

/** Makes one banner page: the banner's picture area, with its title on it. */
public class BannerMeHolderCreatorImg implements BannerHolderCreator<BannerModel> {
    @Override
    public View createView(Context context, int position, BannerModel data) {
        TextView view = new TextView(context);
        view.setBackgroundResource(R.drawable.live_banner_placeholder);
        view.setGravity(Gravity.CENTER);
        // A null title leaves the text empty.
        view.setText(data.title);
        return view;
    }
}

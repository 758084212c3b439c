/*
 * Shows the signed-in user's profile page: name, signature, follow and fan counts, avatar with an
 * optional medal overlay, coin balance, a banner carousel, an optional banner ad, a phone-binding
 * tip and a dark-mode switch. onResume asks the view model for user info and coins. The user-info
 * observer then calls refreshUserInfo, which fills the header from UserInfoManager and requests
 * banners; the banner observer appends those into bannerList. initView wires every entry row to a
 * route or page, often after a fire-and-forget statistics call through UserReposity. The ad path
 * is separate: setViewData or the helper's reload listener calls loadBannerAd, which builds
 * bannerAdHelper lazily.
 */
package com.galmeto.moudule.user

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.bean.BannerModel
import com.example.basebean.bean.WebTransportModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.readerAds.AdsHelper
import com.quararen.readerAds.banner.BannerAdHelper
import com.quararen.ut.ScreenUtil
import com.quararen.ut.SpUtil
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.DarkModeManager
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.BannerMeHolderCreator
import com.galmeto.base.widget.QYApplicationLike
import com.galmeto.customerservicemodule.CustomerserviceManager

import kotlinx.android.synthetic.main.fragment_me.*

import kotlinx.coroutines.delay

import skin.support.SkinCompatManager

import web.WebActivity

class MeFragment : BaseFragment<MeViewModel>() {

    /**
     * Only the llAristocratic click reads this: true opens the VIP page with pageVipLevel 1, and
     * false opens it with 0.
     */
    var vip = false
    /**
     * Shared by refreshUserInfo, which empties it, and the bannerLiveData observer, which appends
     * to it and hands the whole list to llBannerView.
     */
    var bannerList: MutableList<BannerModel> = ArrayList()

    /**
     * Built on first use inside loadBannerAd, so requireContext() runs only after the fragment is
     * attached. The fragment's lifecycle, 30000 and the mine-page banner slot are passed to the
     * helper unchanged.
     */
    private val bannerAdHelper by lazy {
        BannerAdHelper(
            requireContext(), 30000,
            lifecycle,
            EnvironmentConfig.AD_BANNER_MINE, handler = object : AdsHelper.OnLoadAdSimpleHandler {
                // onLoadSuccess only reveals vClose. Tapping vClose hides the whole rlAd container.
                override fun onLoadSuccess() {
                    vClose.visibility = View.VISIBLE
                }

                override fun onLoadFail() {

                }
            }).apply {
            // The block passed to setOnReloadListener calls loadBannerAd again, so a load can also come from the
            // helper, not only from setViewData.
            setOnReloadListener {
                loadBannerAd()
            }
        }
    }


    private fun loadBannerAd() {
        // launchWhenStarted suspends the block until the fragment is at least STARTED, and
        // lifecycleScope cancels it when the fragment is destroyed.
        lifecycleScope.launchWhenStarted {
            // The one-second wait runs on every call, including reloads started by the helper.
            delay(1000)
            // For example, if px2dp returns 360 for the screen width, bannerWidth is 330.
            // loadBanner gets it with 2.30769 and renders into bannerContainer2.
            val bannerWidth = ViewUtil.px2dp(ScreenUtil.getScreenWidth()) - 30
            bannerAdHelper?.loadBanner(bannerWidth, 2.30769, bannerContainer2, requireActivity())
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun observeLiveData() {
        // The delivered value is only null-checked; refreshUserInfo reads the user from
        // UserInfoManager, not from this value.
        viewModel.userInfoLiveData().observe(this, Observer {
            if (it != null) {
                refreshUserInfo()
            }
        })

        viewModel.coinLiveData().observe(this, Observer {
            if (it != null){
                // coin_remain is shown as its plain string form, with no formatting.
                tvCoin.text = it.coin_remain.toString()
            }
        })
        viewModel.bannerLiveData().observe(this, Observer {
            // A null or empty list skips update, so after refreshUserInfo has cleared bannerList
            // the carousel keeps showing its previous items.
            if (it != null && !it.isEmpty()) {
                bannerList.addAll(it)
                llBannerView?.update(bannerList)
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The first ad load happens only when ConstantCacha.showAdvSwitch is true.
        if (ConstantCacha.showAdvSwitch) {
            loadBannerAd()
        }
    }

    override fun initView(rootView: View?) {
        vClose.setOnClickListener {
            rlAd.visibility = View.GONE
        }
        // From here on, addictionView follows the fragment's lifecycle, and it is given the
        // current user id as a string.
        lifecycle.addObserver(addictionView)
        addictionView.setUid(UserInfoManager.getUserId().toString())
        llBannerView?.setHolderCreator(BannerMeHolderCreator())
        llPaiHang.setOnClickListener {
            // Each statistics call is fire-and-forget: the result of subscribe() is discarded and
            // navigation follows at once without waiting. The second and third arguments differ
            // per entry and are passed through unchanged.
            ReposityManager.get()
                .getRepo(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "ptph")
                .subscribe()
            PRouter.route(context, "/main/RankListActivity")
        }
        ivRetrn.setOnClickListener {
            requireActivity().finish()
        }
        // The avatar, edit row, name and signature all open the same user home page for the
        // current uid.
        ivAvatar.setOnClickListener {
            val postcard =
                ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.route(context, postcard)
        }
        llEdit.setOnClickListener {
            val postcard =
                ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.route(context, postcard)
        }
        tvName.setOnClickListener {
            val postcard =
                ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.route(context, postcard)
        }
        tvSign.setOnClickListener {
            val postcard =
                ARouter.getInstance().build("/userCenter/userHome").withInt("uid", UserInfoManager.getUserId())
            PRouter.route(context, postcard)
        }
        llFollow.setOnClickListener {
            // openFansFollow gets 1 from the follow row and 0 from the fans row.
            openFansFollow(1)
        }
        llFans.setOnClickListener {
            openFansFollow(0)
        }
        llFansRank.setOnClickListener {
            val postcard = ARouter.getInstance().build("/fan/fanGroup")
            PRouter.route(context, postcard, null)
        }
        llAristocratic.setOnClickListener {
            if (vip) {
                openVipNoble(true)
            } else {
                openVipNoble(false)
            }
        }
        llShop.setOnClickListener {
            ReposityManager.get()
                .getRepo(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "2", "jfsc")
                .subscribe()

            // The mall opens in WebActivity with WEB_MALL as its URL and a fixed title, not
            // through a route.
            val model = WebTransportModel()
            model.url = WebUrlConfig.WEB_MALL
            model.title = "商城"
            WebActivity.start(context, model)
        }
        llMyWallet.setOnClickListener {
            ReposityManager.get()
                .getRepo(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "wdqb")
                .subscribe()
            PRouter.route(
                context, "/userCenter/myWallet"
            )
        }
        llAchievement.setOnClickListener {
            ReposityManager.get()
                .getRepo(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "wdcj")
                .subscribe()
            PRouter.route(
                context, "/userCenter/myAchievement"
            )
        }
        llAccount.setOnClickListener {
            PRouter.route(
                context,
                "/userCenter/AccountSafeActivity"
            )
        }
        llSafeBox.setOnClickListener {
            PRouter.route(
                context, "/userCenter/WealthBoxMainActivity"
            )
        }
        ivService.setOnClickListener {
            ReposityManager.get()
                .getRepo(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "lxkf")
                .subscribe()
            // If userInfo is null, uid, nickname and avatar are passed as null. The device
            // argument joins phone brand and build version, and the last argument joins
            // QYApplicationLike.appId and QYApplicationLike.chanic with fixed labels.
            val userInfo = UserInfoManager.getUserInfo()
            CustomerserviceManager.getInstance()
                .setUserInfo(
                    context?.applicationContext,
                    userInfo?.uid,
                    userInfo?.nickname,
                    userInfo?.avatar,
                    "",
                    "官方客服",
                    Utility.getPhoneBrand() + Utility.getBuildVersion(),
                    "平台 " + QYApplicationLike.appId
                            + "渠道 " + QYApplicationLike.chanic
                )
        }
        llSetting.setOnClickListener {
            ReposityManager.get()
                .getRepo(UserReposity::class.java)
                .liveListStatistics(UserInfoManager.getUserId(), "3", "sz")
                .subscribe()
            PRouter.route(
                context, "/userCenter/setting"
            )
        }

        clTipBind.setOnClickListener {
            val userInfo = UserInfoManager.getUserInfo()
            // A cellphone of 11 or more characters counts as bound and opens bindPhone; null or
            // shorter opens bindPhoneNew. refreshUserInfo uses the same test to hide the tip.
            val cellphone = userInfo?.cellphone
            if (cellphone != null && cellphone.length >= 11) {
                PRouter.route(requireActivity(), "/userCenter/bindPhone")
            }else{
                PRouter.route(requireActivity(), "/userCenter/bindPhoneNew")
            }
        }

        // Checked loads the "night" skin and saves DARK_MODE; unchecked restores the default theme
        // and saves NORMAL_MODE. Each branch also sets the label text.
        cbDark.setOnCheckedChangeListener { buttonView, isChecked ->
            LogUtil.d("cbDark---> $isChecked")
            if (isChecked) {
                tvDarkMode.text = "正常模式"
                SkinCompatManager.getInstance().loadSkin("night", 1);
                DarkModeManager.saveDarkMode(DarkModeManager.DARK_MODE)
            } else {
                tvDarkMode.text = "黑夜模式"
                SkinCompatManager.getInstance().restoreDefaultTheme()
                DarkModeManager.saveDarkMode(DarkModeManager.NORMAL_MODE)
            }
        }
        // The listener is attached first, so this assignment fires it whenever the saved mode
        // differs from the checkbox's layout state, reapplying the skin and saving the same mode
        // again.
        cbDark.isChecked = DarkModeManager.isDarkMode()
    }

    private fun openVipNoble(isVip: Boolean) {
        // Both branches build the same route with type 5 and differ only in pageVipLevel, 1 or 0.
        val postcard =
            if (isVip)
                ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt(
                    "type",
                    5
                )
                    .withInt(
                        "pageVipLevel",
                        1
                    )
            else
                ARouter.getInstance().build("/userCenter/VipNobleActivity").withInt(
                    "type",
                    5
                )
                    .withInt(
                        "pageVipLevel", 0
                    )
        PRouter.route(context, postcard)
    }

    private fun openFansFollow(type: Int) {
        // type is passed through unchanged from the llFollow and llFans clicks.
        val postcard = ARouter.getInstance().build("/userCenter/FansFollow")
            .withInt("type", type)
        PRouter.route(context, postcard)
    }

    override fun initData(argments: Bundle?) {

    }

    /**
     * loadUserInfo() and loadCoin() run on every resume, not just on first display.
     */
    override fun onResume() {
        super.onResume()
        // Both results come back through the observers set in observeLiveData, so the header and
        // coin text update when those observers fire, not here.
        viewModel.loadUserInfo()
        viewModel.loadCoin()
    }

    fun refreshUserInfo() {
        // Cleared on every refresh because the bannerLiveData() observer only appends. Without this, each
        // delivery would stack another copy of the banners.
        bannerList.clear()

        val userInfo = UserInfoManager.getUserInfo()
        // Banners are requested on every refresh. refreshUserInfo runs from both the user-info
        // observer and setUserVisibleHint, so one screen visit may request banners more than once.
        viewModel?.loadBanner()

        userInfo?.let {
            // mContext!! throws if the fragment has no context. The font asset is loaded anew on
            // each refresh and applied only to the two count fields.
            val typeface = Typeface.createFromAsset(mContext!!.assets, "DINCond-Bold.otf")
            tvFollowNumber.typeface = typeface
            tvFansNumber.typeface = typeface
            tvName.text = it.nickname
            tvSign.text = it.sign
            tvFollowNumber.text = it.concern
            tvFansNumber.text = it.fans
            val imageUrl = it.avatar
            ImageLoader.with(context).load(imageUrl).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(ivAvatar)

            val medalUrl = it.medals.img

            // TextUtils.isEmpty treats both null and empty as empty, and either one hides the
            // medal overlay; otherwise the overlay loads the URL and autoplays it.
            if (TextUtils.isEmpty(medalUrl)) {
                ivAvatarMask.visibility = View.GONE
            } else {
                ivAvatarMask.visibility = View.VISIBLE
                ivAvatarMask.loadNet(medalUrl)
                ivAvatarMask.setAutoPlay(true)
            }
        }


        // Once hasTipBind is true in the app-config preferences, this block is skipped and
        // clTipBind keeps whatever visibility it already has. This class never writes that flag.
        if (!SpUtil.getInstance(SPConstant.AppConfig.spName).getBoolean("hasTipBind", false)) {
            val userInfo = UserInfoManager.getUserInfo()
            val cellphone = userInfo?.cellphone
            if (cellphone != null && cellphone.length >= 11) {
                clTipBind.visibility = View.GONE
            }else{
                clTipBind.visibility = View.VISIBLE
            }
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible refreshes the header from the cached user at once, without waiting for
        // a new load.
        if (isVisibleToUser){
            refreshUserInfo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

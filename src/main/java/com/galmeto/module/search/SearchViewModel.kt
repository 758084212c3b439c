/*
 * Sends search-tab requests through the inherited repo and uid and hands out the results two ways.
 * Hot anchors go through LiveData; search and follow results go through one listener each, and
 * setting a listener replaces the previous one. Request errors are shown as a toast of their
 * message.
 */
package com.galmeto.module.search

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.LiveModel
import com.example.basebean.bean.SearchModel
import com.quararen.toast.ToastUtil
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import io.reactivex.disposables.Disposable

/** The search tab: hot anchors, search by keyword, following a result, entering a room. */
class SearchViewModel(application: Application, bundle: Bundle?) : HomeSubPageViewModel(application, bundle) {

    interface SearchResultListener {
        fun onSearchResult(data: List<SearchModel>)
    }

    interface FollowResultListener {
        fun onFollowResult(searchModel: SearchModel, position: Int, type: SearchActivity.Type)
    }

    private val hotAnchors = MutableLiveData<List<LiveModel>>()
    private var searchResultListener: SearchResultListener? = null
    private var followResultListener: FollowResultListener? = null
    /**
     * Only the search request is kept, so only it can be cancelled.
     */
    private var searchCall: Disposable? = null

    fun hotAnchorLiveData(): LiveData<List<LiveModel>> = hotAnchors

    fun setSearchResultListener(listener: SearchResultListener) {
        searchResultListener = listener
    }

    fun setFollowResultListener(listener: FollowResultListener) {
        followResultListener = listener
    }

    fun loadHotAnchors() {
        repo.liveList(uid, "rm").subscribe({ hotAnchors.value = it }, { ToastUtil.show(getApplication<Application>(), it.message) })
    }

    fun search(keyword: String) {
        // Cancelling first means that when keywords come quickly, only the last keyword's results
        // reach the listener.
        resetSearch()
        searchCall = repo.search(uid, keyword)
            .subscribe({ searchResultListener?.onSearchResult(it) }, { ToastUtil.show(getApplication<Application>(), it.message) })
    }

    /** Drops a search still on its way, so its answer no longer replaces what is shown. */
    fun resetSearch() {
        searchCall?.dispose()
        searchCall = null
    }

    fun follow(searchModel: SearchModel, position: Int, type: SearchActivity.Type) {
        // A result without a uid throws here before any request is sent. Position and type are
        // passed back unchanged so the caller can update that row.
        repo.follow(uid, searchModel.uid!!)
            .subscribe({ followResultListener?.onFollowResult(searchModel, position, type) }, { ToastUtil.show(getApplication<Application>(), it.message) })
    }
}

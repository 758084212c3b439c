package com.galmeto.module.search

/** The search kinds: a search by keyword, or the recommended users. */
class SearchActivity {
    enum class Type { SearchType, SearchRecommendType }
}

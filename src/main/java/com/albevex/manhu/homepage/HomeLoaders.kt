/*
 * Fills the home fragment's banner and recommend lists. loadBooks fetches one page of series,
 * appends it, and hands each id to the fragment's thumbnail and detail callbacks. The fetch
 * functions swap a book for its detailed copy and refresh the views.
 */
package com.albevex.manhu.homepage

import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.HttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The home page's loaders: load on Dispatchers.IO, fetch on Main; lists and views change on Main.

/** Three series, one per banner indicator. */
suspend fun loadBannerBooks(fragment: HomePageFragment) = loadBooks(
    "/api/v1/series?page=0&size=3", fragment.bannerBooks, fragment::getSeriesThumbnail, fragment::getSeriesDetail
)

suspend fun fetchSeriesDetail(seriesId: String, fragment: HomePageFragment) {
    if (!fetchDetailInto(fragment.bannerBooks, seriesId)) return
    fragment.bannerAdapter.notifyDataSetChanged()
    // The indicator index wraps the pager position, e.g. item 7 with 3 banner books gives 1.
    fragment.updateIndicator(fragment.binding.vpBanner.currentItem % fragment.bannerBooks.size)
    fragment.startBannerAutoScroll()
}

suspend fun loadRecommendBooks(fragment: HomePageFragment) = loadBooks(
    "/api/v1/series?page=0&size=12", fragment.recommendBooks,
    fragment::getRecommendSeriesThumbnail, fragment::getRecommendSeriesDetail
)

suspend fun fetchRecommendSeriesDetail(seriesId: String, fragment: HomePageFragment) {
    if (!fetchDetailInto(fragment.recommendBooks, seriesId)) return
    fragment.recommendBookAdapter.notifyDataSetChanged()
    fragment.refreshRecentUpdates()
    fragment.refreshFeaturedSections()
}

private suspend fun loadBooks(path: String, books: MutableList<BookItemBean>, thumbnail: (String) -> Unit, detail: (String) -> Unit) {
    // getJson runs on the caller's dispatcher; a failed request returns with the list untouched.
    val page = HttpUtil.getJson(path) ?: return
    val loaded = HttpUtil.seriesOf(page).map(BookItemBean::fromSeries)
    // All books are added before any callback runs, so each callback finds every book of the batch
    // in the list.
    withContext(Dispatchers.Main) {
        books.addAll(loaded)
        loaded.forEach {
            thumbnail(it.id)
            detail(it.id)
        }
    }
}

private suspend fun fetchDetailInto(books: MutableList<BookItemBean>, seriesId: String): Boolean {
    val series = withContext(Dispatchers.IO) { HttpUtil.getJson("/api/v1/series/$seriesId") } ?: return false
    val detail = BookItemBean.fromSeries(series)
    // replaceAll keeps positions and replaces every entry with that id. True is returned whenever
    // the request succeeded, even if no entry matched.
    books.replaceAll { if (it.id == seriesId) detail else it }
    return true
}

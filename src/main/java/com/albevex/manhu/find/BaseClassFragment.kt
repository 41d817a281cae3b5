/*
 * One tab of series books in a three-column grid, loaded from the server page by page as the list
 * reaches its bottom; the type argument chooses the query. isLoading allows one request at a time,
 * page records the last page that loaded, and isLastPage stops further paging.
 */
package com.albevex.manhu.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.albevex.manhu.comic.ComicDetailActivity
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.HttpUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaseClassFragment : Fragment() {

    private lateinit var classBookAdapter: ClassBookAdapter
    private var page = 0
    private var isLastPage = false
    private var isLoading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        classBookAdapter = ClassBookAdapter(requireActivity(), emptyList(), { book ->
            ComicDetailActivity.start(requireContext(), book)
        })
        return RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = classBookAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // RecyclerView also calls onScrolled after a layout that changes the visible
                    // range, so a first page too short to scroll asks for the next page at once.
                    if (!recyclerView.canScrollVertically(1)) loadPage(page + 1)
                }
            })
            loadPage(0)
        }
    }

    private fun loadPage(pageIndex: Int) {
        // Page 0 is always allowed when no load is running; later pages are allowed only until the
        // server reports the last one.
        if (isLoading || (pageIndex > 0 && isLastPage)) return
        isLoading = true
        // The type must be 0 to 4; anything else throws.
        val query = QUERIES[requireArguments().getInt(ARG_TYPE)]
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                // Type 1 on page 1 requests /api/v1/series?page=1&size=12&sort=created.
                HttpUtil.getJson("/api/v1/series?page=$pageIndex&size=$PAGE_SIZE$query")
            }
            // Cleared before the null check, so a failed request leaves page unchanged and the
            // next scroll retries the same index.
            isLoading = false
            if (result == null) return@launch
            val books = HttpUtil.seriesOf(result).map(BookItemBean::fromSeries)
            page = pageIndex
            // A response without last is taken as the last page.
            isLastPage = result.optBoolean("last", true)
            if (pageIndex == 0) classBookAdapter.updateData(books) else classBookAdapter.addData(books)
        }
    }

    companion object {
        private const val ARG_TYPE = "type"
        private const val PAGE_SIZE = 12

        /** 0 全部, 1 新作, 2 热门, 3 完结, 4 更新. */
        private val QUERIES = listOf("", "&sort=created", "&sort=views", "&status=ENDED", "&sort=updated")

        fun newInstance(type: Int) = BaseClassFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }
}

/*
 * Builds the home screen: a banner carousel, a three-column recommended grid, a recent-updates
 * list, and two horizontal featured rows. initView assigns the adapters, sets spacing decorations
 * and click handlers, then starts coroutines that run loadBannerBooks and loadRecommendBooks on
 * the IO dispatcher, passing this fragment to them. The fragment's public callbacks write cover
 * URLs into the shared bannerBooks and recommendBooks lists and notify the matching adapter. The
 * recent-update and featured sections are always drawn from recommendBooks and return early while
 * it is empty. Banner auto-scroll is a Main-dispatcher loop held in bannerJob and cancelled in
 * onDestroyView.
 */
package com.albevex.manhu.homepage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.albevex.manhu.R
import com.albevex.manhu.ad.AdUtil
import com.albevex.manhu.base.EngineFragment
import com.albevex.manhu.base.throttleClick
import com.albevex.manhu.comic.BannerViewPagerAdapter
import com.albevex.manhu.comic.ComicDetailActivity
import com.albevex.manhu.comic.RecommendBookAdapter
import com.albevex.manhu.comic.bean.BookItemBean
import com.albevex.manhu.comic.utils.DisplayUtils
import com.albevex.manhu.databinding.FragmentHomepageBinding
import com.albevex.manhu.mine.FavoriteListActivity
import com.albevex.manhu.splash.SerialConfig
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomePageFragment : EngineFragment<FragmentHomepageBinding>(R.layout.fragment_homepage) {

    // 存储 Banner 轮播图数据
    val bannerBooks: MutableList<BookItemBean> = mutableListOf()
    // 存储推荐书籍数据
    val recommendBooks: MutableList<BookItemBean> = mutableListOf()


    // 自定义适配器
    lateinit var bannerAdapter: BannerViewPagerAdapter
    lateinit var recommendBookAdapter: RecommendBookAdapter
    lateinit var recentUpdateAdapter: RecentUpdateAdapter
    private lateinit var maleFeaturedAdapter: FeaturedCardAdapter
    private lateinit var femaleFeaturedAdapter: FeaturedCardAdapter
    /**
     * Holds the ViewPager2 position reduced modulo bannerBooks.size, as last set by
     * onPageSelected.
     */
    private var currentBannerIndex = 0
    /**
     * startBannerAutoScroll cancels any job held here before storing the new one, so this field
     * tracks at most one scroll loop.
     */
    private var bannerJob: Job? = null
    /**
     * refreshRecentUpdates picks a fresh random selection only when this list is empty or a new
     * selection is forced.
     */
    private val recentUpdateItems = mutableListOf<RecentUpdateItem>()
    /**
     * Seeded with the construction time, so shuffles and generated descriptions differ between
     * fragment instances.
     */
    private val randomGenerator = Random(System.currentTimeMillis())

    /**
     * Every lateinit adapter is assigned before getBannerData and getRecommendData start loading.
     * Reading an unassigned lateinit throws.
     */
    override fun initView() {
        initBanner()
        initHomeTabs()
        // 初始化推荐书籍列表
        recommendBookAdapter = RecommendBookAdapter(recommendBooks) { book ->
            // 点击事件处理
            android.util.Log.d("HomePageFragment", "点击了推荐书籍: ${book.name}")
            ComicDetailActivity.start(requireContext(), book)
        }

        recentUpdateAdapter = RecentUpdateAdapter(recentUpdateItems) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }

        maleFeaturedAdapter = FeaturedCardAdapter(mutableListOf()) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }

        femaleFeaturedAdapter = FeaturedCardAdapter(mutableListOf()) { book ->
            ComicDetailActivity.start(requireContext(), book)
        }

        binding.rvRemBookList.apply {
            layoutManager = GridLayoutManager(context, 3) // 3列网格布局
            adapter = recommendBookAdapter
            // 添加项目间距
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // The offsets spread the spacing evenly across three columns. With spacing 24
                    // px: column 0 gets 0/16, column 1 gets 8/8 and column 2 gets 16/0
                    // (left/right). Each inner gap is therefore 16+8 = 24 px, and the outer edges
                    // stay flush.
                    val spacing = DisplayUtils.dp2px(context, 8f).toInt()
                    val position = parent.getChildAdapterPosition(view)
                    // A view that is being removed has no adapter position, so no offsets are set
                    // for it.
                    if (position == RecyclerView.NO_POSITION) return
                    val column = position % 3
                    outRect.left = column * spacing / 3
                    outRect.right = spacing - (column + 1) * spacing / 3
                    // Only rows after the first get a top gap, so the first row sits flush with
                    // the top.
                    if (position >= 3) outRect.top = spacing
                }
            })
        }

        binding.rvRecentUpdates.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = recentUpdateAdapter
        }

        // One pixel value shared by both featured rows.
        val horizontalSpace = DisplayUtils.dp2px(requireContext(), 12f).toInt()
        binding.rvManBookList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = maleFeaturedAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    // Only items before the last get a right gap. With two items, lastIndex is 1,
                    // so only position 0 is padded. With an empty adapter, lastIndex is -1 and the
                    // range is empty.
                    val lastIndex = (adapter?.itemCount ?: 0) - 1
                    if (position in 0 until lastIndex) outRect.right = horizontalSpace
                }
            })
        }

        binding.rvWomanBookList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = femaleFeaturedAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Same last-item rule as the male row.
                    val position = parent.getChildAdapterPosition(view)
                    val lastIndex = (adapter?.itemCount ?: 0) - 1
                    if (position in 0 until lastIndex) outRect.right = horizontalSpace
                }
            })
        }

        // This "more" button reshuffles the grid in place rather than opening another screen.
        binding.tvRecommendMore.throttleClick {
            refreshRecommendBooks()
        }
        // The safe cast makes the click do nothing when the host is not MainActivity.
        binding.tvNewMore.throttleClick {
            (activity as? com.albevex.manhu.splash.MainActivity)?.switchToFindPage(1)
        }
        binding.tvManMore.throttleClick {
            (activity as? com.albevex.manhu.splash.MainActivity)?.switchToFindPage(3)
        }
        binding.tvWomanMore.throttleClick {
            (activity as? com.albevex.manhu.splash.MainActivity)?.switchToFindPage(4)
        }
        getRecommendData()
        // The feed ad is requested only when adFlag is exactly 1.
        if (SerialConfig.adFlag == 1) {
            AdUtil.requestFeedsAd(requireActivity(), binding.feedContainer)
        }

    }

    private fun initHomeTabs() {
        binding.tabDaily.throttleClick {
            RankingActivity.start(requireActivity())
        }
        binding.tabRanking.throttleClick {
            PaihingActivity.start(requireActivity())
        }
        binding.tabBookshelf.throttleClick {
            FavoriteListActivity.start(requireContext())
        }
    }

    /**
     * Left empty because loading is started from initView.
     */
    override fun initData() {
    }

    private fun initBanner() {
        // 初始化 Banner 适配器
        bannerAdapter = BannerViewPagerAdapter(bannerBooks) { imageView, book ->
            // 这里处理点击事件
            ComicDetailActivity.start(requireActivity(), book)
        }

        // 设置 ViewPager2 适配器
        binding.vpBanner.adapter = bannerAdapter

        // 设置页面切换监听
        binding.vpBanner.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Guards the modulo below against a division by zero. With three books, position 4
                // maps to index 1.
                if (bannerBooks.isNotEmpty()) {
                    // 计算真实位置（对于循环轮播有用）
                    currentBannerIndex = position % bannerBooks.size
                    updateIndicator(currentBannerIndex)
                }
            }
        })
        getBannerData()
    }

    private fun getBannerData() {
        // Starts on Main, then switches to IO for loadBannerBooks, with the fragment passed as its
        // target.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadBannerBooks(this@HomePageFragment)
            }
        }
    }




    /**
     * Every banner book whose id matches gets the same thumbnail URL from SerialConfig. The
     * adapter is notified once per match, so an unknown id changes nothing and notifies nothing.
     */
    fun getSeriesThumbnail(seriesId: String) {
        val thumbnailUrl = SerialConfig.thumbnailUrl(seriesId)

        android.util.Log.d("HomePageFragment", "设置封面URL: $thumbnailUrl for seriesId: $seriesId")

        // 找到对应的书籍并更新其coverUrl
        bannerBooks.filter { it.id == seriesId }.forEach { book ->
            book.coverUrl = thumbnailUrl
            android.util.Log.d("HomePageFragment", "已更新书籍 ${book.name} 的封面URL: $thumbnailUrl")

            // 通知适配器数据变化
            bannerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs fetchSeriesDetail in a new Main-dispatcher coroutine, passing the fragment along.
     */
    fun getSeriesDetail(seriesId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            fetchSeriesDetail(seriesId, this@HomePageFragment)
        }
    }

    /**
     * There are only three dots. With two books, the third dot is GONE. With more than three
     * books, indexes 3 and above highlight no dot.
     */
    fun updateIndicator(index: Int) {
        // 3个指示器视图，根据 banner 数量动态调整
        val indicators = listOf(
            binding.indicator1,
            binding.indicator2,
            binding.indicator3
        )

        indicators.forEachIndexed { i, view ->
            // 只显示有对应 banner 的指示器
            if (i < bannerBooks.size) {
                view.visibility = View.VISIBLE
                if (i == index) {
                    view.setBackgroundResource(R.drawable.circle_7d_r7)
                    view.alpha = 1.0f
                } else {
                    view.setBackgroundResource(R.drawable.circle_white_r7)
                    view.alpha = 0.5f
                }
            } else {
                // 隐藏多余的指示器
                view.visibility = View.GONE
            }
        }
    }


    /**
     * 开始自动轮播
     */
    fun startBannerAutoScroll() {
        // 取消之前的任务
        bannerJob?.cancel()

        // 启动新的轮播任务
        bannerJob = CoroutineScope(Dispatchers.Main).launch {
            // The delay is a cancellation point, so cancelling bannerJob ends the loop between
            // pages.
            while (isActive) {
                delay(3000) // 每3秒切换一次
                if (bannerBooks.isNotEmpty()) {
                    // The page index only grows; onPageSelected's modulo maps it back onto a book
                    // index.
                    val nextItem = binding.vpBanner.currentItem + 1
                    binding.vpBanner.setCurrentItem(nextItem, true)
                }
            }
        }
    }

    /**
     * 停止自动轮播
     */
    private fun stopBannerAutoScroll() {
        bannerJob?.cancel()
        bannerJob = null
    }

    /**
     * The loop reads binding, so it is stopped together with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 页面销毁时停止轮播
        stopBannerAutoScroll()
    }

// ============================================
// 推荐书籍相关
// ============================================

    private fun getRecommendData() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                loadRecommendBooks(this@HomePageFragment)
            }
        }
    }

    /**
     * Same matching-by-id update as getSeriesThumbnail, applied to recommendBooks and
     * recommendBookAdapter instead.
     */
    fun getRecommendSeriesThumbnail(seriesId: String) {
        val thumbnailUrl = SerialConfig.thumbnailUrl(seriesId)

        android.util.Log.d("HomePageFragment", "设置推荐封面URL: $thumbnailUrl for seriesId: $seriesId")

        recommendBooks.filter { it.id == seriesId }.forEach { book ->
            book.coverUrl = thumbnailUrl
            android.util.Log.d("HomePageFragment", "已更新推荐书籍 ${book.name} 的封面URL: $thumbnailUrl")

            recommendBookAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs fetchRecommendSeriesDetail in a new Main-dispatcher coroutine.
     */
    fun getRecommendSeriesDetail(seriesId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            fetchRecommendSeriesDetail(seriesId, this@HomePageFragment)
        }
    }


    fun refreshRecentUpdates(forceNewSelection: Boolean = false) {
        if (recommendBooks.isEmpty()) return

        // A fresh selection takes up to three shuffled books. Otherwise each existing item is
        // re-pointed at the book with the same id in recommendBooks, keeping its old book when
        // that id is gone.
        val updates = if (forceNewSelection || recentUpdateItems.isEmpty()) {
            recommendBooks.shuffled(randomGenerator)
                .take(3)
                .map { book -> createRecentUpdateItem(book) }
        } else {
            recentUpdateItems.map { existing ->
                val updatedBook = recommendBooks.firstOrNull { it.id == existing.book.id }
                    ?: existing.book
                // The copy keeps updateDesc. Passing "" to buildViewDesc always yields a new
                // random view count.
                existing.copy(
                    book = updatedBook,
                    chapterTitle = "第${updatedBook.viewCount}话",
                    viewDesc = buildViewDesc("")
                )
            }
        }

        recentUpdateAdapter.submitList(updates)
    }

    /**
     * The chapter title embeds viewCount as the episode number, and the view text is derived from
     * that same viewCount.
     */
    private fun createRecentUpdateItem(book: BookItemBean): RecentUpdateItem {
        return RecentUpdateItem(
            book = book,
            chapterTitle = "第${book.viewCount}话",
            updateDesc = buildUpdateDesc(),
            viewDesc = buildViewDesc(book.viewCount)
        )
    }

    private fun buildUpdateDesc(): String {
        // Produces either 1 to 9 hours or 1 to 2 days, because nextInt's upper bound is exclusive.
        return if (randomGenerator.nextBoolean()) {
            "更新于${randomGenerator.nextInt(1, 10)}小时前"
        } else {
            "更新于${randomGenerator.nextInt(1, 3)}天前"
        }
    }

    /**
     * Text that already contains 万 is returned trimmed. A number is formatted to one decimal with
     * 万, so "12.34" becomes "12.3万" (the decimal separator follows the locale). Anything
     * unparseable is replaced by a random value from 15.0 up to, but not including, 35.0.
     */
    private fun buildViewDesc(raw: String): String {
        val trimmed = raw.trim()
        val numeric = trimmed.toFloatOrNull()
            ?: (randomGenerator.nextInt(15, 35) + randomGenerator.nextDouble()).toFloat()
        return if (trimmed.contains("万")) trimmed else String.format(
            java.util.Locale.getDefault(),
            "%.1f万",
            numeric
        )
    }



    fun refreshFeaturedSections(forceNewSelection: Boolean = false) {
        if (recommendBooks.isEmpty()) return
        // Books are shuffled when forced or when there are at least four; otherwise their order is
        // kept. With three books: male gets the first two and female gets the third. With two
        // books, secondSlice is empty, so both rows show the same two books.
        val source = if (forceNewSelection || recommendBooks.size >= 4) {
            recommendBooks.shuffled(randomGenerator)
        } else {
            recommendBooks
        }
        val maleList = source.take(2)
        val secondSlice = source.drop(2).take(2)
        val femaleList = if (secondSlice.isEmpty()) recommendBooks.takeLast(2) else secondSlice

        maleFeaturedAdapter.submitItems(maleList)
        femaleFeaturedAdapter.submitItems(femaleList)
    }

    // 随机换一批推荐书籍
    private fun refreshRecommendBooks() {
        if (recommendBooks.isEmpty()) return
        // Shows up to six books, or fewer when the list is shorter. shuffled returns a new list,
        // so recommendBooks keeps its order.
        val newSelection = recommendBooks.shuffled(randomGenerator).take(6)
        recommendBookAdapter.updateData(newSelection)
    }

}

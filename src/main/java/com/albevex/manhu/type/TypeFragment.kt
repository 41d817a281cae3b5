/*
 * A 3x3 drag-and-drop jigsaw. Nine shuffled piece views are scattered at random positions over a
 * container, above an empty grid of slot views. When a dragged piece is released with its center
 * over its own empty cell, the cell shows the piece's image, the floating view is removed and the
 * progress count goes up. Sizes are only known after layout, so cellSize, the slots and the pieces
 * are all set in a posted callback, and checkAndPlacePiece does nothing while cellSize is still 0.
 * Restarting rebuilds everything and, when adFlag is 1, runs only after a reward ad succeeds.
 */
package com.albevex.manhu.type

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.Toast
import com.albevex.manhu.R
import com.albevex.manhu.ad.AdUtil
import com.albevex.manhu.base.EngineFragment
import com.albevex.manhu.base.throttleClick
import com.albevex.manhu.databinding.FragmentTypeBinding
import com.albevex.manhu.splash.SerialConfig
import kotlin.random.Random

class TypeFragment : EngineFragment<FragmentTypeBinding>(R.layout.fragment_type) {

    /**
     * Shuffled, so it sets the order in which floating views are added; views added later stack
     * above earlier ones.
     */
    private val puzzlePieces = mutableListOf<PuzzlePiece>()
    /**
     * Filled in the posted layout callback, so every entry is null until then. A slot whose
     * drawable is null counts as an empty cell.
     */
    private val gridSlots = Array(3) { Array<ImageView?>(3) { null } }
    
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL. MOVE and UP events from any
     * other piece are ignored while one drag is active.
     */
    private var draggedPiece: PuzzlePiece? = null
    private var draggedView: ImageView? = null
    /**
     * Touch position inside the piece view at ACTION_DOWN, in the view's own coordinates, so the
     * piece keeps its grip point while it moves.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Goes up only on a correct placement; reaching 9 means the puzzle is complete.
     */
    private var placedCount = 0

    /**
     * The correct cell comes from the index, e.g. index 5 gives row 1, column 2. The view is
     * non-null only while the piece is floating.
     */
    data class PuzzlePiece(
        val index: Int,
        val correctRow: Int,
        val correctCol: Int,
        var currentRow: Int = -1,
        var currentCol: Int = -1,
        var isPlaced: Boolean = false,
        var view: ImageView? = null
    )

    override fun initView() {
        initPuzzlePieces()
        setupPuzzleGrid()
        setupButtons()
        updateProgress()
    }

    override fun initData() {
    }

    private fun initPuzzlePieces() {
        puzzlePieces.clear()
        for (i in 0..8) {
            // Row-major mapping, e.g. i = 7 gives row 7 / 3 = 2 and column 7 % 3 = 1.
            val correctRow = i / 3
            val correctCol = i % 3
            puzzlePieces.add(PuzzlePiece(i, correctRow, correctCol))
        }
        puzzlePieces.shuffle()
    }

    /**
     * Clears both the grid and the container, so calling it again rebuilds all slots and pieces.
     * The preview ImageView goes in at index 0, beneath every piece, and gets no image here.
     */
    private fun setupPuzzleGrid() {
        val grid = binding.gridPuzzle
        val container = binding.layoutPuzzleArea
        grid.removeAllViews()
        container.removeAllViews()
        
        // 添加底层图片视图
        val previewImage = ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // 将预览图添加到最底层
        container.addView(previewImage, 0)
        // Deferred until layout so that the container's width and height are real, not 0.
        container.post {
            val containerWidth = container.width
            val containerHeight = container.height

            // Integer division, e.g. a 900x1200 container gives 300, and a 1000-wide one gives 333
            // with a 999-pixel grid, so the grid is always an exact multiple of cellSize.
            cellSize = minOf(containerWidth, containerHeight) / 3

            val fixedGridSize = cellSize * 3
            val lp = grid.layoutParams
            lp.width = fixedGridSize
            lp.height = fixedGridSize
            grid.layoutParams = lp

            for (row in 0..2) {
                for (col in 0..2) {
                    val slot = ImageView(requireContext()).apply {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setPadding(1, 1, 1, 1)

                        layoutParams = GridLayout.LayoutParams().apply {
                            width = cellSize
                            height = cellSize
                            rowSpec = GridLayout.spec(row, 1f)
                            columnSpec = GridLayout.spec(col, 1f)
                        }
                    }
                    grid.addView(slot)
                    gridSlots[row][col] = slot
                }
            }

            // Pieces are absolutely positioned children of the container, not of the grid, and
            // they are created in shuffled order.
            puzzlePieces.forEach { piece ->
                val pieceView = ImageView(requireContext()).apply {
                    setImageResource(getPieceResourceId(piece.index))
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    layoutParams = ViewGroup.LayoutParams(cellSize, cellSize)

                    // 随机位置
                    val randomX =
                        if (containerWidth > cellSize) (Random.nextInt(0, containerWidth - cellSize).toFloat()) else 0f
                    val randomY =
                        if (containerHeight > cellSize) (Random.nextInt(
                            0,
                            containerHeight - cellSize
                        ).toFloat()) else 0f

                    x = randomX
                    y = randomY

                    // 设置触摸监听
                    setOnTouchListener { v, event ->
                        handlePieceTouch(piece, v as ImageView, event)
                    }
                }

                piece.view = pieceView
                container.addView(pieceView)
            }
        }
    }

    private fun handlePieceTouch(
        piece: PuzzlePiece,
        pieceView: ImageView,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false for a placed piece lets the gesture go past it.
                if (piece.isPlaced) return false

                draggedPiece = piece
                draggedView = pieceView
                offsetX = event.x
                offsetY = event.y

                // 提升图片视觉效果
                pieceView.bringToFront()
                pieceView.alpha = 0.8f
                pieceView.elevation = 10f
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (draggedPiece == piece && draggedView == pieceView) {
                    // 计算新位置，确保在容器内
                    val container = pieceView.parent as? ViewGroup ?: return false
                    // event.x is relative to the moving view, so the delta from the grip point is
                    // added, e.g. x 100, offset 40, event.x 55 gives 115.
                    val newX = pieceView.x + event.x - offsetX
                    val newY = pieceView.y + event.y - offsetY

                    // Without coerceAtLeast(0), a piece larger than its container would make
                    // coerceIn's max fall below its min, and coerceIn would throw.
                    val maxX = (container.width - pieceView.width).coerceAtLeast(0)
                    val maxY = (container.height - pieceView.height).coerceAtLeast(0)

                    pieceView.x = newX.coerceIn(0f, maxX.toFloat())
                    pieceView.y = newY.coerceIn(0f, maxY.toFloat())
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (draggedPiece == piece && draggedView == pieceView) {
                    // 恢复视觉效果
                    pieceView.alpha = 1f
                    pieceView.elevation = 0f

                    // 检查是否拖到正确位置
                    checkAndPlacePiece(piece, pieceView)

                    draggedPiece = null
                    draggedView = null
                    return true
                }
            }
        }
        return false
    }

    private fun checkAndPlacePiece(piece: PuzzlePiece, pieceView: ImageView) {
        // True before the first layout callback, and dividing by a zero cellSize would then fail.
        if (cellSize <= 0) return

        val grid = binding.gridPuzzle
        val gridLocation = IntArray(2)
        // Screen coordinates put the grid and the floating piece in one space, even though they
        // have different parents.
        grid.getLocationOnScreen(gridLocation)

        val pieceLocation = IntArray(2)
        pieceView.getLocationOnScreen(pieceLocation)
        val pieceCenterX = pieceLocation[0] + pieceView.width / 2
        val pieceCenterY = pieceLocation[1] + pieceView.height / 2

        val gridLeft = gridLocation[0]
        val gridTop = gridLocation[1]
        val gridRight = gridLeft + grid.width
        val gridBottom = gridTop + grid.height

        // The ranges are inclusive, so a center exactly on the right or bottom edge gives index 3,
        // which is coerced to 2. For example, gridLeft 50, cellSize 300 and center x 700 give
        // column 2.
        if (pieceCenterX in gridLeft..gridRight && pieceCenterY in gridTop..gridBottom) {
            val column = ((pieceCenterX - gridLeft) / cellSize).coerceIn(0, 2)
            val row = ((pieceCenterY - gridTop) / cellSize).coerceIn(0, 2)

            // 检查目标格子是否为空
            val targetSlot = gridSlots[row][column]
            // A drop on an occupied cell is ignored silently. A drop on a wrong empty cell only
            // shows a toast.
            if (targetSlot != null && targetSlot.drawable == null) {
                // 检查是否放在正确位置
                if (row == piece.correctRow && column == piece.correctCol) {
                    placePieceInSlot(piece, pieceView, targetSlot, row, column, true)
                } else {
                    Toast.makeText(requireContext(), "位置不正确", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun placePieceInSlot(
        piece: PuzzlePiece,
        pieceView: ImageView,
        slotView: ImageView,
        row: Int,
        column: Int,
        isCorrectPosition: Boolean
    ) {
        // 只有正确位置才允许吸附
        if (!isCorrectPosition) {
            return
        }

        // 正确位置：可以吸附到格子中
        // 从原父容器移除
        (pieceView.parent as? ViewGroup)?.removeView(pieceView)

        // 在格子中显示拼图块
        slotView.setImageResource(getPieceResourceId(piece.index))

        // 更新状态
        piece.isPlaced = true
        piece.currentRow = row
        piece.currentCol = column
        piece.view = null
        placedCount++
        updateProgress()

        if (placedCount == 9) {
            Toast.makeText(requireContext(), "恭喜完成拼图！", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getPieceResourceId(index: Int): Int {
        // Indices outside 0..8 fall back to the first image.
        return when (index) {
            0 -> R.mipmap.pin1
            1 -> R.mipmap.pin2
            2 -> R.mipmap.pin3
            3 -> R.mipmap.pin4
            4 -> R.mipmap.pin5
            5 -> R.mipmap.pin6
            6 -> R.mipmap.pin7
            7 -> R.mipmap.pin8
            8 -> R.mipmap.pin9
            else -> R.mipmap.pin1
        }
    }

    private fun updateProgress() {
        binding.tvProgress.text = "已放置 $placedCount/9"
    }

    private fun setupButtons() {
        binding.btnRestart.throttleClick {
            // With an ad required, the restart runs only on onSuccess; on failure the current
            // puzzle stays as it is.
            if (SerialConfig.adFlag == 1) {
                // 先请求激励广告
                AdUtil.requestRewardAd(requireActivity(), object : AdUtil.AdListener {
                    override fun onSuccess() {
                        // 广告播放成功后再进行重置
                        restartPuzzle()
                    }

                    override fun onFailure() {
                    }
                })
            } else {
                // 不需要广告直接重置
                restartPuzzle()
            }
        }

        binding.btnNext.throttleClick {
            nextPuzzle()
        }
    }

    /**
     * Resets the pieces, empties the current slots, then reshuffles and rebuilds. The new slot
     * views replace the gridSlots entries only when the posted callback runs, and cellSize keeps
     * its old value until then.
     */
    fun restartPuzzle() {
        // 重置所有拼图块
        placedCount = 0
        puzzlePieces.forEach { piece ->
            piece.isPlaced = false
            piece.currentRow = -1
            piece.currentCol = -1
            piece.view = null
        }

        // 清空格子
        gridSlots.forEach { row ->
            row.forEach { slot ->
                slot?.setImageDrawable(null)
            }
        }

        initPuzzlePieces()
        setupPuzzleGrid()
        updateProgress()
    }

    private fun nextPuzzle() {
        // Reuses the restart path, so the same image set is shuffled again.
        restartPuzzle()
        Toast.makeText(requireContext(), "下一张功能待实现", Toast.LENGTH_SHORT).show()
    }

    /**
     * Stays 0 until the first posted layout callback runs, and drop checks are skipped until it is
     * positive.
     */
    private var cellSize = 0
}

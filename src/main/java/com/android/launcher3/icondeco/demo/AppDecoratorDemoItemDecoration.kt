/*
 * Adds spacing around the cells of a grid with spanCount columns: half the horizontal space
 * between columns, the full space at the outer edges, and vertical space that separates the rows.
 */
package com.android.launcher3.icondeco.demo

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class AppDecoratorDemoItemDecoration(
    private val spanCount: Int,
    private val verticalSpace: Int,
    private val horizontalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // NO_POSITION (-1) gives column -1 and row 0, so such a view gets middle-column sides and
        // first-row spacing.
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        // Outer columns get the full space on their outer edge, half space between columns
        if (column == 0) {
            outRect.left = horizontalSpace
            outRect.right = horizontalSpace / 2
        } else if (column == spanCount - 1) {
            outRect.left = horizontalSpace / 2
            outRect.right = horizontalSpace
        } else {
            outRect.left = horizontalSpace / 2
            outRect.right = horizontalSpace / 2
        }
        // Only the first row gets top space, because each row's bottom space already separates it
        // from the next row.
        if (position / spanCount == 0) {
            outRect.top = verticalSpace
            outRect.bottom = verticalSpace
        } else {
            outRect.bottom = verticalSpace
        }
    }
}

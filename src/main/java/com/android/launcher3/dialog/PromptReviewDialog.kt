/*
 * Shows a non-cancelable, transparent-window dialog where the user picks a rating from one to five
 * stars by touching or dragging across the root view. It then reports the rating to a listener via
 * review now, or simply closes via later. onViewCreated tags the five star views with their rank
 * and, once the view is laid out, records their hit rects in the same order. The root touch
 * listener maps each down, move and up point onto those rects, and checkReviewStarByTouch selects
 * stars and updates star.
 */
package com.android.launcher3.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.llp.launcher.R
import androidx.core.view.ViewCompat

class PromptReviewDialog : DialogFragment() {

    private lateinit var tvLater: TextView
    private lateinit var tvReviewNow: TextView
    private val reviewStarList = arrayListOf<View>()
    private val reviewStarRectList = arrayListOf<Rect>()
    /**
     * Stays 0 until a touch lands on a star; this is the value passed to onReviewStar, so pressing
     * review now with no prior touch sends 0.
     */
    private var star = 0
    private val starTouchListener = View.OnTouchListener { _, event ->
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> checkReviewStarByTouch(
                event
            )
        }
        // Returning true consumes each event, so the root keeps receiving MOVE and UP after DOWN
        // and a drag can change the rating.
        true
    }

    fun checkReviewStarByTouch(event: MotionEvent) {
        var index = 0
        // Scans backward, so if rects overlap the higher star wins; the index is 1-based, e.g. a
        // hit on the rect at position 2 gives index 3.
        for (i in reviewStarRectList.size - 1 downTo 0) {
            val rect = reviewStarRectList.getOrNull(i)
            if (rect?.contains(
                    event.x.toInt(),
                    event.y.toInt()
                ) == true
            ) {
                index = i + 1
                break
            }
        }
        // A touch outside every star, or on the star already chosen, changes nothing, so dragging
        // off the row keeps the last rating.
        if (index == 0 || index == star) {
            return
        }
        for (v in reviewStarList) {
            // Views without an Int tag are skipped; e.g. index 3 selects tags 1 to 3 and deselects
            // 4 and 5.
            val tag: Int = v.tag as? Int ?: continue
            v.isSelected = tag <= index
        }
        star = index
        // index is nonzero here, so any chosen star enables this button.
        tvReviewNow.isEnabled = star > 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back and outside touches cannot close it; only the two buttons call dismiss.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_prompt_review_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvLater = view.findViewById(R.id.tv_later)
        tvLater.setOnClickListener {
            // 关闭dialog
            dismiss()
        }
        tvReviewNow = view.findViewById(R.id.tv_review_now)
        tvReviewNow.setOnClickListener {
            // The listener is called before dismiss; if none was set, the dialog only closes.
            dialogListener?.onReviewStar(star)
            dismiss()
        }

        // Tags give each star its rank, and the add order makes rect position i match star i+1.
        val v1 = view.findViewById<View>(R.id.v_star1)
        v1.tag = 1
        reviewStarList.add(v1)
        val v2 = view.findViewById<View>(R.id.v_star2)
        v2.tag = 2
        reviewStarList.add(v2)
        val v3 = view.findViewById<View>(R.id.v_star3)
        v3.tag = 3
        reviewStarList.add(v3)
        val v4 = view.findViewById<View>(R.id.v_star4)
        v4.tag = 4
        reviewStarList.add(v4)
        val v5 = view.findViewById<View>(R.id.v_star5)
        v5.tag = 5
        reviewStarList.add(v5)
        // Star hit rects are only valid once the view has been laid out
        if (!ViewCompat.isLaidOut(view) || view.isLayoutRequested) {
            // Removes itself after the first layout, so rects are captured once and not refreshed
            // if the stars move later.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    reviewStarRectList.clear()
                    for (child in reviewStarList) {
                        val outRect = Rect()
                        // getHitRect gives the child's bounds in its parent's coordinates, which
                        // are compared with touch points on the root view.
                        child.getHitRect(outRect)
                        reviewStarRectList.add(outRect)
                    }
                }
            })
        } else {
            reviewStarRectList.clear()
            for (child in reviewStarList) {
                val outRect = Rect()
                child.getHitRect(outRect)
                reviewStarRectList.add(outRect)
            }
        }

        // Until the rects are captured the list is empty, so touches select nothing.
        view.setOnTouchListener(starTouchListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setDialogListener(dialogListener: DialogListener) {
        this.dialogListener = dialogListener
    }

    private var dialogListener: DialogListener? = null

    /**
     * 结果回调
     */
    interface DialogListener {
        fun onReviewStar(star: Int)
    }

    companion object {

        @JvmStatic
        fun newInstance(): PromptReviewDialog {
            return PromptReviewDialog()
        }
    }

}

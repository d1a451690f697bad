/*
 * Stand-in for meow-bottom-navigation's MeowBottomNavigation (the library is not served): a working
 * bottom bar built in code. Items are added as Model(id, icon); show(id) marks one item selected
 * (its icon lifts out of the bar in a filled circle); tapping an item that is not selected selects
 * it and then calls the click listener with its Model, as the library does.
 */
package com.etebarian.meowbottomnavigation

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

class MeowBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    class Model(var id: Int, var icon: Int)

    private val models = ArrayList<Model>()
    private val cells = ArrayList<ImageView>()
    private val bar = LinearLayout(context)
    private var selectedId = -1
    private var onClickedListener: (Model) -> Unit = {}

    private val barHeight = dp(56)
    private val lift = dp(18)

    init {
        bar.orientation = LinearLayout.HORIZONTAL
        bar.setBackgroundColor(Color.WHITE)
        bar.elevation = dp(8).toFloat()
        bar.clipChildren = false
        clipChildren = false
        minimumHeight = barHeight + lift
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM))
    }

    fun add(model: Model) {
        models.add(model)
        val cell = ImageView(context)
        cell.setImageResource(model.icon)
        cell.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val pad = dp(14)
        cell.setPadding(pad, pad, pad, pad)
        cell.contentDescription = "item ${model.id}"
        cell.setOnClickListener {
            if (model.id != selectedId) {
                show(model.id)
                onClickedListener(model)
            }
        }
        // Each item takes an equal share of the bar; its icon sits in a square the bar's height.
        val slot = FrameLayout(context)
        slot.clipChildren = false
        slot.addView(cell, LayoutParams(barHeight, barHeight, Gravity.CENTER))
        bar.addView(slot, LinearLayout.LayoutParams(0, barHeight, 1f))
        cells.add(cell)
        refresh()
    }

    fun show(id: Int) {
        if (models.none { it.id == id }) return
        selectedId = id
        refresh()
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickedListener = listener
    }

    private fun refresh() {
        for (i in models.indices) {
            val cell = cells[i]
            val selected = models[i].id == selectedId
            cell.isSelected = selected
            if (selected) {
                val circle = GradientDrawable()
                circle.shape = GradientDrawable.OVAL
                circle.setColor(ACCENT)
                cell.background = circle
                cell.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                cell.animate().translationY(-lift.toFloat()).setDuration(200).start()
            } else {
                cell.background = null
                cell.setColorFilter(IDLE, PorterDuff.Mode.SRC_IN)
                cell.animate().translationY(0f).setDuration(200).start()
            }
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    private companion object {
        // The colours are fixed because this stub reads no mbn_ layout attributes, which the
        // library uses to set its colours.
        val ACCENT = Color.rgb(0x1E, 0x63, 0xB5)
        val IDLE = Color.rgb(0x60, 0x60, 0x60)
    }
}

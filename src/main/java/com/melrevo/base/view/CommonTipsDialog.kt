/*
 * A titleless dialog with a title, a content text and two buttons, set up through chained setters
 * that each return the dialog. The window background is made transparent so the layout's own
 * background shows, and the width is fixed at 80% of the screen with the height following the
 * content. Each button dismisses the dialog and then runs the action stored by setCancel or
 * setConfirm; until set, the actions do nothing.
 */
package com.melrevo.base.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.melrevo.qingquvideo.R

/**
 * Requires a non-null Context: ctx!! throws NullPointerException on null.
 */
class CommonTipsDialog(ctx: Context?) : Dialog(ctx!!) {

    private val titleView: TextView
    private val contentView: TextView
    private val cancelView: TextView
    private val confirmView: TextView
    private var cancelAction: () -> Unit = {}
    private var confirmAction: () -> Unit = {}

    init {
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common_tips)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // E.g. a 1080 px wide screen gives an 864 px wide dialog.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView = findViewById<TextView>(R.id.common_tips_title)!!
        contentView = findViewById<TextView>(R.id.common_tips_content)!!
        cancelView = findViewById<TextView>(R.id.common_tips_cancel)!!
        confirmView = findViewById<TextView>(R.id.common_tips_confirm)!!
        cancelView.setOnClickListener {
            dismiss()
            cancelAction()
        }
        confirmView.setOnClickListener {
            dismiss()
            confirmAction()
        }
    }

    /**
     * Overrides Dialog.setTitle to fill and show the layout's own title view instead of the window
     * title removed in init.
     */
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
        titleView.visibility = View.VISIBLE
    }

    fun setContent(content: String): CommonTipsDialog {
        contentView.text = content
        return this
    }

    fun setContentSpannableString(content: SpannableString): CommonTipsDialog {
        contentView.text = content
        // LinkMovementMethod lets ClickableSpans in the text respond to taps.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    fun setCancel(text: String, action: () -> Unit): CommonTipsDialog {
        cancelView.text = text
        cancelAction = action
        return this
    }

    fun setConfirm(text: String, action: () -> Unit): CommonTipsDialog {
        confirmView.text = text
        confirmAction = action
        return this
    }

    fun setCancelTextColor(color: String): CommonTipsDialog {
        // Takes a color string such as "#FF8800"; Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        cancelView.setTextColor(Color.parseColor(color))
        return this
    }

    fun setDialogCanceledOnTouchOutside(cancel: Boolean): CommonTipsDialog {
        setCanceledOnTouchOutside(cancel)
        return this
    }
}

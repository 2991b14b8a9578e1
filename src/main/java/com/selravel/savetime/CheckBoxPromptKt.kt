package com.selravel.savetime

import android.view.View
import android.widget.CheckBox
import androidx.annotation.CheckResult
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.R
import com.selravel.savetime.DialogUtil.applyColor
import com.selravel.savetime.DialogUtil.checkArgs
import com.selravel.savetime.DialogUtil.getString
import com.selravel.savetime.DialogUtil.resolveColor

/** Shows a checkbox prompt with the given text. */
fun MaterialDialog.checkBoxPrompt(
  @StringRes textRes: Int = 0,
  text: String? = null,
  checked: Boolean = false,
  onChecked: ((Boolean) -> Unit)?
): MaterialDialog {
  checkArgs("checkBoxPrompt", text, textRes)
  // Without a buttons layout the prompt is skipped, but the dialog is still returned.
  A().buttonsLayout?.checkBoxPrompt?.apply {
    visibility = View.VISIBLE
    // A non-null text takes precedence over textRes.
    this.text = text ?: getString(this@checkBoxPrompt, textRes)
    isChecked = checked
    // The listener is attached after isChecked is set, so the initial value does not invoke
    // onChecked.
    setOnCheckedChangeListener { _, isChecked ->
      onChecked?.invoke(isChecked)
    }
    applyColor(
        context = this@checkBoxPrompt.B(),
        attr = R.attr.md_color_content
    )
    this@checkBoxPrompt.n()?.let { this.typeface = it }
    // colors[0] is the widget color. It becomes the fallback when the unchecked color does not
    // resolve.
    val colors = resolveColors(attrs = intArrayOf(
        R.attr.md_color_widget,
        R.attr.md_color_widget_unchecked
    ))
    setTint(
        resolveColor(
            context = this@checkBoxPrompt.B(),
            attr = colors[1],
            fallback = colors[0]
        )
    )
  }
  return this
}

/** Gets the checkbox prompt. */
@CheckResult
fun MaterialDialog.getCheckBoxPrompt(): CheckBox {
  // Throws IllegalStateException instead of returning null when there is no buttons layout.
  return A().buttonsLayout?.checkBoxPrompt
      ?: error("The dialog does not have an attached buttons layout.")
}

/** Returns true if the checkbox prompt is checked. */
@CheckResult
fun MaterialDialog.isCheckPromptChecked(): Boolean {
  return getCheckBoxPrompt().isChecked
}

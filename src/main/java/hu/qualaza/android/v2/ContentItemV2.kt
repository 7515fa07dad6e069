/*
 * Builds a compound row widget from a layout holding a label, a read-only value, an editable
 * field, a switch, start and end icons and an error text. Every method looks up its views by id on
 * each call instead of caching them. The init block reads the styled attributes once to set the
 * label, the header background, the switch, the icons, the layout mode and whether the row is in
 * edit mode. From then on isEditText decides whether setValue and getValue use the editable field
 * or the value text. Switch changes reach the lambda from setCheckerChange through
 * onCheckedChanged, while setError swaps the root background and toggles the error text for
 * validation and for the empty-field watcher.
 */
package hu.qualaza.android.v2

import android.content.Context
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import hu.qualaza.android.R

class ContentItemV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs), CompoundButton.OnCheckedChangeListener {

    /**
     * Callback for switch changes; until setCheckerChange is called it stays null and changes are
     * dropped.
     */
    private var listener: ((Checked: Boolean) -> Unit?)? = null
    /**
     * Chooses whether values go to the editable field or to the read-only value text; it is set
     * from the attribute or by useAsEditText and is never reset to false.
     */
    private var isEditText = false
    /**
     * When false, isValid returns true without looking at any field.
     */
    var required = false

    init {
        inflate(context, R.layout.widget_content_item, this)

        // Attributes are read by fixed position in the ContentItem styleable array, so those
        // positions must match the declared attribute order; the finally block recycles the array
        // even if a lookup throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ContentItem)
        try {
            val labelId = a.getResourceId(8, 0)
            val valueText = a.getString(10)
            // Defaults to content_item_header, so the root background is set unless the attribute
            // resolves to 0.
            val header = a.getResourceId(0, R.drawable.content_item_header)
            val showCheckBox = a.getBoolean(1, false)
            val defaultChecked = a.getBoolean(2, false)
            isEditText = a.getBoolean(3, false)
            required = a.getBoolean(9, false)
            val errorTextId = a.getResourceId(5, 0)
            val iconId = a.getResourceId(4, 0)
            val wrapBoth = a.getBoolean(7, false)

            if (labelId > 0) {
                val label = findViewById<TextView>(R.id.label)
                label.text = context.getString(labelId)
            }

            if (header > 0) {
                val root = findViewById<LinearLayout>(R.id.root)
                root.setBackgroundResource(header)
            }

            // A missing value attribute leaves the value text empty instead of null.
            findViewById<TextView>(R.id.value).text = valueText ?: ""
            findViewById<TextView>(R.id.value).visible(isEditText.not())

            if (showCheckBox) {
                setupCheckBox(defaultChecked)
            }

            findViewById<EditText>(R.id.edittext).visible(isEditText)
            if (isEditText) {
                // The field's current text is kept in its tag as the original. The watcher flags
                // an error only when the field becomes empty and that original was not: "abc"
                // cleared to "" shows the error, but an original of "" never does. setValue
                // doesn't update this tag.
                findViewById<EditText>(R.id.edittext).tag = findViewById<EditText>(R.id.edittext).text.toString()
                findViewById<EditText>(R.id.edittext).onChange { target ->
                    val original = findViewById<EditText>(R.id.edittext).tag
                    if (original != null) {
                        setError(target.isEmpty() && (original as String).isNotEmpty())
                    }
                }
            }

            if (errorTextId > 0) {
                findViewById<TextView>(R.id.error_text).setText(errorTextId)
            }
            if (iconId > 0) {
                findViewById<ImageView>(R.id.end_icon).setImageResource(iconId)
                findViewById<ImageView>(R.id.end_icon).visibility = View.VISIBLE
            }

            if (wrapBoth) {
                // The label gets zero width with weight 1, so it fills the space left after the
                // value and the edit field wrap their content.
                findViewById<TextView>(R.id.label).layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply{ gravity = Gravity.CENTER_VERTICAL }
                findViewById<TextView>(R.id.value).layoutParams =LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply{ gravity = Gravity.CENTER_VERTICAL }
                findViewById<EditText>(R.id.edittext).layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply{ gravity = Gravity.CENTER_VERTICAL }
            }
        } finally {
            a.recycle()
        }
    }

    /**
     * Switches to edit mode after construction, with the same original-text capture and
     * empty-field watcher as the init block.
     */
    fun useAsEditText() {
        isEditText = true
        findViewById<EditText>(R.id.edittext).visible(isEditText)
        if (isEditText) {
            findViewById<EditText>(R.id.edittext).tag = findViewById<EditText>(R.id.edittext).text.toString()
            findViewById<EditText>(R.id.edittext).onChange { target ->
                val original = findViewById<EditText>(R.id.edittext).tag
                if (original != null) {
                    setError(target.isEmpty() && (original as String).isNotEmpty())
                }
            }
        }
    }

    /**
     * Sets the initial state before attaching this class as listener, so that value isn't reported
     * to the callback.
     */
    fun setupCheckBox(checked: Boolean) {
        findViewById<Switch>(R.id.switcher).visible(true)
        findViewById<Switch>(R.id.switcher).isChecked = checked
        findViewById<Switch>(R.id.switcher).setOnCheckedChangeListener(this)
    }

    fun setLabel(text: String) {
        findViewById<TextView>(R.id.label).text = text
    }

    /**
     * Only recolours the label: primary colour when selected, grey otherwise.
     */
    fun isSelected(selected: Boolean) {
        if (selected) {
            findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            findViewById<TextView>(R.id.label).setTextColor(ContextCompat.getColor(context, R.color.cc_gray))
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        listener?.invoke(isChecked)
    }

    fun setCheckerChange(onChange: (Checked: Boolean) -> Unit) {
        this.listener = onChange
    }

    fun setChecked(isChecked: Boolean) {
        // Nothing happens when the switch already has the requested state.
        if (findViewById<Switch>(R.id.switcher).isChecked != isChecked) {
            //detach the listener so the programmatic change is not reported to it
            findViewById<Switch>(R.id.switcher).setOnCheckedChangeListener(null)
            findViewById<Switch>(R.id.switcher).isChecked = isChecked
            findViewById<Switch>(R.id.switcher).setOnCheckedChangeListener(this)
        }
    }

    fun setValueColor(color: Int) {
        findViewById<TextView>(R.id.value).setTextColor(color)
    }

    /**
     * A null text is ignored and the current value stays.
     */
    fun setValue(text: String?) {
        text?.let {
            if (isEditText) {
                findViewById<EditText>(R.id.edittext).setText(it, TextView.BufferType.EDITABLE)
            } else {
                findViewById<TextView>(R.id.value).text = it
            }
        }
    }

    /**
     * Reads from the same view that setValue writes to and trims whitespace, so "  a " returns
     * "a".
     */
    fun getValue(): String {
        return if (isEditText) {
            findViewById<EditText>(R.id.edittext).text.toString().trim()
        } else {
            findViewById<TextView>(R.id.value).text.toString().trim()
        }
    }

    /**
     * In edit mode the number itself is written as text, so 5 shows "5"; otherwise it is taken as
     * a string resource id, and 0 is skipped.
     */
    fun setValue(text: Int) {
        if (isEditText) {
            setValue("$text")
        } else if (text != 0) {
            findViewById<TextView>(R.id.value).text = context.getString(text)
        }
    }

    fun underLineValue(underLine: Boolean) {
        if (underLine) {
            findViewById<TextView>(R.id.value).paintFlags = findViewById<TextView>(R.id.value).paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            // Replaces all paint flags with anti-aliasing alone instead of clearing only the
            // underline bit.
            findViewById<TextView>(R.id.value).paintFlags = Paint.ANTI_ALIAS_FLAG
        }
    }

    /**
     * Blank input marks the error, but a passing result leaves any earlier error showing;
     * clearError removes it.
     */
    fun isValid(): Boolean {
        if (required.not()) {
            return true;
        }
        //TODO: maybe cheeck from textview
        val text = findViewById<EditText>(R.id.edittext).text

        // Only the editable field is checked, even when the row shows the read-only value.
        return when {
            text.trim().isBlank() -> {
                setError(true)
                false
            }
            else -> true
        }
    }

    fun getEditText(): EditText {
        return findViewById<EditText>(R.id.edittext)
    }

    fun setInputType(type: Int) {
        findViewById<EditText>(R.id.edittext).inputType = type
        // The password transformation is added only when type equals this constant exactly; any
        // other value keeps the current transformation.
        if (type == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            findViewById<EditText>(R.id.edittext).transformationMethod = PasswordTransformationMethod()
        }
    }

    fun focus() {
        findViewById<EditText>(R.id.edittext).requestFocus()
        // After 300 ms the cursor is moved to the end of the current text.
        findViewById<EditText>(R.id.edittext).postDelayed({
            findViewById<EditText>(R.id.edittext).setSelection(findViewById<EditText>(R.id.edittext).text.length)
        }, 300)
    }

    fun isChecked(): Boolean {
        return findViewById<Switch>(R.id.switcher).isChecked
    }

    /**
     * Sets the message from a string resource before showing the error state.
     */
    fun showError(error: Int) {
        findViewById<TextView>(R.id.error_text).setText(error)
        setError(true)
    }

    fun clearError() {
        setError(false)
    }

    fun setStartIcon(icon: Int) {
        findViewById<ImageView>(R.id.start_icon).setImageResource(icon)
        findViewById<ImageView>(R.id.start_icon).visibility = View.VISIBLE
    }

    /**
     * Clearing always restores the default header drawable, even if the init block applied a
     * different header attribute.
     */
    fun setError(error: Boolean) {
        if (error) {
            findViewById<LinearLayout>(R.id.root).setBackgroundResource(R.drawable.content_item_header_red)
            findViewById<TextView>(R.id.error_text).visible(true)
        } else {
            findViewById<LinearLayout>(R.id.root).setBackgroundResource(R.drawable.content_item_header)
            findViewById<TextView>(R.id.error_text).visible(false)
        }
    }

    fun setErrorText(text: String) {
        findViewById<TextView>(R.id.error_text).text = text
    }
}

/*
 * Describes a screen part that records a camera-check result as form input and shows it through
 * ScreenCamCheckViewHolder. The Boolean result enters only through update, keyed by inputId, and
 * value reads it back with the same key. create builds the view holder, and bind hands it this
 * part with the inherited input event listener.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenCamCheckViewHolder

/**
 * Serializable object representing Cam Check screen part.
 *
 */
data class CamCheckPart(
        override val id: String = "",
        override val bgColor: DynamicColor? = defaultFallbackColor,
        override val inputId: String? = null,
        val margins: Margins = defaultMargins,
        val startButtonText: String = "",
        val successAccessibilityLabel: String = "",
        val errorLabel: String = "",
        val enabledIcon: RemoteImage = RemoteImage(),
        val disabledIcon: RemoteImage = RemoteImage(),
        private var camDetected: Boolean = false
) : InputPart() {

    @Transient
    override val viewType = 164351

    /**
     * Changes this instance in place and returns it. Other keys and non-Boolean values are
     * ignored. When inputId is null, no key can match, so camDetected stays false.
     */
    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        if (key == inputId && value is Boolean) {
            camDetected = value
        }
        return this
    }

    override fun value(key: String): Any? {
        return if (key == inputId) camDetected else null
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return ScreenCamCheckViewHolder.create(parent)
    }

    /**
     * This is a hard cast, so the holder must come from create or a ClassCastException is thrown.
     */
    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as ScreenCamCheckViewHolder).setup(this, inputEventListener)
    }

    companion object {
        val defaultMargins = Margins(0, 0, 45, 45)
    }
}

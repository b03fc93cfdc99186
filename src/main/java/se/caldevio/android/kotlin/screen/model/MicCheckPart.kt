/*
 * Describes a microphone check on a screen: icons, labels, bar colours and a timeout, plus the
 * loudest amplitude received so far. Float values sent through update under this part's inputId
 * raise the stored peak, and value reads it back. create builds the view holder, and bind hands it
 * this part and inputEventListener. Padding is a separate plain holder of four side insets.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.Transient
import kotlin.math.max
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.ui.viewholder.ScreenMicCheckViewHolder

data class MicCheckPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    override val inputId: String? = null,
    val margins: Margins = defaultMargins,
    val timeOut: Long = DEFAULT_TIMEOUT,
    val icon: RemoteImage = RemoteImage(),
    val disabledIcon: RemoteImage = RemoteImage(),
    val successIndicatorIcon: RemoteImage = RemoteImage(),
    val errorIndicatorIcon: RemoteImage = RemoteImage(),
    val lowLabel: XMLAttributedText = XMLAttributedText.EMPTY,
    val highLabel: XMLAttributedText = XMLAttributedText.EMPTY,
    val successLabel: String = "",
    val errorLabel: String = "",
    val activeBarColors: List<DynamicColor> = emptyList(),
    val inactiveBarColor: DynamicColor = defaultInactiveBarColor,
    private var maxAmplitude: Float = 0f
) : InputPart() {

    @Transient
    override val viewType = 164350

    // Keeps the peak amplitude reported for this input.
    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        // Other keys and non-Float values are ignored. Example: a peak of 0.4 becomes 0.7 after
        // update(inputId, 0.7f), and stays 0.7 after a later 0.2f.
        if(key == inputId && value is Float) {
            maxAmplitude = max(maxAmplitude, value)
        }
        // The same instance is returned, changed in place rather than copied.
        return this
    }

    /**
     * Returns 0f until a Float arrives, and null for any other key.
     */
    override fun value(key: String): Float? {
        return if (key == this.inputId) {
            this.maxAmplitude
        } else {
            null
        }
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        ScreenMicCheckViewHolder.create(parent)

    override fun bind(viewHolder: RecyclerView.ViewHolder) =
        (viewHolder as ScreenMicCheckViewHolder).setup(this, inputEventListener)
    companion object {
        const val DEFAULT_TIMEOUT = 10000L
        val defaultMargins = Margins(0,0,20,20)
        val defaultInactiveBarColor = DynamicColor(ColorReference.surfaceBgSecondary)
    }
}

data class Padding(val top: Int = 0, val bottom: Int = 0, val leading: Int = 0, val trailing: Int = 0)

/*
 * Models an image-upload field on a screen and keeps a mutable list of upload states, one per
 * image key, with the newest first. Upload states for this part's inputId arrive through update,
 * and value then reports only the context of each successful upload. validate hands the base
 * validation a null value, so the configured LongInputValidators run without the list. bind sets
 * up the ImageUploadViewHolder made by create with this part and its listeners. UploadedImageState
 * subtypes are read and written by Gson through a factory keyed on a "type" field.
 */
package se.caldevio.android.kotlin.screen.model

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.screen.model.validation.ValidatablePart
import se.caldevio.android.kotlin.screen.model.validation.ValidationResult
import se.caldevio.android.kotlin.screen.ui.viewholder.ImageUploadViewHolder
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

data class ImageUploadInputPart(
    override val id: String = "",
    override val bgColor: DynamicColor? = ScreenPart.defaultFallbackColor,
    val margins: Margins = defaultMargins,
    override val inputId: String = "",
    val images: List<Image>? = null,
    val uploadButton: UploadButton? = null,
    val cellProperty: CellProperty = defaultCellProperty,
    val maxUploads: Int = DEFAULT_MAX_UPLOADS,

    val validators: List<InputValidator.LongInputValidator>? = null,
    @Transient
    override var isValid: Boolean = true,
    @Transient
    override var isDirty: Boolean = false,
    @Transient
    override var isTouched: Boolean = false
) : ValidatablePart() {
    companion object {
        const val DEFAULT_MAX_UPLOADS = 0
        val defaultMargins = Margins(0, 0, 0, 0)
        /**
         * The default cell has zero size, zero corner radius, zero spacing and zero padding.
         */
        val defaultCellProperty = CellProperty(Size(0, 0), 0f, 0, Padding(0, 0, 0, 0))
    }

    // Keeps one state per image key; a new state replaces the old one and moves to the front
    override fun update(key: String, value: Any?, isToggle: Boolean): InputPart {
        if (inputId == key) {
            // A value that is not an UploadedImageState fails the safe cast and is ignored,
            // leaving the list unchanged.
            val state = value as? UploadedImageState
            @Suppress("MoveVariableDeclarationIntoWhen")
            if (state != null) {
                when (state) {
                    is UploadedImageState.Deleted -> {
                        // Deleted only removes the state with that key; an unknown key leaves the
                        // list as it was.
                        uploadedImages.indexOfFirst { it.key == state.key }
                            .let { if (it > -1) uploadedImages.removeAt(it) }
                    }
                    else -> {
                        uploadedImages.indexOfFirst { it.key == state.key }
                            .let { if (it > -1) uploadedImages.removeAt(it) }
                        // Example: with the list [A Uploading, B Success], a new A Success removes
                        // A at index 0 and inserts it at 0, giving [A Success, B Success]; a new
                        // key C gives [C, A, B].
                        uploadedImages.add(0, state)
                    }
                }
            }

        }

        // The same instance is returned with its list changed in place, so callers holding this
        // part see the new states.
        return this
    }

    override fun value(key: String): Any? {
        if (key == inputId)
            // Uploading and Failed states are skipped, so this gives an empty list until an upload
            // succeeds and keeps the newest-first order; any other key gives null.
            return uploadedImages.filterIsInstance<UploadedImageState.Success>()
                .map { it.uploadedImage.context }
        else return null
    }

    override fun validate(inputId: String?, value: Any?, isSubmit: Boolean): ValidationResult {
        // The incoming value is dropped and null is passed to the base validation instead.
        return super.validate(inputId, null, isSubmit)
    }

    override val inputValidators: List<InputValidator>
        get() = validators ?: emptyList()

    @Transient
    override val viewType: Int = 103

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder =
        ImageUploadViewHolder.Companion.create(parent)

    override fun bind(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? ImageUploadViewHolder)?.setup(
            this,
            inputEventListener,
            actionListener
        )
    }

    /**
     * Declared in the class body rather than the constructor, so it is left out of the data
     * class's equals, hashCode and toString, and copy() starts a new empty list.
     */
    val uploadedImages = arrayListOf<UploadedImageState>()

    @Keep
    data class Image(val image: RemoteImage)

    @Keep
    data class UploadButton(
        val endpoint: Endpoint = Endpoint(),
        val uploadIcon: RemoteImage? = null,
        val uploadText: XMLAttributedText = defaultUploadText,
        val uploadingText: XMLAttributedText = defaultUploadingText,
        val uploadingFailedText: XMLAttributedText = defaultUploadingFailedText,
        val uploadRetryText: XMLAttributedText = defaultUploadRetryText,
        val backgroundColor: DynamicColor? = null,
        val borderColor: DynamicColor? = null,
        val uploadIconSize: Size = defaultUploadIconSize,
        val clearable: Boolean = false,
        val uploadClickedTracker: CustomStructuredEvent? = null,
        val uploadInitiatedTracker: CustomStructuredEvent? = null,
        val uploadCancelledTracker: CustomStructuredEvent? = null,
        val uploadDoneTracker: CustomStructuredEvent? = null,
        val uploadRetryClickedTracker: CustomStructuredEvent? = null,
        val uploadFailedTracker: CustomStructuredEvent? = null
    ) {
        companion object {
            val defaultUploadText = XMLAttributedText.EMPTY
            val defaultUploadingText = XMLAttributedText.EMPTY
            val defaultUploadingFailedText = XMLAttributedText.EMPTY
            val defaultUploadRetryText = XMLAttributedText.EMPTY
            /**
             * The upload icon is 32 by 32 unless the config sets another size.
             */
            val defaultUploadIconSize = Size(32, 32)
        }
    }

    @Keep
    data class Endpoint(val url: String = "", val body: Any? = null)

    @Keep
    data class CellProperty(
        val size: Size,
        val cornerRadius: Float,
        val spacing: Int,
        val padding: Padding
    )

    /**
     * context is the object that value() returns for each successful upload.
     */
    data class UploadedImage(val file: File, val context: Any?)

    @Keep
    sealed class UploadedImageState(val key: String, val inputId: String) {
        class Uploading(val file: File, key: String, inputId: String) :
            UploadedImageState(key, inputId)

        class Failed(val file: File, key: String, inputId: String, val httpCall: FlexHttpCall) :
            UploadedImageState(key, inputId)

        class Success(
            val uploadedImage: UploadedImage,
            val previewUrl: String? = null,
            key: String,
            inputId: String
        ) : UploadedImageState(key, inputId)

        /**
         * Unlike the other subtypes, this constructor takes inputId before key, so positional
         * callers must keep that order.
         */
        class Deleted(inputId: String, key: String) : UploadedImageState(key, inputId)

        companion object {
            /**
             * Each subtype is written with a "type" field holding its label, and when read back,
             * that label picks which subclass to build.
             */
            fun gsonFactory(): RuntimeTypeAdapterFactory<UploadedImageState> =
                RuntimeTypeAdapterFactory.of(UploadedImageState::class.java, "type")
                    .registerSubtype(Uploading::class.java, "uploading")
                    .registerSubtype(Success::class.java, "success")
                    .registerSubtype(Failed::class.java, "failed")
                    .registerSubtype(Deleted::class.java, "deleted")
        }
    }
}

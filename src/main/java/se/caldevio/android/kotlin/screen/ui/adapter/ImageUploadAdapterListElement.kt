/*
 * Models the items of an image upload list as a sealed hierarchy with three kinds: an upload
 * button, an already stored remote image, and an image whose upload is in progress. Every kind
 * carries a mutable cell property held in the base class, which code holding an item can read or
 * replace after it is built. Because the hierarchy is sealed, a when over its subtypes needs no
 * else branch, and the adapter's view type mapping relies on that.
 */
package se.caldevio.android.kotlin.screen.ui.adapter

import se.caldevio.android.kotlin.common.network.FlexHttpCall
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.Size
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent

/**
 * cellProperty is a var, so it can be replaced on an existing item, and each subclass passes its
 * value up to this base rather than declaring its own.
 */
sealed class ImageUploadAdapterListElement(var cellProperty: ImageUploadInputPart.CellProperty) {
    class UploadButton(
        val inputId: String,
        val endpoint: FlexHttpCall,
        val uploadIcon: RemoteImage?,
        val uploadText: XMLAttributedText,
        val backgroundColor: DynamicColor?,
        val borderColor: DynamicColor?,
        val uploadIconSize: Size,
        val uploadClickedTracker: CustomStructuredEvent?,
        val uploadInitiatedTracker: CustomStructuredEvent?,
        val uploadDoneTracker: CustomStructuredEvent?,
        val uploadFailedTracker: CustomStructuredEvent?,
        val uploadCancelledTracker: CustomStructuredEvent?,
        cellProperty: ImageUploadInputPart.CellProperty,
        val margins: Margins
    ) : ImageUploadAdapterListElement(cellProperty)

    class Image(
        val image: RemoteImage,
        cellProperty: ImageUploadInputPart.CellProperty
    ) : ImageUploadAdapterListElement(cellProperty)

    /**
     * Pairs an upload state with optional texts and tracker events for the uploading, failed and
     * retry phases.
     */
    class UploadImage(
        val uploadImageState: ImageUploadInputPart.UploadedImageState,
        val uploadingText: XMLAttributedText?,
        val uploadingFailedText: XMLAttributedText?,
        val uploadRetryText: XMLAttributedText?,
        val uploadInitiatedTracker: CustomStructuredEvent?,
        val uploadFailedTracker: CustomStructuredEvent?,
        val uploadDoneTracker: CustomStructuredEvent?,
        val uploadRetryTracker: CustomStructuredEvent?,
        val uploadCancelledTracker: CustomStructuredEvent?,
        val clearable: Boolean,
        cellProperty: ImageUploadInputPart.CellProperty
    ) : ImageUploadAdapterListElement(cellProperty)
}

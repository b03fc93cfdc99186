/*
 * Base type for all column items, with a Gson factory that selects the concrete subclass from a
 * JSON "type" field.
 */
package se.caldevio.android.kotlin.screen.model.fivecolumn

import se.caldevio.android.utils.RuntimeTypeAdapterFactory

abstract class ColumnContent {
    companion object {
        /**
         * Each label maps to exactly one subclass, e.g. "radio_button" selects ColumnRadioButton.
         * The factory has to be registered with Gson before any ColumnContent value is parsed, and
         * JSON "type" values must match these labels exactly.
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<ColumnContent> =
            RuntimeTypeAdapterFactory.of(ColumnContent::class.java, "type")
                .registerSubtype(Text::class.java, "text")
                .registerSubtype(Image::class.java,"image")
                .registerSubtype(Button::class.java,"button")
                .registerSubtype(Tag::class.java, "tag")
                .registerSubtype(Badge::class.java, "badge")
                .registerSubtype(Toggle::class.java, "toggle")
                .registerSubtype(ColumnRadioButton::class.java, "radio_button")
                .registerSubtype(ColumnCheckbox::class.java, "checkbox")
                .registerSubtype(UserPortrait::class.java, "user_portrait")
                .registerSubtype(RationedWidthTextPair::class.java, "rationed_width_text_pair")
                .registerSubtype(Shape::class.java, "shape")
                .registerSubtype(ColumnPicker::class.java, "picker")
                .registerSubtype(ColumnDateTimePicker::class.java, "date_time_picker")
    }
}

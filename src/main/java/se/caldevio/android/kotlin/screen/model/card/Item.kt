/*
 * Defines the kinds of rows a card can hold (five-column, map, spacer and divider line), each
 * carrying a string id. Gson picks the concrete subtype from the JSON "type" field through the
 * factory built in the companion object.
 */
package se.caldevio.android.kotlin.screen.model.card

import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.Margins
import se.caldevio.android.kotlin.screen.model.RemoteImage
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.utils.RuntimeTypeAdapterFactory

/**
 * The id in the base constructor is marked transient so that Gson does not see two fields named
 * id, one here and one in the subclass.
 */
sealed class Item(@Transient open val id: String) {

    data class FiveColumn(
        override val id: String,
        val columns: Columns,
        val action: Action? = null,
        val highlightColor: DynamicColor? = null,
        val margins: Margins,
        val minimumHeight: Int? = null,
        var bgColor: DynamicColor? = null
    ) : Item(id)

    class Map(
        override val id: String,
        val visibleMapHeight: Int,
        val gradientHeight: Int,
        val pinImageVerticalOffset: Int,
        val coordinateDelta: Double,
        val lat: Double,
        val lng: Double,
        val pinImage: RemoteImage,
        val action: Action?
    ) : Item(id)

    data class Space(
        override val id: String,
        val height: Int
    ) : Item(id)

    data class Line(
        override val id: String,
        val color: DynamicColor,
        val margins: Margins
    ) : Item(id)

    /**
     * Compares ids only. Map is not a data class and so uses this comparison, while the data
     * subclasses generate their own equals over all properties.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Item -> this.id == other.id
            else -> false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object {
        /**
         * Maps each "type" label to a subtype: for example, {"type":"space","id":"s1","height":8}
         * becomes Space("s1", 8).
         */
        fun gsonFactory(): RuntimeTypeAdapterFactory<Item> =
            RuntimeTypeAdapterFactory
                .of(Item::class.java, "type")
                .registerSubtype(FiveColumn::class.java, "five_column")
                .registerSubtype(Line::class.java, "line")
                .registerSubtype(Space::class.java, "space")
                .registerSubtype(Map::class.java, "map")
    }
}

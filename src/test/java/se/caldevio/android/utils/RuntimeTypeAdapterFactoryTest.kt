/*
 * Checks RuntimeTypeAdapterFactory on a small Shape hierarchy, with gson() registering Circle
 * under the label circle on each factory. A label in the type field picks the subtype on reading
 * and is written back first. An unknown label yields the given default and a listener call, or a
 * JsonParseException when neither is given. A list typed by the abstract Polygon is read through
 * the same field.
 */
package se.caldevio.android.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class RuntimeTypeAdapterFactoryTest {

    abstract class Shape
    /**
     * Defaults on every field make Kotlin generate a no-argument constructor for Gson to use.
     */
    data class Circle(val radius: Int = 0) : Shape()
    /**
     * A singleton, so the unknown case can be checked by identity with assertSame.
     */
    object Unknown : Shape()
    abstract class Polygon : Shape()
    data class Triangle(val side: Int = 0) : Polygon()

    private fun gson(factory: RuntimeTypeAdapterFactory<Shape>): Gson =
        GsonBuilder().registerTypeAdapterFactory(factory.registerSubtype(Circle::class.java, "circle")).create()

    @Test
    fun `the type field picks the subtype, and writing puts it back`() {
        val gson = gson(RuntimeTypeAdapterFactory.of(Shape::class.java, "type"))

        val shape = gson.fromJson("""{"type":"circle","radius":3}""", Shape::class.java)

        assertEquals(Circle(3), shape)
        /**
         * The type field is written ahead of Circle's own fields.
         */
        assertEquals("""{"type":"circle","radius":3}""", gson.toJson(shape, Shape::class.java))
    }

    @Test
    fun `an unknown label gives the default and tells the listener`() {
        val failures = mutableListOf<String?>()
        val factory = RuntimeTypeAdapterFactory.of(
            Shape::class.java, "type",
            RuntimeTypeAdapterFactory.Listener { type, jsonObject -> failures += "$type:${jsonObject?.get("id")}" },
            Unknown
        )

        val shape = gson(factory).fromJson("""{"type":"square","id":"a"}""", Shape::class.java)

        assertSame(Unknown, shape)
        assertEquals(listOf("square:\"a\""), failures)
    }

    @Test(expected = JsonParseException::class)
    fun `without a listener an unknown label is an error`() {
        gson(RuntimeTypeAdapterFactory.of(Shape::class.java, "type")).fromJson("""{"type":"square"}""", Shape::class.java)
    }

    @Test
    fun `an abstract type between the base and its subtypes is read by the type field too`() {
        val gson = gson(RuntimeTypeAdapterFactory.of(Shape::class.java, "type").registerSubtype(Triangle::class.java, "triangle"))

        // The anonymous TypeToken keeps the generic List<Polygon> type for Gson.
        val polygons: List<Polygon> = gson.fromJson("""[{"type":"triangle","side":2}]""", object : TypeToken<List<Polygon>>() {}.type)

        assertEquals(listOf(Triangle(2)), polygons)
    }
}

/*
 * A Gson TypeAdapter that maps JSON null to a null File in both directions and a string to a File
 * built from it.
 */
package se.caldevio.android.kotlin.common.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.File

/**
 * Writes a [File] as its path string and reads it back from one.
 */
class FileTypeAdapter : TypeAdapter<File>() {

    override fun write(out: JsonWriter, value: File?) {
        if (value == null) {
            out.nullValue()
        } else {
            // path is the string the File was built from, relative or absolute as given, so
            // reading it back builds an equal File.
            out.value(value.path)
        }
    }

    override fun read(reader: JsonReader): File? {
        // The null token has to be consumed with nextNull before returning, or the reader would
        // still be positioned on it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return File(reader.nextString())
    }
}

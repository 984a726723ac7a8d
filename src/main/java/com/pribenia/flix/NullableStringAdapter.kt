/*
 * Gson adapter that reads any scalar JSON value as a trimmed String and turns JSON null, blank
 * text, the word "null" in any case, arrays and objects into null.
 */
package com.pribenia.flix

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class NullableStringAdapter : TypeAdapter<String>() {

    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.STRING -> reader.nextString().trim()
            JsonToken.NUMBER -> {
                val v = reader.nextDouble()
                // Whole numbers lose their decimal part, so 3.0 becomes "3" while 2.5 stays "2.5".
                if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
            }
            JsonToken.BOOLEAN -> reader.nextBoolean().toString()

            else -> {
                // Arrays and objects are consumed whole, so the reader stays positioned after
                // them.
                reader.skipValue()
                null
            }
        }.let {
            if (it == null || it.isBlank() || it.equals(
                    "null",
                    ignoreCase = true
                )
            ) null else it
        }
    }

    override fun write(writer: JsonWriter, value: String?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }

}

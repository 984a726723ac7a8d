package com.pribenia.flix

import jsonbind.JsonValueAdapter
import jsonstream.JsonValueReader
import jsonstream.JsonValueToken
import jsonstream.JsonValueWriter

class NullableStringAdapter : JsonValueAdapter<String>() {

    /**
     * Any scalar token becomes a string; arrays and objects are skipped and read as null.
     */
    override fun read(reader: JsonValueReader): String? {
        return when (reader.peek()) {
            JsonValueToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonValueToken.STRING -> reader.nextString().trim()
            JsonValueToken.NUMBER -> {
                val v = reader.nextDouble()
                // Whole numbers drop the fraction: 42.0 becomes "42", while 42.5 stays "42.5".
                if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()
            }
            JsonValueToken.BOOLEAN -> reader.nextBoolean().toString()

            else -> {
                reader.skipValue()
                null
            }
        }.let {
            // Blank text and the literal word null, in any case, also become null.
            if (it == null || it.isBlank() || it.equals(
                    "null",
                    ignoreCase = true
                )
            ) null else it
        }
    }

    override fun write(writer: JsonValueWriter, value: String?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }

}

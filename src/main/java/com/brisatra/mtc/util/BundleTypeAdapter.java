/*
 * A Gson factory that handles Bundle and its subclasses. For those it returns an adapter that
 * writes every key as a JSON field, recursing into nested bundles, and reads a flat object back
 * into string entries. Writing and reading are not symmetric: a number written out comes back as
 * text.
 */
package com.brisatra.mtc.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Lets Gson write a Bundle (such as a push's launch extras) as a JSON object of its keys, and read
 * one back with text values.
 */
public class BundleTypeAdapter implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so Gson's other
        // adapters are used.
        if (!Bundle.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // The unchecked cast holds because the raw type was just checked to be a Bundle.
        return (TypeAdapter<T>) new TypeAdapter<Bundle>() {
            @Override
            public void write(JsonWriter out, Bundle bundle) throws IOException {
                out.beginObject();
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    out.name(key);
                    if (value == null) {
                        out.nullValue();
                    } else if (value instanceof Number) {
                        out.value((Number) value);
                    } else if (value instanceof Boolean) {
                        out.value((Boolean) value);
                    } else if (value instanceof Bundle) {
                        // A nested Bundle becomes a nested JSON object, written through the same
                        // method.
                        write(out, (Bundle) value);
                    } else {
                        // Anything else, such as arrays or parcelables, is written as its toString
                        // text.
                        out.value(value.toString());
                    }
                }
                out.endObject();
            }

            @Override
            public Bundle read(JsonReader in) throws IOException {
                Bundle bundle = new Bundle();
                in.beginObject();
                while (in.hasNext()) {
                    // JsonReader.nextString also accepts numbers, so {"count":3} is read back as
                    // the string "3". A nested object, array, boolean or null value makes
                    // nextString throw IllegalStateException.
                    bundle.putString(in.nextName(), in.nextString());
                }
                in.endObject();
                return bundle;
            }
        };
    }
}

/*
 * Turns a Retrofit request value into a JSON body. The type adapter writes the value through
 * Gson's JSON writer into a string, which is sent as application/json in UTF-8.
 */
package com.melrevo.qingquvideo.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.io.StringWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;

public class MyGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public MyGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        StringWriter writer = new StringWriter();
        // gson.newJsonWriter applies this Gson instance's writer settings, such as null handling,
        // to what the adapter writes.
        adapter.write(gson.newJsonWriter(writer), value);
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), writer.toString());
    }
}

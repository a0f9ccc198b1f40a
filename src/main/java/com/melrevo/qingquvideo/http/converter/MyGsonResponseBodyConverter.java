/*
 * Turns a Retrofit response body into T with Gson. It first reads the whole body into a string so
 * that the text can be parsed twice: once as the CoreResponse envelope to check its result code
 * when validation is on, and then with the target type's adapter.
 */
package com.melrevo.qingquvideo.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.melrevo.qingquvideo.http.ApiException;
import com.melrevo.qingquvideo.http.CoreResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private boolean validateResponseCode;
    private final Gson mGson;
    private final TypeAdapter<T> adapter;

    public MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean validateResponseCode) {
        this.mGson = gson;
        this.adapter = adapter;
        this.validateResponseCode = validateResponseCode;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() consumes the stream, so the second parse below works on this buffered copy.
        String response = value.string();
        if(validateResponseCode){
            CoreResponse coreResponse = mGson.fromJson(response, CoreResponse.class);
            // A non-ok envelope becomes an ApiException carrying the server's code and message,
            // which BaseResponseSubscriber.onError then handles.
            if (!coreResponse.isOk()) {
                value.close();
                throw new ApiException(coreResponse.getCode(), coreResponse.getMsg());
            }
        }

        MediaType contentType = value.contentType();
        // The string is re-encoded with the response's declared charset, or UTF-8 when none is
        // declared, so the reader decodes the same text.
        Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes(charset));
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = mGson.newJsonReader(inputStreamReader);
        try {
            return adapter.read(jsonReader);
        } finally {
            // The body is closed on both success and parse failure.
            value.close();
        }
    }
}

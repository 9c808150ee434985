/*
 * Mirrors a nested response shape: response, then image, then a url string.
 */
package com.alnerex.images.parser;

public class ImagesParser {

    public Response response;

    public class Response {
        public Photo image;
    }

    public class Photo {
        public String url;
    }

}

package com.foxykeep.datadroid.helpers;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Request types and errors of DataUtil.request.
 */
public final class CommunicationHelper {

    public enum REQUEST_TYPE {
        GET, POST
    }

    /**
     * A transport error or an HTTP error status.
     */
    public static class ApiException extends Exception {

        public ApiException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private CommunicationHelper() {
    }

    /**
     * The pairs as a UTF-8 form body.
     */
    public static HttpEntity getEntity(List<NameValuePair> pairs) {
        return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
    }
}

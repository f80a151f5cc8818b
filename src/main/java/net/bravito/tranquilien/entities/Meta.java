/*
 * Response metadata deserialized by Jackson into private fields from the JSON keys named in the
 * annotations. Only etag, success, responseSize and path have getters; the other fields are filled
 * during parsing but not read through this class.
 */
package net.bravito.tranquilien.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Extra keys in the JSON are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Meta implements Serializable {

    @JsonProperty("framework")
    private String _framework;

    @JsonProperty("path")
    private String _path;

    @JsonProperty("etag")
    private String _etag;

    /**
     * A missing key leaves the default false, and a missing int leaves 0.
     */
    @JsonProperty("success")
    private boolean _success;

    @JsonProperty("responseSize")
    private int _responseSize;

    @JsonProperty("method")
    private String _method;

    @JsonProperty("duration")
    private int _duration;

    @JsonProperty("startTime")
    private long _startTime;

    /*
     * Public methods
     */

    public String getEtag() {
        return _etag;
    }

    public boolean isSuccess() {
        return _success;
    }

    public int getResponseSize() {
        return _responseSize;
    }

    public String getPath() {
        return _path;
    }

}

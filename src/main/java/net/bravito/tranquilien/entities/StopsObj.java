/*
 * Top-level JSON response for a stop lookup: a meta block plus a "response" array mapped to Stop
 * objects, with unknown keys ignored.
 */
package net.bravito.tranquilien.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StopsObj implements Serializable {

    @JsonProperty("meta")
    private Meta _meta;

    /**
     * Null if the "response" key is absent from the JSON.
     */
    @JsonProperty("response")
    private List<Stop> _stops;

    public List<Stop> getStops() {
        return _stops;
    }

    public Meta getMeta() {
        return _meta;
    }

}

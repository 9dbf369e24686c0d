/*
 * Jackson-mapped data holder for a page of themes: a start and an end value, a total count kept as
 * text, an insertion-ordered map of Theme objects by key, and a version code. Unknown JSON fields
 * are skipped when reading, null fields are left out when writing, and an instance can be passed
 * around as Serializable.
 */
package com.zendatix.parboti.theme;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * The listed order puts the four named fields first in the output, and versionCode, which is not
 * listed, comes after them. Because versionCode is a primitive int, the NON_NULL rule never drops
 * it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"end", "start", "totalNumber", "themes"})
public class ThemeBucket implements Serializable {

    private final static long serialVersionUID = -8884352703043871101L;

    @JsonProperty("end")
    private String end;
    @JsonProperty("start")
    private String start;
    @JsonProperty("themes")
    private LinkedHashMap<String, Theme> themes;
    @JsonProperty("totalNumber")
    private String totalNumber;
    // Stays 0 when the JSON has no versionCode field, and toString leaves it out.
    @JsonProperty("versionCode")
    private int versionCode = 0;

    @JsonProperty("end")
    public String getEnd() {
        return end;
    }

    @JsonProperty("start")
    public String getStart() {
        return start;
    }

    @JsonProperty("themes")
    public LinkedHashMap<String, Theme> getThemes() {
        return themes;
    }

    @JsonProperty("totalNumber")
    public String getTotalNumber() {
        return totalNumber;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    @JsonProperty("end")
    public void setEnd(String end) {
        this.end = end;
    }

    @JsonProperty("start")
    public void setStart(String start) {
        this.start = start;
    }

    @JsonProperty("themes")
    public void setThemes(LinkedHashMap<String, Theme> themes) {
        this.themes = themes;
    }

    @JsonProperty("totalNumber")
    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setVersionCode(int newVersionCode) {
        this.versionCode = newVersionCode;
    }

    @Override
    public String toString() {
        return "ThemeBucket{" +
                "end='" + end + '\'' +
                ", start='" + start + '\'' +
                ", totalNumber='" + totalNumber + '\'' +
                ", themes=" + themes +
                '}';
    }
}

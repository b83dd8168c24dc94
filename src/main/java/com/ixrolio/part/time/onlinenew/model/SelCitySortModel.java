/*
 * Serializable pair of a display name and its sort-letter string, both plain unchecked text with
 * no ordering logic of its own.
 */
package com.ixrolio.part.time.onlinenew.model;

import java.io.Serializable;

/**
 * 城市排序项目类
 */

public class SelCitySortModel implements Serializable {

    private String name;

    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

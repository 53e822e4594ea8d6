/*
 * Holds one cached JSON string and its index as a record that LitePal can save and query through
 * DataSupport, with id as the record identifier.
 */
package com.dorronex.cloudtree.activities.message;

import org.litepal.crud.DataSupport;

/**
 * 缓存实体
 */
public class MSGCache extends DataSupport {
    /**
     * Raw JSON text; turning it into objects is left to the caller.
     */
    private String cacheJson;
    private String cacheIndex;
    private int id;

    public MSGCache() {
    }

    public String getCacheJson() {
        return cacheJson;
    }

    public void setCacheJson(String cacheJson) {
        this.cacheJson = cacheJson;
    }

    public String getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(String cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

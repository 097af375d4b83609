package com.cyvatix.sdk.inner.bean;

import java.util.List;

/**
 * 广告源列表: the data of a sourceList reply. Each subclass fixes T, so Gson fills adList with
 * that bean type.
 */
public abstract class ADList<T extends ADBean> {

    private String listId;
    private List<T> adList;

    public String getListId() {
        return listId;
    }

    public List<T> getAdList() {
        return adList;
    }
}

/*
 * Gson target for the paged list response; the records and the page count sit one level down, in
 * pageData.
 */
package com.mivobex.qianhai.entity;

/**
 * 房源分页查询的返回
 */
public class RecordListBack {
    private RecordPageData pageData;

    public RecordPageData getPageData() {
        return pageData;
    }
}

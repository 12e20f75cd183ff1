/*
 * One page of records; pages is the total page count and is 0 when the key is missing from the
 * JSON.
 */
package com.mivobex.qianhai.entity;

import java.util.List;

/**
 * 一页房源与总页数
 */
public class RecordPageData {
    private List<Record> records;
    private int pages;

    public List<Record> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }
}

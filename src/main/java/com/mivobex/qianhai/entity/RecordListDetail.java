/*
 * Gson target for a detail response whose data key holds a single Record.
 */
package com.mivobex.qianhai.entity;

/**
 * 房源详情的返回
 */
public class RecordListDetail {
    private Record data;

    public Record getData() {
        return data;
    }
}

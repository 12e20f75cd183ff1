/*
 * Gson target for the recommend response; data is null when the key is missing.
 */
package com.mivobex.qianhai.entity;

import java.util.List;

/**
 * 猜你喜欢的返回：data 为房源列表
 */
public class RecommendListBack {
    private List<Record> data;

    public List<Record> getData() {
        return data;
    }
}

/*
 * Read-only pair filled by Gson; JsonUtil.getDictionaryEntityMap builds one entry for each
 * dictionary key.
 */
package com.mivobex.qianhai.entity;

/**
 * 字典项：中文名与类型编码
 */
public class DictionaryEntity {
    private String cnTypeName;
    private String typeCode;

    public String getCnTypeName() {
        return cnTypeName;
    }

    public String getTypeCode() {
        return typeCode;
    }
}

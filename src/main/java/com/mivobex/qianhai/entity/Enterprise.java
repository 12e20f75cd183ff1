/*
 * Serializable so that it can travel inside a serialised User; it holds only the enterprise name.
 */
package com.mivobex.qianhai.entity;

import java.io.Serializable;

/**
 * 用户所属的企业
 */
public class Enterprise implements Serializable {
    private String enterpriseName;

    public String getEnterpriseName() {
        return enterpriseName;
    }
}

/*
 * Mutable pair of string identifiers, a housing id and a user id, with plain accessors and no
 * checks, so unset fields stay null.
 */
package com.mivobex.qianhai.entity;

public class CollectionEntity {

    /**
     * housingId : 2
     * userId : 3
     */

    private String housingId;
    private String userId;

    public String getHousingId() {
        return housingId;
    }

    public void setHousingId(String housingId) {
        this.housingId = housingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

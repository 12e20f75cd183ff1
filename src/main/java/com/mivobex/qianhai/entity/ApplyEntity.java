/*
 * Mutable holder for four string identifiers, enterApplyId, housingId, housingRoomNumber and id,
 * with one getter and setter each and no validation.
 */
package com.mivobex.qianhai.entity;

public class ApplyEntity {

    /**
     * enterApplyId : 320a6ee9026f4f63afd8ce519b5f7540
     * housingId : 1
     * housingRoomNumber : 3
     * id : 85365e6856d94dea89c515b173bafdd0
     */

    private String enterApplyId;
    /**
     * Numeric-looking values such as housingId 1 in the sample above are kept as strings, so their
     * ordering and equality are textual.
     */
    private String housingId;
    private String housingRoomNumber;
    private String id;

    public String getEnterApplyId() {
        return enterApplyId;
    }

    public void setEnterApplyId(String enterApplyId) {
        this.enterApplyId = enterApplyId;
    }

    public String getHousingId() {
        return housingId;
    }

    public void setHousingId(String housingId) {
        this.housingId = housingId;
    }

    public String getHousingRoomNumber() {
        return housingRoomNumber;
    }

    public void setHousingRoomNumber(String housingRoomNumber) {
        this.housingRoomNumber = housingRoomNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

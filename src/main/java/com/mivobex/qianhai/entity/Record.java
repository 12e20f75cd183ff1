/*
 * One housing record parsed by Gson and reused by the list, detail and recommend responses; every
 * field except check holds read-only server data. check is the only field with a setter, and it is
 * false after parsing unless the JSON sets it.
 */
package com.mivobex.qianhai.entity;

/**
 * 房源；check 为入驻申请页的勾选状态，只在本地使用
 */
public class Record {
    private String id;
    private String roomDetail;
    private String acreage;
    private String purpose;
    /**
     * A string; MyRecyclerViewAdapter parses it with Double.parseDouble and truncates it to an int
     * for display.
     */
    private String prepaidPrice;
    /**
     * May hold several image addresses separated by commas; AppUtil.getFirstImg takes the first
     * one.
     */
    private String planeGraph;
    private String vrHouseView;
    private String floorPlans;
    private String decorationSituation;
    private String floorId;
    private String totalStoreys;
    private String ifCollection;
    /**
     * Filled from a JSON array of strings; it is null when the key is absent.
     */
    private String[] advantageList;
    private String introduction;
    private String developersIntroduction;
    private String supportingFacilities;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getRoomDetail() {
        return roomDetail;
    }

    public String getAcreage() {
        return acreage;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getPrepaidPrice() {
        return prepaidPrice;
    }

    public String getPlaneGraph() {
        return planeGraph;
    }

    public String getVrHouseView() {
        return vrHouseView;
    }

    public String getFloorPlans() {
        return floorPlans;
    }

    public String getDecorationSituation() {
        return decorationSituation;
    }

    public String getFloorId() {
        return floorId;
    }

    public String getTotalStoreys() {
        return totalStoreys;
    }

    public String getIfCollection() {
        return ifCollection;
    }

    public String[] getAdvantageList() {
        return advantageList;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getDevelopersIntroduction() {
        return developersIntroduction;
    }

    public String getSupportingFacilities() {
        return supportingFacilities;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

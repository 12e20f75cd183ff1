/*
 * Gson serialises inherited fields too, so one JSON object carries both CommendEntity's fields and
 * the housing list.
 */
package com.mivobex.qianhai.entity;

import java.util.List;

/**
 * 入驻申请提交的数据（app/enterApply/add）：申请人信息与房源需求相同，另带所选房源
 */
public class EnterApplyRequest extends CommendEntity {
    private List<ApplyEntity> enterApplyHousingList;

    public void setEnterApplyHousingList(List<ApplyEntity> enterApplyHousingList) {
        this.enterApplyHousingList = enterApplyHousingList;
    }
}

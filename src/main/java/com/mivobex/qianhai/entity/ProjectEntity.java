/*
 * Project id and name from the server; only name has a setter, so it can be changed locally after
 * parsing.
 */
package com.mivobex.qianhai.entity;

/**
 * 招商项目：id 与名称
 */
public class ProjectEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/*
 * Model base whose toString renders the object as JSON through fastjson.
 */
package com.bravonix.core.model;

import com.alibaba.fastjson.JSON;

public class CoreModel {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

package com.bravonix.core.model;

/**
 * 通用的model的基类
 */
public class BaseModel extends CoreModel {
}

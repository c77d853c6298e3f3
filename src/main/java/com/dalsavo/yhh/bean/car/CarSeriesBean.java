package com.dalsavo.yhh.bean.car;

import java.io.Serializable;

/**
 * 汽车系列实体类
 */
public class CarSeriesBean implements Serializable {
}

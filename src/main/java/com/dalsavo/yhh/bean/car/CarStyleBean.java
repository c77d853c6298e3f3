package com.dalsavo.yhh.bean.car;

import java.io.Serializable;

/**
 * 汽车款式
 */
public class CarStyleBean implements Serializable {
}

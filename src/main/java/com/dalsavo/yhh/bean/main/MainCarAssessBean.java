/*
 * Empty serializable class with no fields or methods, so it carries no data.
 */
package com.dalsavo.yhh.bean.main;

import java.io.Serializable;

public class MainCarAssessBean implements Serializable{
}

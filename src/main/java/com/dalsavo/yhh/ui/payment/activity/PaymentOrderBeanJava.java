/*
 * A serializable data holder for one payment item. It stores the unit price as a String, and the
 * quantity and total as doubles. Every field is set independently, and nothing here derives the
 * total from the price and quantity.
 */
package com.dalsavo.yhh.ui.payment.activity;

import java.io.Serializable;

public class PaymentOrderBeanJava implements Serializable {
    private String xmbh;         //唯一标识
    private String xmmc;          //支付项目名称
    private String xmdj;             //单价
    private double xmsl;              //数量
    private String xmdw;                  //单位
    /**
     * Set only through setXmje; changing xmdj or xmsl leaves it as it was.
     */
    private double xmje;                //合计

    public String getXmbh(){
        return xmbh;
    }

    public String getXmdj(){
        return xmdj;
    }

    public String getXmdw(){
        return xmdw;
    }

    public double getXmje(){
        return xmje;
    }

    public String getXmmc(){
        return xmmc;
    }

    public double getXmsl(){
        return xmsl;
    }

    public void setXmbh(String xmbh ){
        this.xmbh = xmbh;
    }


    public void setXmdj(String xmdj){
        this.xmdj = xmdj ;
    }


    public void setXmdw(String xmdw){
        this.xmdw = xmdw;
    }


    public void setXmje( double xmje ){
        this.xmje = xmje;
    }

    public void setXmmc( String xmmc ){
        this.xmmc = xmmc;
    }


    public void setXmsl(double  xmsl ){
        this.xmsl = xmsl;
    }
}

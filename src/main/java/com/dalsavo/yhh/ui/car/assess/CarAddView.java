/*
 * Callbacks a car-adding presenter drives: the chosen validity date, errors, and completion.
 */
package com.dalsavo.yhh.ui.car.assess;

import com.dalsavo.yhh.base.BaseView;

public interface CarAddView extends BaseView {

    void showValidity(int year, int month, int day);

    void showError(String msg, int code);

    void onSubmitSuccess();
}

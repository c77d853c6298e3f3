package com.dalsavo.yhh.ui.oilcard.apply;

import com.dalsavo.yhh.base.BaseView;

/**
 * showError can arrive without any request having been sent, when the name or ID number is empty.
 */
public interface RealNameView extends BaseView {

    /**
     * @param flag 1 姓名，2 身份证号，0 其他
     */
    void showError(int flag, String msg);

    void onRealNameSuccess(String name, String idNo);
}

/*
 * Presenter for the user centre view; loadData has an empty body and does nothing.
 */
package com.dalsavo.yhh.ui.user.account;

import com.dalsavo.yhh.base.BasePresenter;

public class UserCenterPresenter extends BasePresenter<UserCenterView> {

    public UserCenterPresenter(UserCenterView view) {
        super(view);
    }

    public void loadData() {

    }

}

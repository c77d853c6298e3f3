/*
 * View contract for the user centre, adding nothing to BaseView.
 */
package com.dalsavo.yhh.ui.user.account;

import com.dalsavo.yhh.base.BaseView;

public interface UserCenterView extends BaseView {
}

/*
 * Declares no members of its own, so implementers supply only what BaseView requires.
 */
package com.dalsavo.yhh.ui.main.oilprice;

import com.dalsavo.yhh.base.BaseView;

public interface MainCarAssessView extends BaseView {
}

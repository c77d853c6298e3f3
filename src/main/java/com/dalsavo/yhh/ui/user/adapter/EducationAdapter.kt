/*
 * Supplies the education choices as spinner rows through WorkYearSpinnerAdapter, from a list. Rows
 * are inflated in getView, so the adapter may be built before the activity is created.
 */
package com.dalsavo.yhh.ui.user.adapter

import android.content.Context

class EducationAdapter(context: Context, items: List<String>) : WorkYearSpinnerAdapter(context, items.toTypedArray())

// Stand-in for the Anko library (own code, called members only).
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** Setter = setTextColor(Int); there is nothing to read back (Anko's getter throws too). */
var TextView.textColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setTextColor(v)

/** Setter = setBackgroundResource(Int); there is nothing to read back (Anko's getter throws too). */
var View.backgroundResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setBackgroundResource(v)

/** Setter = setImageResource(Int); there is nothing to read back (Anko's getter throws too). */
var ImageView.imageResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setImageResource(v)

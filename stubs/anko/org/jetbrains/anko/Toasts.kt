// Stand-in for the Anko library (own code, called members only).
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows [message] as a short toast. */
fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/*
 * Lets a gas station row report the selected station's name to its host.
 */
package com.dalsavo.yhh.ui.main.listener

interface GasStationCallback {
    fun onStationSelected(stationName: String)
}

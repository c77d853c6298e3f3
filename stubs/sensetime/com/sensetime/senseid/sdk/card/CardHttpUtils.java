// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.card;

import com.sensetime.senseid.sdk.card.common.network.HttpUtils;

/** The online OCR check of the card libraries (see HttpUtils: no service in this build). */
public class CardHttpUtils extends HttpUtils {
}

/*
 * Turns two stored preferences into integer codes. A difficulty label from the default shared
 * preferences becomes 0, 256, 512 or 768. A space-separated action list from the "detectList"
 * preferences file becomes an array of codes 0 to 3. Both lookups compare against string
 * resources, so the stored text must match the current resource text exactly.
 */
package com.dalsavo.yhh.sensetime.motionliveness.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalsavo.yhh.R;

public enum Settings {

    INSTANCE;

    public int getDifficulty(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String difficulty = sp.getString("comlexity", context.getString(R.string.normal));
        // Checks easy, normal, hard and hell in that order. A stored value matching none of them,
        // such as text saved under another locale, yields -1.
        return (context.getString(R.string.easy).equals(difficulty)) ? 0 :
                (context.getString(R.string.normal).equals(difficulty)) ? 256 :
                        (context.getString(R.string.hard).equals(difficulty)) ? 512 :
                                (context.getString(R.string.hell).equals(difficulty)) ? 768 : -1;
    }

    public int[] getSequencesInt(Context context){
        SharedPreferences settings = context.getSharedPreferences("detectList", Context.MODE_PRIVATE);
        // 数据读取
        String sequenceString = settings.getString("detectList", "BLINK MOUTH NOD YAW");
        // Splits on runs of whitespace, so "BLINK  MOUTH" gives two tokens; leading whitespace
        // would produce an empty first token.
        String[] sequenceStrings = sequenceString.split("\\s+");
        int[] sequenceInts = new int[sequenceStrings.length];
        // A token matching no resource keeps the array's default 0, which is the same code as
        // blink.
        for(int i = 0; i < sequenceStrings.length; i++) {
            if (context.getString(R.string.blink).equals(sequenceStrings[i]))
                sequenceInts[i] = 0;
            else if (context.getString(R.string.mouth).equals(sequenceStrings[i]))
                sequenceInts[i] = 1;
            else if (context.getString(R.string.yaw).equals(sequenceStrings[i]))
                sequenceInts[i] = 2;
            else if (context.getString(R.string.nod).equals(sequenceStrings[i]))
                sequenceInts[i] = 3;
        }
        return sequenceInts;
    }

}

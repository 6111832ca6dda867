/* Stand-in for the EOS SDK's Java side (stubs/): init is logged with android.util.Log (tag "EOSSDK"). */
package com.epicgames.mobile.eossdk;

import android.content.Context;
import android.util.Log;

public class EOSSDK {
    public static void init(Context context) {
        Log.i("EOSSDK", "init " + context.getPackageName());
    }
}

// Stand-in for ZXingLite's CaptureActivity (com.king.zxing), which no registry serves in a support-library build: no camera here, so it cancels at once.
package com.king.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

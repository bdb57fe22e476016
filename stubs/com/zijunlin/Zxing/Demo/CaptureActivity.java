package com.zijunlin.Zxing.Demo;

import android.app.Activity;

/**
 * Stand-in for the scanner's camera screen (a device): it scans nothing, so leaving it answers
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
}

package com.zennovex.school.ui;

import com.solnezo.scanner.TestCaptureActivity;

/**
 * 上WiFi的扫码界面: 扫描PC登录器的二维码, 以 extra "result" 返回.
 */
public class CaptureActivity extends TestCaptureActivity {
}

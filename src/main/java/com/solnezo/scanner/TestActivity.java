/*
 * Test screen that loads its layout and button by resource name at runtime and, on a button click,
 * starts TestCaptureActivity for a result tagged with SCAN_REQUEST_CODE.
 */
package com.solnezo.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TestActivity extends Activity {
    private final static int SCAN_REQUEST_CODE = 100;
    Button btn;
    Context context;
    private Resources resources;
    private String defPackage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        defPackage= getPackageName();
        resources= getResources();
        // getIdentifier looks the resource up by name and package instead of through the generated
        // R class, and returns 0 when no such resource exists, which setContentView and the button
        // lookup below would then fail on.
        int i_resid = resources.getIdentifier("main", "layout", defPackage);
        this.setContentView(i_resid);
        i_resid = resources.getIdentifier("btn", "id", defPackage);
        btn = (Button)this.findViewById(i_resid);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TestActivity.this.context, TestCaptureActivity.class);
                TestActivity.this.startActivityForResult(intent, SCAN_REQUEST_CODE);
            }
        });
    }



}

/*
 * Shows the widget configuration screen by inflating its layout on creation; there is no other
 * setup logic here.
 */
package com.brinoria.kuaidi.widget;

import android.os.Bundle;

import com.brinoria.kuaidi.R;
import com.brinoria.kuaidi.ui.BaseActivity;

public class AppWidgetConfigureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_widget_configure);
    }
}

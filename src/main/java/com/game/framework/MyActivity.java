/*
 * Entry activity that stores itself in the static instance field and keeps its launch intent. It
 * then starts the activity class named by START_CLASS_NAME within this application's package.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

//最初的启动页面
public class MyActivity extends Activity {
    private Intent myIntent;

    //启动后先启动这个类中配置的主类
    public static final String START_CLASS_NAME = "com.zensatra.jzmy.MainActivity";

    public MyActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Kept so getMyIntent can still return the original launch intent after control moves to
        // the started class.
        myIntent = getIntent();
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(), START_CLASS_NAME);
        startActivity(intent);
    }

    public Intent getMyIntent() {
        return this.myIntent;
    }

    public static MyActivity instance = null;


}

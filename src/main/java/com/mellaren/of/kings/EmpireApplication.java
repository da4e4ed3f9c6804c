package com.mellaren.of.kings;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.talvidor.chatservicev2.CSApplication;

public class EmpireApplication extends MultiDexApplication {
	public void onCreate() {
		Log.d("dbug","Application onCreate");
		// Initialise the chat service SDK before the base application setup
		CSApplication.InitApplication(this);

		super.onCreate();
	}

}

/*
 * Installs crash reporting with the application context, then sets up dependency injection, once
 * when the application is created.
 */
package fr.garneza.mwg;

import android.app.Application;

import fr.garneza.mwg.log.CrashReporter;
import fr.garneza.mwg.di.Injection;

public class MyWordGameApplication extends Application {


	@Override
	public void onCreate() {
		super.onCreate();
		CrashReporter.getInstance().install(getApplicationContext(), "dGx5cE1uTjNRdVlDTklqeTBNbGNSVkE6MQ");
		Injection.install(this);
	}

}

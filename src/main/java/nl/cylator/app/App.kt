/*
 * Keeps the application object in a static field when it is created and serves its AppState,
 * application context and the managers from that state through static getters. onCreate adds a
 * Crashlytics logger and initializes AppState before calling super.onCreate. Any getter used
 * before onCreate has run throws, since the lateinit fields are not yet set.
 */
package nl.cylator.app

import android.content.Context
import application.BaseApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import crashreporting.CrashlyticsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import logging.Logger
import managers.AnalyticsManager
import managers.IntentHandler
import resources.ResourceLocator
import state.AppState

class App : BaseApplication() {
	private lateinit var appState: AppState

	override fun onCreate() {
		// Set first so that code run later in this method can already use the static getters.
		instance = this
		Logger.addLogger(CrashlyticsLogger(FirebaseCrashlytics.getInstance()))
		appState = AppState(applicationContext)
		appState.initialize()
		super.onCreate()
	}

	companion object {
		private lateinit var instance: App

		fun getInstance(): App {
			return instance
		}
		@JvmStatic
		fun getAppState(): AppState{
			return instance.appState
		}
		private val applicationScope = CoroutineScope(SupervisorJob().plus(Dispatchers.Main))

		@JvmStatic
		fun getContext(): Context {
			return instance.applicationContext
		}

		fun getAnalyticsManager(): AnalyticsManager {
			return getAppState().analyticsManager()
		}

		fun getIntentHandler(): IntentHandler {
			return getAppState().intentHander()
		}

		@JvmStatic
		fun getResourceLocator(): ResourceLocator {
			return getAppState().resourceLocater()
		}
	}
}

package com.oblanor.oblanor_android_sdk.domain.usecases.di

import R5.DatabaseModule
import android.content.Context

/** Sets up the SDK's holder R5.DatabaseModule (gson and the Room database). */
internal class InitializeDIUseCase {
    operator fun invoke(application: Context) = DatabaseModule.setUp(application)
}

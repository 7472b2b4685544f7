package com.oblanor.oblanor_android_sdk.domain.usecases.di

import android.content.Context
import com.oblanor.oblanor_android_sdk.di.DatabaseModule

/** Sets up the SDK's holder DatabaseModule (gson and the Room database). */
internal class InitializeDIUseCase {
    operator fun invoke(application: Context) = DatabaseModule.setUp(application)
}

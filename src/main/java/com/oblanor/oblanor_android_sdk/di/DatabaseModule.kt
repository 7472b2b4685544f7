package com.oblanor.oblanor_android_sdk.di

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.oblanor.oblanor_android_sdk.data.localdb.OblanorDatabase

/** The SDK's own holder of what InitializeDIUseCase sets up: gson and the Room database. */
internal object DatabaseModule {
    val gson = Gson()

    lateinit var database: OblanorDatabase
        private set

    fun setUp(context: Context) {
        if (isSetUp()) database.close()
        database = Room.databaseBuilder(context.applicationContext, OblanorDatabase::class.java, "oblanor.db").build()
    }

    /** Whether InitializeDIUseCase has run. */
    fun isSetUp() = ::database.isInitialized
}

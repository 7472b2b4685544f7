/*
 * The Room database holding the forms and form_rules tables at schema version 1. Converters map
 * the JSON, list and model columns, and deploymentDao is the access point for both tables.
 */
package com.oblanor.oblanor_android_sdk.data.localdb

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.oblanor.oblanor_android_sdk.data.localdb.converters.Converters
import com.oblanor.oblanor_android_sdk.data.localdb.model.FormEntity
import com.oblanor.oblanor_android_sdk.data.localdb.model.FormRulesEntity

@Database(entities = [FormEntity::class, FormRulesEntity::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
internal abstract class OblanorDatabase : RoomDatabase() {
    abstract fun deploymentDao(): DeploymentDao
}

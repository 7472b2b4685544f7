/*
 * A Room DAO for stored forms and their display rules. replaceDeployment swaps in a whole new
 * deployment in one transaction and carries over each rule's shownTimestamp by ruleId.
 */
package com.oblanor.oblanor_android_sdk.data.localdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.oblanor.oblanor_android_sdk.data.localdb.model.FormEntity
import com.oblanor.oblanor_android_sdk.data.localdb.model.FormRulesEntity

@Dao
internal abstract class DeploymentDao {
    @Query("SELECT * FROM forms WHERE formKey = :formKey")
    abstract suspend fun getForm(formKey: String): FormEntity?

    @Query("SELECT * FROM form_rules")
    abstract suspend fun getRules(): List<FormRulesEntity>

    /**
     * Changes only the row whose ruleId matches; an unknown id updates nothing.
     */
    @Query("UPDATE form_rules SET shownTimestamp = :timestamp WHERE ruleId = :ruleId")
    abstract suspend fun setShown(ruleId: String, timestamp: String)

    /** Replaces the stored deployment; a rule that stays keeps the time it was last shown. */
    @Transaction
    open suspend fun replaceDeployment(forms: List<FormEntity>, rules: List<FormRulesEntity>) {
        // Read before the deletes, which erase the old timestamps; a rule kept as r1 with time T
        // keeps T, and a new ruleId gets null.
        val shown = getRules().associate { it.ruleId to it.shownTimestamp }
        // Under @Transaction the deletes and inserts commit together, so no reader sees the tables
        // empty in between.
        deleteForms()
        deleteRules()
        insertForms(forms)
        insertRules(rules.map { it.copy(shownTimestamp = shown[it.ruleId]) })
    }

    @Query("DELETE FROM forms")
    protected abstract suspend fun deleteForms()

    @Query("DELETE FROM form_rules")
    protected abstract suspend fun deleteRules()

    @Insert
    protected abstract suspend fun insertForms(forms: List<FormEntity>)

    @Insert
    protected abstract suspend fun insertRules(rules: List<FormRulesEntity>)
}

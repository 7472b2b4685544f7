/*
 * The backend's update advice, held as one UpdatePriority value.
 */
package nl.cylator.data.entities.shouldupdateapp

data class ShouldUpdateAppResponse(val advice: UpdatePriority)

/*
 * Immutable record pairing an id and name with an ist_standard flag and an integer sort_order,
 * which nothing here enforces or sorts by.
 */
package at.dalnerex.fitness.model

data class ThermoArt(
    val id: Int,
    val name: String,
    val ist_standard: Boolean,
    val sort_order: Int
)

/*
 * Immutable record of one entry linked through user_id and art_id, where uhrzeit, temperatur_c and
 * notiz may be null but dauer_min and created_at are required.
 */
package at.dalnerex.fitness.model

data class ThermoEintrag(
    val id: Int,
    val user_id: Int,
    val art_id: Int,
    val datum: String,
    val uhrzeit: String?,
    val dauer_min: Int,
    val temperatur_c: Double?,
    val notiz: String?,
    val created_at: String
)

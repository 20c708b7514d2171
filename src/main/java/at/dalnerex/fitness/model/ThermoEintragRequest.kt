/*
 * Carries the fields of ThermoEintrag except id, user_id and created_at, keeping datum and uhrzeit
 * as raw strings.
 */
package at.dalnerex.fitness.model

data class ThermoEintragRequest(
    val art_id: Int,
    val datum: String,
    val uhrzeit: String?,
    val dauer_min: Int,
    val temperatur_c: Double?,
    val notiz: String?
)

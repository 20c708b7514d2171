/*
 * Every field is nullable, so any subset can be supplied, and a null cannot be told apart from an
 * omitted value.
 */
package at.dalnerex.fitness.model

data class ThermoEintragUpdate(
    val art_id: Int?,
    val datum: String?,
    val uhrzeit: String?,
    val dauer_min: Int?,
    val temperatur_c: Double?,
    val notiz: String?
)

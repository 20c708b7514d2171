/*
 * Same fields as ErnaehrungPosition except id, so a request carries no identifier of its own.
 */
package at.dalnerex.fitness.model

data class ErnaehrungPositionRequest(
    val datum: String,
    val mahlzeit: String,
    val lebensmittel: String,
    val menge_g: Double? = null,
    val protein_g: Double? = null,
    val kh_g: Double? = null,
    val fett_g: Double? = null,
    val kcal: Double? = null,
)

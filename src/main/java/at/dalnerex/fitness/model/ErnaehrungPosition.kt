/*
 * One dated entry with a meal and item name; id, quantity and nutrient values are optional,
 * defaulting to null.
 */
package at.dalnerex.fitness.model

data class ErnaehrungPosition(
    val id: Int? = null,
    val datum: String,
    val mahlzeit: String,
    val lebensmittel: String,
    val menge_g: Double? = null,
    val protein_g: Double? = null,
    val kh_g: Double? = null,
    val fett_g: Double? = null,
    val kcal: Double? = null,
)

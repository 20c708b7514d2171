/*
 * Pairs one date's ErnaehrungPosition list with kcal and macro totals, which are never null.
 */
package at.dalnerex.fitness.model

data class ErnaehrungTag(
    val datum: String,
    val positionen: List<ErnaehrungPosition>,
    val gesamt_kcal: Double,
    val gesamt_protein_g: Double,
    val gesamt_kh_g: Double,
    val gesamt_fett_g: Double,
)

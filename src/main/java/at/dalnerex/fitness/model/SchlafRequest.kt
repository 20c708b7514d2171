/*
 * Same fields as SchlafEintrag but without id; only datum must be given, the rest default to null.
 */
package at.dalnerex.fitness.model

data class SchlafRequest(
    val datum: String,
    val eingeschlafen_um: String? = null,
    val aufgewacht_um: String? = null,
    val qualitaet_1_5: Int? = null,
    val notiz: String? = null
)

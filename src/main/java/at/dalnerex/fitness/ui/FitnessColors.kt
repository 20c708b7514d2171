package at.dalnerex.fitness.ui

import androidx.compose.ui.graphics.Color

// =============================================================================
// Farbdefinitionen
// Blau  : #3CA3CB
// Grün  : #79A342
// =============================================================================

object FitnessColors {
    /**
     * Colors are ARGB values; the leading FF makes each fully opaque.
     */
    val DalnerexGruen  = Color(0xFF79A342)
    val DalnerexBlau   = Color(0xFF3CA3CB)
}

package at.dalnerex.fitness.ui

import at.dalnerex.fitness.ui.theme.FirmenBlau
import at.dalnerex.fitness.ui.theme.FirmenGruen

// =============================================================================
// Farbdefinitionen
// Blau  : #3CA3CB
// Grün  : #79A342
// =============================================================================

object FitnessColors {
    /**
     * The theme's company colours (ui/theme/Color.kt).
     */
    val DalnerexGruen  = FirmenGruen
    val DalnerexBlau   = FirmenBlau
}
